final class TaskAcceptAction implements Action {
   private final GameState owner;

   TaskAcceptAction(GameState owner) {
      this.owner = owner;
   }

   /**
    * Checks in this order: already accepted, then the three-task limit, then the level
    * requirement.
    */
   public final void perform(Menu menu, GameState gameState) {
      menu.dirty = true;
      GameState state = this.owner;
      GameState state3 = state;
      int result;
      // Slot 0 of a task entry is its accepted flag; slot 1 is the quest id.
      if (state.questStates[state3.taskMap][state3.taskNpc][state3.taskIndex][0] != 0) {
         result = 1;
      } else if (state3.acceptedTasks.size() >= 3) {
         result = 3;
      } else {
         int taskId = state3.questStates[state3.taskMap][state3.taskNpc][state3.taskIndex][1];
         if (state3.players[state3.currentPlayer].level < QuestTable.levelReq[taskId]) {
            result = 2;
         } else {
            int[] pos = new int[]{state3.taskMap, state3.taskNpc, state3.taskIndex};
            // Stores the table coordinates so the entry can be found again later.
            state3.acceptedTasks.addElement(pos);
            state3.questStates[state3.taskMap][state3.taskNpc][state3.taskIndex][0] = 1;
            String[] msg2 = new String[]{"您接受了任务" + QuestTable.names[taskId][0], "返回"};
            result = 0;
            state3.showDialog(msg2, 2, 0);
            // The success dialog is shown here; the failure codes are shown below.
            state3.setState(18, 0);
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
