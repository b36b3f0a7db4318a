/**
 * 闲置
 */
final class IdleAction implements Action {

	IdleAction(GameState gameRef) {
	}

	@Override
	public final void perform(Menu menu, GameState g) {
		// Only flags the menu as handled. The constructor ignores its GameState argument.
		menu.dirty = true;
	}
}
