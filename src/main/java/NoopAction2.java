/**
 * Marks the passed menu dirty and nothing else; the GameState argument is unused.
 */
final class NoopAction2 implements Action {

    NoopAction2(GameState gamestate) {
    }

    @Override
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
    }
}
