/**
 * NPC (Non Player Character) whose sprite is loaded by its id.
 */
public final class NpcCharacter extends Entity {


    /**
     * Sets this character up as the NPC with the given id.
     *
     * @param npcId NPC id
     */
    public final void loadNpc(int npcId) {
        characterId = npcId;
        // Sprite and image paths are both built from the NPC id.
        sprite = new AnimatedSprite("/character/" + "npc_" + npcId + ".sprite", "/character/" + "npc_" + npcId + ".png");
        setAction(0);
        active = true;
        // Applies the first frame of action 0 at once so the NPC is drawn correctly before its
        // first update.
        applyFrame(frame, frameFlags);
        setSpeed(0, 0);
        timer = 0;
        aiMode = 0;
        isNpc = true;
    }
}
