final class ShowMenuAction implements MenuAction {

    private final GameState state;

    ShowMenuAction(GameState state) {
        this.state = state;
    }

    public final void execute(Menu menu, GameState game) {
        menu.dirty = true;
        // Only marks the menu and switches the scene.
        state.setScene(3, 2, 1);
    }
}
