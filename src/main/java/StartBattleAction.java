final class StartBattleAction implements Action {
    private final int stage;
    private final GameState game;

    StartBattleAction(GameState game2, int stage2) {
        this.game = game2;
        this.stage = stage2;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        // Stages are passed on 1-based, so stage 0 starts battle 1.
        GameState.showAmountPicker(this.game, 1 + this.stage, 1, 1, this.game.players[this.game.currentPlayer].attributePoints, "");
    }
}
