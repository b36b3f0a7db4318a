/**
Action handler for resetting learned skills
 */
final class LearnSkillAction implements Action {

    private final GameState game;

    LearnSkillAction(GameState gamestate) {
        game = gamestate;
    }

    @Override

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        int result;

        // The reset costs a flat 100000 gold, and the same amount is checked and subtracted.
        if (game.gold < 100000) {
            result = 1;  // 金币不足
        } else {
            // The table is rebuilt with one row per skill group, each as long as that group's name
            // list, so its shape follows NamedTables.skillNames.
            game.skillLevels = new int[NamedTables.skillNames.length][];
            for (int i = 0; i < game.skillLevels.length; i++) {
                game.skillLevels[i] = new int[NamedTables.skillNames[i].length];
                for (int j = 0; j < game.skillLevels[i].length; j++) {
                    game.skillLevels[i][j] = 0;
                    // The first skill of each of the first four groups stays at level 1; every
                    // other entry starts at 0.
                    if (i < 4 && j == 0) {
                        game.skillLevels[i][j] = 1;
                    }
                }
            }
            game.players[game.currentPlayer].setSkillLevels(game.skillLevels);
            // This is computed after setSkillLevels. For example, level 20 with spentPoints
            // returning 3 leaves 20 - 1 - 3 = 16 points.
            game.players[game.currentPlayer].skillPoints = game.players[game.currentPlayer].level - 1 - game.players[game.currentPlayer].spentPoints();
            game.gold -= 100000;
            result = 0;

        }

        if (result == 1) {
            String message = "金币不足！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        } else if (result == 0) {
            String message = "遗忘技能成功！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        }
    }
}
