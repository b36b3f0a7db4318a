/**
 * Level limit check action
 */
final class MaxLevelAction implements Action {

    private final GameState owner;


    /**
     * Creates new MaxLevelAction.
     */
    MaxLevelAction(GameState owner) {
        this.owner = owner;
    }

    public final void perform(Menu m, GameState targetRef) {
        m.dirty = true;
        //is maximum level reached
        if (GameState.countFilled(owner.itemSlots) == (owner.levelCaps[3][0] * owner.levelCaps[3][1])) {
            owner.showDialog(new String[]{"已经达到最大等级！", "返回"}, 2, 0);
        } else {
            owner.upgrade();
        }
    }
}
