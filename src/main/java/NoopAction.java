/**
 * Menu action whose only effect is setting the menu's dirty flag.
 */
final class NoopAction implements Action {

    /**
     * Creates new NoopAction.
     */
    NoopAction(GameState owner) {
    }

    public final void perform(Menu m, GameState targetRef) {
        m.dirty = true;
    }
}
