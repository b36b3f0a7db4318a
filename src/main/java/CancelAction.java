/**
 * Menu option that only marks the menu dirty and changes nothing else.
 */
final class CancelAction implements Action {
    CancelAction(GameState gameState) {
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
    }
}
