/**
Action handler for upgrading
 */
final class UpgradeAction implements Action {

    private final GameState game;

    UpgradeAction(GameState gamestate) {
        game = gamestate;
    }

    @Override
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        int cost;
        int result;
        // 执行升级逻辑
        cost = game.upgradeCost();
        // Requires upgradeCost gold and at least 50 of item 700; both are taken only if the
        // max-level check below also passes.
        if (game.gold < cost || game.countItem(700) < 50) {
            result = 1;  // 条件不满足
        } else if (GameState.countFilled(game.itemSlots) == game.levelCaps[3][0] * game.levelCaps[3][1]) {
            result = 2;  // 已达到最大等级
        } else {

            game.gold -= cost;
            // The 50 items are taken from the slot that findSlot returns for id 700.
            game.removeItem(game.bag, game.findSlot(700), 50);
            // c counts down from 12, so one upgrade turns at most 12 locked slots into empty ones,
            // or fewer if the table runs out first.
            for (int i = 0, c = 12; i < game.itemSlots.length; i++) {

                // -2 marks a locked slot; unlocking sets all three fields to -1, the empty marker.
                if (game.itemSlots[i][0] == -2) // unlock a locked slot
                {
                    game.itemSlots[i][0] = game.itemSlots[i][1] = game.itemSlots[i][2] = -1;
                    c--;
                }
                if (c == 0) {
                    break;
                }
            }
            result = 0;

        }

        if (result == 1) {
            String message = "升级条件不满足，无法升级！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        } else if (result == 2) {
            String message = "已经达到最大等级！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        }
    }
}
