/**
 * Accepts the quest chosen by the owner's taskMap, taskNpc and taskIndex, with checks in order: a
 * nonzero status slot means already accepted, three held quests hit the limit, and a
 * current-player level below QuestTable.levelReq refuses. The first check that fails picks the
 * dialog shown at the end. On success the position triple is appended to acceptedTasks, the status
 * set to 1, a confirmation shown and state 18 entered.
 */
final class TaskAcceptAction implements Action {
   private final GameState owner;

   TaskAcceptAction(GameState owner) {
      this.owner = owner;
   }

   public final void perform(Menu menu, GameState gameState) {
      menu.dirty = true;
      int result;
      if (owner.questStates[owner.taskMap][owner.taskNpc][owner.taskIndex][0] != 0) {
         result = 1;
      } else if (owner.acceptedTasks.size() >= 3) {
         result = 3;
      } else {
         int taskId = owner.questStates[owner.taskMap][owner.taskNpc][owner.taskIndex][1];
         if (owner.players[owner.currentPlayer].level < QuestTable.levelReq[taskId]) {
            result = 2;
         } else {
            int[] pos = new int[]{owner.taskMap, owner.taskNpc, owner.taskIndex};
            owner.acceptedTasks.addElement(pos);
            owner.questStates[owner.taskMap][owner.taskNpc][owner.taskIndex][0] = 1;
            String[] msg2 = new String[]{"您接受了任务" + QuestTable.names[taskId][0], "返回"};
            result = 0;
            owner.showDialog(msg2, 2, 0);
            owner.setState(18, 0);
         }
      }

      String[] msg;
      if (result == 1) {
         msg = new String[]{"您已经接受过此任务！", "返回"};
         GameState.showDialog(this.owner, msg, 2, 0);
      } else if (result == 2) {
         msg = new String[]{"这个任务需要您的级别更高才可以承接", "返回"};
         GameState.showDialog(this.owner, msg, 2, 0);
      } else if (result == 3) {
         msg = new String[]{"您只能接受3个任务", "返回"};
         GameState.showDialog(this.owner, msg, 2, 0);
      }

   }
}
