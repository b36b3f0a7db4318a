final class ApplyMapAction implements Action {
    private final GameState game;
    private final int index;

    ApplyMapAction(GameState game2, int i) {
        this.game = game2;
        this.index = i;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        GameState game2 = this.game;
        // Applies the entry at index to the currently selected slot.
        game2.removeItem(this.game.bag, this.game.selectedSlot, this.index);
    }
}
