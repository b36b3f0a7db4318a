/**
 * Builds the quest detail text for one quest slot and shows it; the slot is given as {area, row,
 * column} into questStates.
 */
final class QuestInfoAction implements Action {
    private final GameState game;
    private final int[] state;

    QuestInfoAction(GameState game2, int[] position) {
        this.game = game2;
        this.state = position;
    }

    public final void perform(Menu menu, GameState state2) {
        menu.dirty = true;
        GameState game2 = this.game;
        int x = this.state[0];
        int y = this.state[1];
        int idx = this.state[2];
        game2.taskMap = x;
        game2.taskNpc = y;
        game2.taskIndex = idx;
        game2.questText = "";
        // Slot layout: [0] accepted flag, [1] quest table index, [2] item requirement count, [3]
        // counter requirement count, then progress data from index 4.
        int questIdx = game2.questStates[x][y][idx][1];
        int itemReqCount = game2.questStates[x][y][idx][2];
        int counterReqCount = game2.questStates[x][y][idx][3];
        boolean done = true;
        boolean canAfford = true;
        // Gold, items and counters must all be satisfied for the quest to show as reached; any one
        // failing clears done.
        if (game2.gold < QuestTable.goldCost[questIdx]) {
            canAfford = false;
        }
        boolean hasItems = true;
        int i = 0;
        while (i < itemReqCount && hasItems) {
            // Each item requirement row is {item type, required count, extra value passed to
            // countItem}.
            if (game2.countItem(QuestTable.requirementItems[questIdx][i][0], QuestTable.requirementItems[questIdx][i][2]) < QuestTable.requirementItems[questIdx][i][1]) {
                hasItems = false;
            }
            i++;
        }
        boolean hasCounts = true;
        int i2 = 0;
        // counter progress is stored after the item requirement pairs
        while (i2 < counterReqCount && hasCounts) {
            // With 2 item requirements, counter 0 progress sits at 4 + 4 + 0 + 1 = 9 and counter 1
            // at 11; the even slots before each are not read here.
            if (game2.questStates[x][y][idx][4 + (itemReqCount << 1) + (i2 << 1) + 1] < QuestTable.requirementCounts[questIdx][i2][1]) {
                hasCounts = false;
            }
            i2++;
        }
        if (!hasItems || !hasCounts || !canAfford) {
            done = false;
        }
        if (QuestTable.repeatable[questIdx] == 1) {
            game2.questText = new StringBuffer().append(game2.questText).append("<重复型> ").toString();
        }
        game2.questText = new StringBuffer().append(game2.questText).append(QuestTable.names[questIdx][0]).toString();
        // The progress tag only appears once the quest is accepted; unaccepted quests show just
        // the name.
        if (game2.questStates[x][y][idx][0] == 1) {
            if (!done) {
                game2.questText = new StringBuffer().append(game2.questText).append(" [进行中]").toString();
            } else {
                game2.questText = new StringBuffer().append(game2.questText).append(" [达成]").toString();
            }
        }
        if (QuestTable.levelReq[questIdx] > 0) {
            game2.questText = new StringBuffer().append(game2.questText).append("|接任务需要等级 ").append(QuestTable.levelReq[questIdx]).toString();
            if (game2.players[game2.currentPlayer].level < QuestTable.levelReq[questIdx]) {
                game2.questText = new StringBuffer().append(game2.questText).append(" [未满足]").toString();
            }
        }
        // The "|" characters act as line breaks in questText, so "||" leaves a blank line between
        // sections.
        game2.questText = new StringBuffer().append(game2.questText).append("||").append(QuestTable.names[questIdx][1]).append("|").toString();
        if (QuestTable.difficulty[questIdx] > 0) {
            game2.questText = new StringBuffer().append(game2.questText).append("(需要难度为").append(GameTables.difficultyNames[QuestTable.difficulty[questIdx]]).append("以上)|").toString();
        }
        if (QuestTable.goldCost[questIdx] > 0) {
            game2.questText = new StringBuffer().append(game2.questText).append("|需要金币 ").append(QuestTable.goldCost[questIdx]).toString();
            if (game2.gold >= QuestTable.goldCost[questIdx]) {
                game2.questText = new StringBuffer().append(game2.questText).append(" [已达成]").toString();
            }
        }
        if (itemReqCount > 0) {
            int i3 = 0;
            while (i3 < itemReqCount) {
                int itemType = QuestTable.requirementItems[questIdx][i3][0];
                game2.questText = new StringBuffer().append(game2.questText).append("|").append(GameState.itemName(QuestTable.requirementItems[questIdx][i3][0])).append(" ").toString();
                int itemCount2 = game2.countItem(itemType, QuestTable.requirementItems[questIdx][i3][2]);
                int itemCountReq = QuestTable.requirementItems[questIdx][i3][1];
                game2.questText = new StringBuffer().append(game2.questText).append(itemCount2).append(" / ").append(itemCountReq).toString();
                if (itemCount2 >= itemCountReq) {
                    game2.questText = new StringBuffer().append(game2.questText).append(" [已达成]").toString();
                }
                i3++;
            }
        }
        if (counterReqCount > 0) {
            int i4 = 0;
            while (i4 < counterReqCount) {
                int cType = QuestTable.requirementCounts[questIdx][i4][0];
                // Only negative types are skipped; a type equal to the table length is not caught
                // by this check.
                game2.questText = new StringBuffer().append(game2.questText).append("|").append((cType < 0 || cType > NamedTables.names.length) ? "" : NamedTables.names[cType]).toString();
                int questState = game2.questStates[x][y][idx][4 + (itemReqCount << 1) + (i4 << 1) + 1];
                int countReq = QuestTable.requirementCounts[questIdx][i4][1];
                game2.questText = new StringBuffer().append(game2.questText).append(questState).append(" / ").append(countReq).toString();
                if (questState >= countReq) {
                    game2.questText = new StringBuffer().append(game2.questText).append(" [已达成]").toString();
                }
                i4++;
            }
        }
        game2.questText = new StringBuffer().append(game2.questText).append("||获得奖励：").toString();
        // Quest 54 also lists the gate unlock as a reward, on top of its table rewards.
        if (questIdx == 54) {
            game2.questText = new StringBuffer().append(game2.questText).append("|开启“轮回幻镜”之门").toString();
        }
        if (QuestTable.rewardGold[questIdx] > 0) {
            game2.questText = new StringBuffer().append(game2.questText).append("|金币 ").append(QuestTable.rewardGold[questIdx]).toString();
        }
        if (QuestTable.rewardExp[questIdx] > 0) {
            game2.questText = new StringBuffer().append(game2.questText).append("|经验 ").append(QuestTable.rewardExp[questIdx]).toString();
        }
        if (QuestTable.rewardItems[questIdx].length > 0) {
            for (int i6 = 0; i6 < QuestTable.rewardItems[questIdx].length; i6++) {
                // Reward entries are {item type, count, bonus}; a positive bonus is shown as
                // "+bonus" before the item name.
                game2.questText = new StringBuffer().append(game2.questText).append("|").append(QuestTable.rewardItems[questIdx][i6][1]).append("个 ").toString();
                if (QuestTable.rewardItems[questIdx][i6][2] > 0) {
                    game2.questText = new StringBuffer().append(game2.questText).append("+").append(QuestTable.rewardItems[questIdx][i6][2]).toString();
                }
                game2.questText = new StringBuffer().append(game2.questText).append(GameState.itemName(QuestTable.rewardItems[questIdx][i6][0])).toString();
            }
        }
        // The text must be fully built before the scene switch that displays it.
        game2.setState(0, 18);
    }
}
