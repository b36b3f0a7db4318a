/**
Action handler for selling items
 */
final class SellItemAction implements Action {

    private final GameState game;
    private final int quantity;

    /**
     * Initializes a SellItemAction with given GameState and quantity
     */
    SellItemAction(GameState gamestate, int quantity) {
        game = gamestate;
        this.quantity = quantity;
    }

    /**
     * Executes the sell item action
     */
    @Override
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        int selectedIndex = game.selectedSlot;
        int result;
        // Selling fails if the quantity is more than the stack held.
        if (quantity > game.bag[selectedIndex][1]) {
            result = 1;  // You don't have that much stuff!
        } else {
            // The price is read before removal, because removal can clear the slot.
            int price = ActionTable.itemInfo[GameState.itemType(game.bag[selectedIndex][0])][3];
            game.removeItem(game.bag, selectedIndex, quantity);
            // Integer division after multiplying, so 3 units at 15 give 4 gold.
            game.gold += (quantity * price) / 10;
            result = 0;  // Success
        }
        if (result == 1) {
            String message = "您没有足够的物品出售！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        }
    }
}
