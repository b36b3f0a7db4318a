/**
 * Marks the menu dirty and does nothing else; gamestate is ignored.
 */
final class WaitAction implements Action {

    WaitAction(GameState gamestate) {
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
    }
}
