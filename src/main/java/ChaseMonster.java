import javax.microedition.lcdui.Graphics;

/**
 * Stationary monster that only attacks the player within reach.
 */
public final class ChaseMonster extends Monster2 {


    /**
     * Creates new ChaseMonster subclass.
     *
     * @param typeId monster id
     */
    public ChaseMonster(int typeId) {
        super(typeId);
    }

    /**
     * Turns to and attacks the player when in reach, sometimes also jumping.
     *
     * @param player source player
     */
    public final void think(Entity player) {
        // In reach only when within reach horizontally and the player's body spans the vertical
        // band between reachTopY and posY.
        if (player.posX >= posX - reach && player.posX <= posX + reach && player.posY - player.bodyHeight <= posY && player.posY >= reachTopY) {
            if (player.posX > posX && facing == 0x01) {
                setFacing(0x00);
            } else if (player.posX < posX && facing == 0x00) {
                setFacing(0x01);
            }
            attack();
            // About a 10% chance per tick to also jump, turning to face the player first.
            if (GameMath.random(0, 100) < 10) {
                if (player.posX > posX && facing == 0x01) {
                    setFacing(0x00);
                } else if (player.posX < posX && facing == 0x00) {
                    setFacing(0x01);
                }
                jump(0);
            }
        }
    }

    /**
     * Does not move
     */
    public final void moveUp() {
    }

    /**
     * Does not move
     */
    public final void moveDown() {
    }

    /**
     * Does not move
     */
    public final void moveLeft() {
    }

    /**
     * Does not move
     */
    public final void moveRight() {
    }

    /**
     * Draws nothing
     *
     * @param g graphics context
     */
    public final void drawStatus(Graphics g) {
    }
}
