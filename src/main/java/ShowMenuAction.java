final class ShowMenuAction implements Action {

    private final GameState state;

    ShowMenuAction(GameState state) {
        this.state = state;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        // Only marks the menu and switches the scene.
        state.loadMap(3, 2, 1);
    }
}
