/**
 * 子分类切换
 */
final class CategoryAction implements Action {

	private final GameState game;

	CategoryAction(GameState gameRef) {
		game = gameRef;
	}

	@Override
	public final void perform(Menu menu, GameState g) {
		// Tab 0 opens the bag, tab 3 the skill levels and tab 4 the shop list. Other tabs open
		// nothing but still mark the menu.
		if (game.tabIndex == 0) {
			game.openMenu(game.bag);
		} else if (game.tabIndex == 3) {
			game.openMenu(game.skillLevels);
		} else if (game.tabIndex == 4) {
			game.openMenu(game.shopItems);
		}
		menu.dirty = true;
	}
}
