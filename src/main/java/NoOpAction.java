/**
 * 空操作
 */
final class NoOpAction implements Action {

	NoOpAction(GameState gameRef) {
	}

	@Override
	public final void perform(Menu menu, GameState game) {
		// Sets dirty and nothing else, so choosing this action simply consumes the selection.
		menu.dirty = true;
	}
}
