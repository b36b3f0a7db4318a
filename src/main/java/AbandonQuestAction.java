final class AbandonQuestAction implements Action {
    private final GameState game;

    AbandonQuestAction(GameState gamestate) {
        game = gamestate;
    }

    // 执行放弃任务动作
    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        GameState gs;

        // The quest index order is row, column, layer, matching questStates.
        int area=game.taskIndex;
        int level=game.taskNpc;
        int storyline=game.taskMap;
        // 设置当前任务为非激活状态
        gs=game;
        gs.questStates[storyline][level][area][0]=0;
        // 从追踪列表中移除
        int btag;
        // The index is stepped back after each removal, so the element that shifts into place is
        // still checked.
        for(int c=0;c<gs.acceptedTasks.size() && c>=0;c++){
            int[] t=(int[]) gs.acceptedTasks.elementAt(c);
            int[] o={storyline, level, area};
            btag=1;
            for (int j = 0; j < t.length; j++) {
                if (t[j] != o[j]) {
                    btag = 0;
                    break;
                }
            }
            if (btag != 0) {
                gs.acceptedTasks.removeElementAt(c);
                c--;
            }
        }
        // The name is read after deactivation; only column 0 changed, so the quest id in column 1
        // is still valid.
        int currentQuest = gs.questStates[gs.taskMap][gs.taskNpc][gs.taskIndex][1];

        gs.showDialog(
                new String[]{
                        new StringBuffer().append("您放弃了任务").append(QuestTable.names[currentQuest][0]).toString(),
                        "返回"
                },
                2,
                0);
        gs.setState(18, 0);
    }
}
