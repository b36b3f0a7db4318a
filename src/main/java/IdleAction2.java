/**
 * Menu option whose only effect is setting the menu's dirty flag.
 */
final class IdleAction2 implements Action {
    IdleAction2(GameState gameState) {
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
    }
}
