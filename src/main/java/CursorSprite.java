/**
 * A sprite placed relative to a fixed origin, used for overlap tests against other sprites.
 */
public final class CursorSprite extends Widget implements EntityAssets {
    AnimatedSprite menu;
    int index;
    private int originX;
    private int originY;
    private int x;
    private int y;

    public CursorSprite(int i, int i2, int i3) {
        this.index = i;
        this.originX = i2;
        this.originY = i3;
        this.x = i2;
        this.y = i3;
        this.menu = new AnimatedSprite(EntityAssets.spritePaths[i], EntityAssets.imagePaths[i]);
        this.menu.setFrame(0, true);
        this.menu.setVisible(true);
        this.menu.setPosition(this.x, this.y);
    }

    public final void moveBy(int i, int i2) {
        this.x = this.originX + i;
        this.y = this.originY + i2;
        // Only repositions when the target actually changed.
        if (this.x != this.menu.posX || this.y != this.menu.posY) {
            this.menu.setPosition(this.x, this.y);
        }
    }

    public final boolean overlaps(AnimatedSprite other) {
        boolean found = false;
        // Stops at the first colliding pair of parts.
        for (int i = 0; i < this.menu.size() && !found; i++) {
            for (int j = 0; j < other.size() && !found; j++) {
                if (this.menu.collidesAt(other, i, j)) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Releases the sprite, so it must not be used after this call.
     */
    public final void close() {
        this.menu.release();
    }
}
