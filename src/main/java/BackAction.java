/**
 * 返回
 */
final class BackAction implements Action {

	private final GameState game;

	BackAction(GameState gameRef) {
		game = gameRef;
	}

	@Override
	public final void perform(Menu menu, GameState g) {
		menu.dirty = true;
		// Marks the menu as handled before handing navigation to GameState.goBack with the stored
		// game.
		GameState.goBack(game);
	}
}
