final class StartBattleAction implements Action {
    private final int attribute;
    private final GameState game;

    StartBattleAction(GameState game, int attribute) {
        this.game = game;
        this.attribute = attribute;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        // Picker codes 1 to 4 add points to attributes 0 to 3, so attribute 0 (strength) uses code 1.
        GameState.showAmountPicker(this.game, 1 + this.attribute, 1, 1, this.game.players[this.game.currentPlayer].attributePoints, "");
    }
}
