/**
 * Only marks the menu dirty; the GameState argument is ignored.
 */
final class IdleAction3 implements Action {

    IdleAction3(GameState gamestate) {
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
    }
}
