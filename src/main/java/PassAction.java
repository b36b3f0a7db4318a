/**
 * Menu option with no effect besides marking the menu dirty.
 */
final class PassAction implements Action {
    PassAction(GameState gameState) {
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
    }
}
