/**
 * Menu option that marks the menu dirty and sets the stage, sub, branch and phase indices back to
 * 0.
 */
final class ResetStatsAction2 implements Action {
    private final GameState game;

    ResetStatsAction2(GameState game) {
        this.game = game;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        this.game.stageIndex = 0;
        this.game.subIndex = 0;
        this.game.branchIndex = 0;
        this.game.phase = 0;
    }
}
