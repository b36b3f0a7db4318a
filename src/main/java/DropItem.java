/*
 * Keeps a static list of dropped items that pop up from an entity's position, fall, and come to
 * rest on the tile map. spawn adds one at the source's position, using an image from the item-info
 * table when one is loaded. update runs each tick and moves every item through rising (state 0),
 * falling (state 1) and resting (state 2). It then turns map coordinates into the screen
 * coordinates that draw and findAt read. remove and clear take items out of the list.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DropItem implements ActionTable {
    /**
     * Shared by all instances, so calling clear on any one item empties the list for every item.
     */
    private static Vector items = new Vector();
    int type;
    int visible;
    int frame;
    private Image image;
    private GameState game;
    private int state;
    private int originX;
    private int baseY;
    private int screenX;
    private int screenY;
    private int velocity;

    public static void spawn(Entity source, int type, int i, int i2, GameState game) {
        DropItem dropItem = new DropItem();
        dropItem.originX = source.posX;
        dropItem.baseY = source.posY;
        dropItem.velocity = 20;
        dropItem.type = type;
        dropItem.visible = 1;
        dropItem.frame = 0;
        dropItem.game = game;
        int imageIdx = itemInfo[GameState.itemType(type)][5];
        if (!(game.itemImages == null || imageIdx >= game.itemImages.length || game.itemImages[imageIdx] == null)) {
            dropItem.image = game.itemImages[imageIdx];
        }
        dropItem.state = 0;
        items.addElement(dropItem);
    }

    public final void clear() {
        items.removeAllElements();
        this.image = null;
        System.gc();
    }

    public static DropItem[] findAt(Entity entity) {
        Vector found = new Vector();
        for (int i = 0; i < items.size(); i++) {
            DropItem item = (DropItem) items.elementAt(i);
            // Tests the entity's sprite against a 16 by 16 box at the item's screen position; when
            // nothing matches, the method returns null rather than an empty array.
            if (entity.sprite.overlapsRect(item.screenX, item.screenY, 16, 16)) {
                found.addElement(item);
            }
        }
        if (found.size() == 0) {
            return null;
        }
        DropItem[] result = new DropItem[found.size()];
        for (int i2 = 0; i2 < result.length; i2++) {
            result[i2] = (DropItem) found.elementAt(i2);
        }
        return result;
    }

    public static void remove(DropItem item) {
        items.removeElement(item);
    }

    public static void draw(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            DropItem item = (DropItem) items.elementAt(i);
            if (item.image != null) {
                g.drawImage(item.image, item.screenX, item.screenY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void update(GameState game) {
        for (int i = 0; i < items.size(); i++) {
            DropItem item = (DropItem) items.elementAt(i);
            item.game = game;
            switch (item.state) {
                case 0:
                    item.baseY -= item.velocity;
                    // The rise halves each tick, moving 20, 10, 5, 2 and then 1 pixels. Velocity
                    // then reaches 0, is reset to 1, and the fall begins.
                    item.velocity /= 2;
                    if (item.velocity == 0) {
                        item.velocity = 1;
                        item.state = 1;
                        break;
                    }
                    break;
                case 1:
                    item.baseY += item.velocity;
                    // Fall speed doubles through 1, 2, 4 and 8, then stays at 8, because doubling
                    // 8 would reach 16.
                    if (item.velocity << 1 < 16) {
                        item.velocity <<= 1;
                    }
                    // Checks the tile just below the item's 16-pixel height; when it is not
                    // passable, baseY is rounded down to the start of its tile row and the item
                    // rests.
                    if (!game.tileMap.isPassable(item.originX / game.tileMap.tileSize, (item.baseY + 16 + 1) / game.tileMap.tileSize)) {
                        item.baseY = (item.baseY / game.tileMap.tileSize) * game.tileMap.tileSize;
                        item.state = 2;
                        break;
                    }
                    break;
            }
            // Subtracting 8 centres the 16-wide box on the source x.
            item.screenX = (item.originX + item.game.tileMap.offsetX) - 8;
            item.screenY = item.baseY + item.game.tileMap.offsetY;
        }
    }
}
