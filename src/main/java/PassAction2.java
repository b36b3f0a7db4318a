/**
 * Its only effect is marking the menu dirty; the constructor stores nothing.
 */
final class PassAction2 implements Action {

    PassAction2(GameState gamestate) {
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
    }
}
