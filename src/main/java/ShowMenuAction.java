final class ShowMenuAction implements Action {

    private final GameState state;

    ShowMenuAction(GameState state) {
        this.state = state;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        // Loads the current map again; the last argument 1 restores the hero.
        state.loadMap(3, 2, 1);
    }
}
