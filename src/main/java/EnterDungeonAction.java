/**
Action handler for entering a dungeon
 */
final class EnterDungeonAction implements Action {

    private final GameState game;

    /**
     * EnterDungeonAction constructor Initializes the action with a GameState
     * reference
     *
     * @param gamestate the game state
     */
    EnterDungeonAction(GameState gamestate) {
        game = gamestate;
    }

    @Override
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        int result;
        // 执行进入副本的逻辑
        if ((game.players[game.currentPlayer].level < GameTables.dungeonRequirements[game.regionIndex][game.zoneIndex][game.stageIndex][1])) {
            result = 1;  // 等级不足
        } else {
            game.mapId = GameTables.dungeonRequirements[game.regionIndex][game.zoneIndex][game.stageIndex][0];
            game.mapStep = 0;
            game.mapMode = 1;
            // The state is set before loadMap, so the scene loads under state 14.
            game.setState(14, 0);
            game.loadMap(3, 3, 2);
            result = 0;
        }

        if (result == 1) {
            // The message shows the same minimum level that failed the check.
            String message = GameTables.dungeonNames[game.regionIndex][game.zoneIndex] + GameTables.difficultyNames[game.stageIndex] + "对于现在的你来说太过危险，还不适合进入这里，请修炼到" + GameTables.dungeonRequirements[game.regionIndex][game.zoneIndex][game.stageIndex][1] + "以上再来吧";
            GameState.showDialog(game, new String[]{message, "返回"}, 2, 0);
        }
    }
}
