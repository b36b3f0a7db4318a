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
        GameState gs;
        int costs;
        int tmp;
        // 执行升级逻辑
        gs = game;
        costs = game.upgradeCost();
        // Item 700 must number at least 50, matching the removal below.
        if (gs.gold < costs || gs.countItem(700) < 50) {
            tmp = 1;  // 条件不满足
        } else if (gs.countFilled(gs.itemSlots) == gs.levelCaps[3][0] * gs.levelCaps[3][1]) {
            tmp = 2;  // 已达到最大等级
        } else {

            gs.gold -= costs;
            gs.removeItem(gs.bag, gs.findSlot(700), 50);
            for (int i = 0, c = 12; i < gs.itemSlots.length; i++) {

                // -2 marks a locked slot and -1 an empty unlocked one.
                if (gs.itemSlots[i][0] == -2) // unlock a locked slot
                {
                    gs.itemSlots[i][0] = gs.itemSlots[i][1] = gs.itemSlots[i][2] = -1;
                    c--;
                }
                // The counter limits a single upgrade to 12 unlocks.
                if (c == 0) {
                    break;
                }
            }
            tmp = 0;

        }

        if (tmp == 1) {
            String message = "升级条件不满足，无法升级！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        } else if (tmp == 2) {
            String message = "已经达到最大等级！";
            game.showDialog(new String[]{message, "返回"}, 2, 0);
        }
    }
}
