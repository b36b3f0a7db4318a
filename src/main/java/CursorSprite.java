/**
 * Wraps an animated sprite chosen by index from the EntityAssets path tables and anchored at a
 * fixed origin. moveBy places it at the origin plus an offset, not relative to its last spot, and
 * calls setPosition only when the spot actually changes. overlaps tries every index pair up to
 * each sprite's size and stops at the first collision. close releases the wrapped sprite.
 */
public final class CursorSprite extends Widget implements EntityAssets {
    AnimatedSprite sprite;
    int index;
    private int originX;
    private int originY;
    private int x;
    private int y;

    public CursorSprite(int index, int x, int y) {
        this.index = index;
        this.originX = x;
        this.originY = y;
        this.x = x;
        this.y = y;
        this.sprite = new AnimatedSprite(EntityAssets.spritePaths[index], EntityAssets.imagePaths[index]);
        this.sprite.setFrame(0, true);
        this.sprite.setVisible(true);
        this.sprite.setPosition(this.x, this.y);
    }

    public final void moveBy(int dx, int dy) {
        this.x = this.originX + dx;
        this.y = this.originY + dy;
        if (this.x != this.sprite.posX || this.y != this.sprite.posY) {
            this.sprite.setPosition(this.x, this.y);
        }
    }

    public final boolean overlaps(AnimatedSprite other) {
        boolean found = false;
        for (int i = 0; i < this.sprite.size() && !found; i++) {
            for (int j = 0; j < other.size() && !found; j++) {
                if (this.sprite.collidesAt(other, i, j)) {
                    found = true;
                }
            }
        }
        return found;
    }

    public final void close() {
        this.sprite.release();
    }
}
