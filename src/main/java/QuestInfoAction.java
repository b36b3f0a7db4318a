/**
 * Builds the quest detail text for one quest slot and shows it; the slot is given as {map, npc,
 * index} into questStates.
 */
final class QuestInfoAction implements Action {
    private final GameState game;
    private final int[] position;

    QuestInfoAction(GameState game, int[] position) {
        this.game = game;
        this.position = position;
    }

    /**
     * Builds questText from empty in a fixed order: repeat tag, name and status, level need,
     * description, difficulty, gold, items, counters, then rewards.
     */
    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        int map = this.position[0];
        int npc = this.position[1];
        int index = this.position[2];
        game.taskMap = map;
        game.taskNpc = npc;
        game.taskIndex = index;
        game.questText = "";
        // Each questStates entry holds a status in [0] (1 shows progress tags), the quest table
        // index in [1], the item requirement count in [2] and the counter requirement count in
        // [3]. Progress values start at [4].
        int questIdx = game.questStates[map][npc][index][1];
        int itemReqCount = game.questStates[map][npc][index][2];
        int counterReqCount = game.questStates[map][npc][index][3];
        // done stays true only when gold, every item requirement and every counter requirement are
        // met; it chooses between the in-progress and reached tags.
        boolean done = true;
        boolean canAfford = true;
        if (game.gold < QuestTable.goldCost[questIdx]) {
            canAfford = false;
        }
        boolean hasItems = true;
        int i = 0;
        while (i < itemReqCount && hasItems) {
            // Stops at the first item whose owned count, from countItem with the type and the
            // third column, falls below the required count in the second column.
            if (game.countItem(QuestTable.requirementItems[questIdx][i][0], QuestTable.requirementItems[questIdx][i][2]) < QuestTable.requirementItems[questIdx][i][1]) {
                hasItems = false;
            }
            i++;
        }
        boolean hasCounts = true;
        int i2 = 0;
        // counter progress is stored after the item requirement pairs
        while (i2 < counterReqCount && hasCounts) {
            // With 2 item requirements, counter 0's progress is read at 4 + 4 + 0 + 1 = 9 and
            // counter 1's at 11; the even slots between them are not read here.
            if (game.questStates[map][npc][index][4 + (itemReqCount << 1) + (i2 << 1) + 1] < QuestTable.requirementCounts[questIdx][i2][1]) {
                hasCounts = false;
            }
            i2++;
        }
        if (!hasItems || !hasCounts || !canAfford) {
            done = false;
        }
        // Only a repeatable flag of exactly 1 adds the repeat prefix.
        if (QuestTable.repeatable[questIdx] == 1) {
            game.questText = new StringBuffer().append(game.questText).append("<重复型> ").toString();
        }
        game.questText = new StringBuffer().append(game.questText).append(QuestTable.names[questIdx][0]).toString();
        // Status tags appear only when the entry's status is 1; any other status shows just the
        // name.
        if (game.questStates[map][npc][index][0] == 1) {
            if (!done) {
                game.questText = new StringBuffer().append(game.questText).append(" [进行中]").toString();
            } else {
                game.questText = new StringBuffer().append(game.questText).append(" [达成]").toString();
            }
        }
        if (QuestTable.levelReq[questIdx] > 0) {
            game.questText = new StringBuffer().append(game.questText).append("|接任务需要等级 ").append(QuestTable.levelReq[questIdx]).toString();
            // The unmet tag compares the current player's level only, not that of other players.
            if (game.players[game.currentPlayer].level < QuestTable.levelReq[questIdx]) {
                game.questText = new StringBuffer().append(game.questText).append(" [未满足]").toString();
            }
        }
        game.questText = new StringBuffer().append(game.questText).append("||").append(QuestTable.names[questIdx][1]).append("|").toString();
        if (QuestTable.difficulty[questIdx] > 0) {
            // The difficulty value indexes difficultyNames directly, and 0 never reaches this
            // lookup.
            game.questText = new StringBuffer().append(game.questText).append("(需要难度为").append(GameTables.difficultyNames[QuestTable.difficulty[questIdx]]).append("以上)|").toString();
        }
        if (QuestTable.goldCost[questIdx] > 0) {
            game.questText = new StringBuffer().append(game.questText).append("|需要金币 ").append(QuestTable.goldCost[questIdx]).toString();
            // This tags only the gold line as met; the quest as a whole can still show in progress
            // if items or counters fall short.
            if (game.gold >= QuestTable.goldCost[questIdx]) {
                game.questText = new StringBuffer().append(game.questText).append(" [已达成]").toString();
            }
        }
        if (itemReqCount > 0) {
            int i3 = 0;
            while (i3 < itemReqCount) {
                int itemType = QuestTable.requirementItems[questIdx][i3][0];
                game.questText = new StringBuffer().append(game.questText).append("|").append(GameState.itemName(QuestTable.requirementItems[questIdx][i3][0])).append(" ").toString();
                // Uses the same countItem arguments as the check above, so the shown count matches
                // the one that decided done.
                int itemCount = game.countItem(itemType, QuestTable.requirementItems[questIdx][i3][2]);
                int itemCountReq = QuestTable.requirementItems[questIdx][i3][1];
                game.questText = new StringBuffer().append(game.questText).append(itemCount).append(" / ").append(itemCountReq).toString();
                if (itemCount >= itemCountReq) {
                    game.questText = new StringBuffer().append(game.questText).append(" [已达成]").toString();
                }
                i3++;
            }
        }
        if (counterReqCount > 0) {
            int i4 = 0;
            while (i4 < counterReqCount) {
                int cType = QuestTable.requirementCounts[questIdx][i4][0];
                game.questText = new StringBuffer().append(game.questText).append("|").append((cType < 0 || cType > NamedTables.names.length) ? "" : NamedTables.names[cType]).toString();
                // Reads the same slot formula as the counter check above, so each counter's shown
                // progress agrees with that check.
                int progress = game.questStates[map][npc][index][4 + (itemReqCount << 1) + (i4 << 1) + 1];
                int countReq = QuestTable.requirementCounts[questIdx][i4][1];
                game.questText = new StringBuffer().append(game.questText).append(progress).append(" / ").append(countReq).toString();
                if (progress >= countReq) {
                    game.questText = new StringBuffer().append(game.questText).append(" [已达成]").toString();
                }
                i4++;
            }
        }
        game.questText = new StringBuffer().append(game.questText).append("||获得奖励：").toString();
        // Quest index 54 gets an extra reward line ahead of gold and experience.
        if (questIdx == 54) {
            game.questText = new StringBuffer().append(game.questText).append("|开启“轮回幻镜”之门").toString();
        }
        if (QuestTable.rewardGold[questIdx] > 0) {
            game.questText = new StringBuffer().append(game.questText).append("|金币 ").append(QuestTable.rewardGold[questIdx]).toString();
        }
        if (QuestTable.rewardExp[questIdx] > 0) {
            game.questText = new StringBuffer().append(game.questText).append("|经验 ").append(QuestTable.rewardExp[questIdx]).toString();
        }
        if (QuestTable.rewardItems[questIdx].length > 0) {
            for (int i6 = 0; i6 < QuestTable.rewardItems[questIdx].length; i6++) {
                // Each reward item shows its count, then a '+' value from the third column when it
                // is positive, then its name.
                game.questText = new StringBuffer().append(game.questText).append("|").append(QuestTable.rewardItems[questIdx][i6][1]).append("个 ").toString();
                if (QuestTable.rewardItems[questIdx][i6][2] > 0) {
                    game.questText = new StringBuffer().append(game.questText).append("+").append(QuestTable.rewardItems[questIdx][i6][2]).toString();
                }
                game.questText = new StringBuffer().append(game.questText).append(GameState.itemName(QuestTable.rewardItems[questIdx][i6][0])).toString();
            }
        }
        // questText is fully built before the state changes here.
        game.setState(0, 18);
    }
}
