/**
 * Abandons the quest the game points at through taskMap, taskNpc and taskIndex. It clears field 0
 * of that questStates entry, drops every matching {map, npc, index} entry from acceptedTasks,
 * shows a dialog naming the quest and switches to state 18. It works on the GameState given at
 * construction, not the one passed to perform.
 */
final class AbandonQuestAction implements Action {
    private final GameState game;

    AbandonQuestAction(GameState gamestate) {
        game = gamestate;
    }

    // 执行放弃任务动作
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        // The quest position order is map, npc, index, matching questStates.
        int index=game.taskIndex;
        int npc=game.taskNpc;
        int map=game.taskMap;
        // 设置当前任务为非激活状态
        game.questStates[map][npc][index][0]=0;
        // 从追踪列表中移除
        int same;
        for(int c=0;c<game.acceptedTasks.size() && c>=0;c++){
            int[] entry=(int[]) game.acceptedTasks.elementAt(c);
            int[] current={map, npc, index};
            same=1;
            for (int j = 0; j < entry.length; j++) {
                if (entry[j] != current[j]) {
                    same = 0;
                    break;
                }
            }
            if (same != 0) {
                game.acceptedTasks.removeElementAt(c);
                // Stepping back one index means the element that shifted into slot c is checked
                // too, so duplicate entries are all removed.
                c--;
            }
        }
        // Only field 0 was cleared, so field 1 still holds the row used to look up the quest name
        // in QuestTable.names.
        int currentQuest = game.questStates[game.taskMap][game.taskNpc][game.taskIndex][1];

        game.showDialog(
                new String[]{
                        new StringBuffer().append("您放弃了任务").append(QuestTable.names[currentQuest][0]).toString(),
                        "返回"
                },
                2,
                0);
        game.setState(18, 0);
    }
}
