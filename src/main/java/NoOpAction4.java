/**
 * Does nothing but mark the menu dirty; the constructor argument is ignored.
 */
final class NoOpAction4 implements Action {

    NoOpAction4(GameState gamestate) {
    }

    @Override
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
    }
}
