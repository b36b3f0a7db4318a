/**
 * 购买
 */
final class BuyAction implements Action {

	private final GameState game;

	BuyAction(GameState gameRef) {
		game = gameRef;
	}

	@Override
	public final void perform(Menu menu, GameState g) {
		menu.dirty = true;
		// The first column of the selected shop slot is mapped by itemType to a row of
		// ActionTable.itemInfo, and column 3 of that row is the price.
		int shopItemKey = GameState.itemType(game.shopItems[game.selectedSlot][0]);
		int cost;
		// If the price exceeds the current gold, a two-line dialog is shown and nothing is bought.
		if ((cost = ActionTable.itemInfo[shopItemKey][3]) > game.gold) {
			String[] msg = {"\u91d1\u94b1\u4e0d\u8db3\uff0c\u65e0\u6cd5\u8d2d\u4e70", "\u8fd4\u56de"};
			game.showDialog(msg, 2, 0);
			return;
		}
		int typeIdx = ActionTable.itemInfo[shopItemKey][1];
		String itemName = ActionTable.names[ActionTable.itemInfo[shopItemKey][2]][typeIdx][0];
		// Kinds 0, 2 and 3 open an amount picker from 1 up to gold / cost (50 gold at cost 12
		// allows 4). Kind 1 buys exactly one. Other kinds do nothing.
		switch (ActionTable.itemInfo[shopItemKey][2]) {
			case 0:
			case 2:
			case 3:
				GameState.showAmountPicker(game, 7, 1, 1, game.gold / cost, itemName);
				break;
			case 1:
				GameState.confirmBuy(game, 1, cost, itemName);
				break;
		}
	}
}
