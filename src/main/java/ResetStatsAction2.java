/**
 * Resets the four stage position indices back to 0.
 */
final class ResetStatsAction2 implements Action {
    private final GameState game;

    ResetStatsAction2(GameState game2) {
        this.game = game2;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        GameState game2 = this.game;
        GameState game3 = game2;
        game2.stageIndex = 0;
        game3.subIndex = 0;
        game3.branchIndex = 0;
        game3.phase = 0;
    }
}
