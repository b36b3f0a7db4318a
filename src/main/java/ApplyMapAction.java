final class ApplyMapAction implements Action {
    private final GameState game;
    private final int amount;

    ApplyMapAction(GameState game, int amount) {
        this.game = game;
        this.amount = amount;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        // Discards amount of the item in the selected bag slot.
        this.game.removeItem(this.game.bag, this.game.selectedSlot, this.amount);
    }
}
