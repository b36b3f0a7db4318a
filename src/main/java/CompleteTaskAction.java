/**
 * Tries to turn in the quest stored in the questStates cell chosen by taskMap, taskNpc and
 * taskIndex. The labeled block check sets result to 0 on success, 1 when the cell's state is not
 * 1, 2 when the gold, item or counter requirements fail, and 3 when the reward items would not
 * fit. After the block, a matching dialog is shown for 1, 2 and 3. On success the cell's state
 * changes, the task leaves acceptedTasks, the costs are paid, the counters are reset, the rewards
 * are given, and a dialog and sound follow.
 */
final class CompleteTaskAction implements Action {

    private final GameState state;

    CompleteTaskAction(GameState state) {
        this.state = state;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        int result;
        check: {
            // Only a column-0 state of 1 lets the turn-in go ahead; any other value gives result
            // 1.
            if(state.questStates[state.taskMap][state.taskNpc][state.taskIndex][0] != 1)
            {
                result = 1;
            } else {
                // Columns 1 to 3 of the cell hold the quest id, which indexes every QuestTable
                // array, then the number of item requirements and the number of counter
                // requirements.
                int taskId = state.questStates[state.taskMap][state.taskNpc][state.taskIndex][1];
                int itemReqCount = state.questStates[state.taskMap][state.taskNpc][state.taskIndex][2];
                int countReqCount = state.questStates[state.taskMap][state.taskNpc][state.taskIndex][3];
                boolean complete = false;
                boolean hasItems = true;
                boolean hasCounts = true;
                boolean hasGold = true;
                // Each check only clears its flag, and each loop stops at the first failure, so
                // all three flags must stay true for complete.
                if(state.gold < QuestTable.goldCost[taskId])
                    hasGold = false;
                int i = 0;
                while(i < itemReqCount && hasItems) {
                    // requirementItems rows are read as [item id, needed amount, variant].
                    // countItem receives the id and the variant, and its total is compared with
                    // the needed amount.
                    if(state.countItem(QuestTable.requirementItems[taskId][i][0], QuestTable.requirementItems[taskId][i][2]) < QuestTable.requirementItems[taskId][i][1])
                        hasItems = false;
                    i++;
                }
                i = 0;
                // progress counters are stored after the item requirements in the cell record
                while(i < countReqCount && hasCounts) {
                    // Each requirement takes two ints after the four header ints, and the current
                    // value is the second int of its pair. With 2 item requirements, counter 1 is
                    // read at 4 + 4 + 2 + 1 = 11.
                    if(state.questStates[state.taskMap][state.taskNpc][state.taskIndex][4 + (itemReqCount << 1) + (i << 1) + 1] < QuestTable.requirementCounts[taskId][i][1])
                        hasCounts = false;
                    i++;
                }
                if(hasItems && hasCounts && hasGold)
                    complete = true;
                if(!complete)
                {
                    result = 2;
                } else {
                    int rewardCount = QuestTable.rewardItems[taskId].length;
                    if(rewardCount > 0)
                    {
                        // try the reward items on a copy of the bag first
                        int bagCopy[][] = new int[state.bag.length][];
                        // The copy is made row by row, so addItem on bagCopy leaves state.bag
                        // untouched. If any reward returns -1, the block exits with result 3
                        // before any state has changed.
                        for(int row = 0; row < bagCopy.length; row++)
                        {
                            bagCopy[row] = new int[state.bag[row].length];
                            for(int col = 0; col < bagCopy[row].length; col++)
                                bagCopy[row][col] = state.bag[row][col];

                        }

                        for(int r = 0; r < rewardCount; r++)
                        {
                            int slot = state.addItem(bagCopy, QuestTable.rewardItems[taskId][r][0], QuestTable.rewardItems[taskId][r][1], QuestTable.rewardItems[taskId][r][2]);
                            if(slot != -1)
                                continue;
                            result = 3;
                            break check;
                        }

                    }
                    // repeatable 0 sets the state to 2 and repeatable 1 sets it back to 0. Any
                    // other value leaves it at 1.
                    if(QuestTable.repeatable[taskId] == 0)
                        state.questStates[state.taskMap][state.taskNpc][state.taskIndex][0] = 2;
                    else
                    if(QuestTable.repeatable[taskId] == 1)
                        state.questStates[state.taskMap][state.taskNpc][state.taskIndex][0] = 0;
                    // Removes every acceptedTasks entry equal to the current [map, npc, index]
                    // triple. The p-- after a removal makes the entry that shifts into p get
                    // checked rather than skipped.
                    for(int p = 0; p < state.acceptedTasks.size(); p++)
                    {
                        if(p < 0)
                            break;
                        int cell[] = (int[])state.acceptedTasks.elementAt(p);
                        int current[] = {
                            state.taskMap, state.taskNpc, state.taskIndex
                        };
                        boolean same = true;
                        for(int c = 0; c < cell.length; c++)
                        {
                            if(cell[c] == current[c])
                                continue;
                            same = false;
                            break;
                        }

                        if(same)
                        {
                            state.acceptedTasks.removeElementAt(p);
                            p--;
                        }
                    }

                    // Gold was checked against goldCost above, so this deduction cannot go below
                    // zero.
                    if(QuestTable.goldCost[taskId] > 0)
                        state.gold -= QuestTable.goldCost[taskId];
                    if(itemReqCount > 0)
                    {
                        for(int r = 0; r < itemReqCount; r++)
                        {
                            int itemId = QuestTable.requirementItems[taskId][r][0];
                            int variant = QuestTable.requirementItems[taskId][r][2];
                            int slot;
                            // Takes the first bag row that matches both id and variant; slot ends
                            // as -1 when no row matches.
                            find: {
                                for(int s = 0; s < state.bag.length; s++)
                                {
                                    if(state.bag[s][0] != itemId || state.bag[s][2] != variant)
                                        continue;
                                    slot = s;
                                    break find;
                                }

                                slot = -1;
                            }
                            state.removeItem(state.bag, slot, QuestTable.requirementItems[taskId][r][1]);
                        }

                    }
                    // Zeroes the counters at the same offsets that were read above, so a
                    // repeatable task counts up from zero again.
                    for(int c = 0; c < countReqCount; c++)
                        state.questStates[state.taskMap][state.taskNpc][state.taskIndex][4 + (itemReqCount << 1) + (c << 1) + 1] = 0;

                    if(QuestTable.rewardExp[taskId] > 0)
                    {
                        state.players[state.currentPlayer].addExp(QuestTable.rewardExp[taskId]);
                    }
                    if(QuestTable.rewardGold[taskId] > 0)
                    {
                        state.gold += QuestTable.rewardGold[taskId];
                    }
                    if(rewardCount > 0)
                    {
                        for(int r = 0; r < rewardCount; r++)
                        {
                            // Adds the rewards to the real bag; the return value is not checked
                            // here because the trial on the copy already placed every reward.
                            state.addItem(state.bag, QuestTable.rewardItems[taskId][r][0], QuestTable.rewardItems[taskId][r][1], QuestTable.rewardItems[taskId][r][2]);
                        }

                    }
                    // Quest 54 also opens the gate (realm 3).
                    if(taskId == 54)
                        state.unlockedRealm = true;
                    // Builds the success text around the quest's name from names[taskId][0], then
                    // plays sound 18.
                    state.showDialog((new String[] {
                        new StringBuffer().append("\u6210\u529F\u5B8C\u6210\u4E86\u4EFB\u52A1").append(QuestTable.names[taskId][0]).append("\u5F97\u5230\u5956\u52B1\uFF01").toString(), "\u8FD4\u56DE"
                    }), 2, 0);
                    state.playSound(18, 0);
                    result = 0;
                }
            }
        }
        // Only the failure results reach these dialogs, because result 0 already showed its own
        // dialog inside the block.
        if(result == 2)
        {
            String notMet[] = (new String[] {
                "\u4EFB\u52A1\u6761\u4EF6\u4E0D\u6EE1\u8DB3", "\u8FD4\u56DE"
            });
            GameState.showDialog(state, notMet, 2, 0);
        } else
        if(result == 1)
        {
            String notAccepted[] = (new String[] {
                "\u60A8\u8FD8\u6CA1\u6709\u63A5\u53D7\u8FD9\u4E2A\u4EFB\u52A1\uFF01", "\u8FD4\u56DE"
            });
            GameState.showDialog(state, notAccepted, 2, 0);
        } else
        if(result == 3)
        {
            String bagFull[] = (new String[] {
                "\u60A8\u7684\u5305\u88F9\u7A7A\u95F4\u4E0D\u8DB3\u5B58\u653E\u5956\u52B1\u9053\u5177\uFF0C\u8BF7\u6E05\u7406\u540E\u518D\u5B8C\u6210\u4EFB\u52A1", "\u8FD4\u56DE"
            });
            GameState.showDialog(state, bagFull, 2, 0);
        }
    }
}
