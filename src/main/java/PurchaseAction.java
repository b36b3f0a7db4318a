/**
 * Buys a fixed quantity of the selected shop item. The total cost is the quantity times the price
 * in itemInfo column 3 for that item's type. Too little gold and a full bag (addItem returning -1)
 * each show their own dialog; otherwise gold is taken.
 */
final class PurchaseAction implements Action {

    private final GameState game;
    private final int quantity;

    PurchaseAction(
            GameState gamestate, int quantity) {
        game = gamestate;
        this.quantity = quantity;
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        int slot = game.selectedSlot;
        int result;
        // The whole quantity times the price is checked against gold, the same sum that is taken.
        int cost = quantity * ActionTable.itemInfo[GameState.itemType(game.shopItems[slot][0])][3];
        if (cost > game.gold) {
            result = 2;
        } else if (game.addItem(game.bag, game.shopItems[slot][0], quantity, 0) == -1) {
            result = 1;
        } else {
            game.gold -= cost;
            result = 0;
        }
        if (result == 2) {
            game.showDialog(new String[]{"\u91d1\u94b1\u4e0d\u8db3\uff0c\u65e0\u6cd5\u8d2d\u4e70", "\u8fd4\u56de"}, 2, 0);
            return;
        }
        if (result == 1) {
            game.showDialog(new String[]{"\u5305\u88f9\u5df2\u6ee1\uff0c\u65e0\u6cd5\u8d2d\u4e70", "\u8fd4\u56de"}, 2, 0);
        }
    }
}
