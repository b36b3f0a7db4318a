final class QuestRewardAction implements Action {
  private final GameState state;

  QuestRewardAction(GameState state) {
    this.state = state;
  }

  /**
   * Lists the item rewards for the current quest; each entry's column 2 is a "+N"
   * level and column 0 an item id.
   */
  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
    int questId = this.state.questStates[this.state.taskMap][this.state.taskNpc][this.state.taskIndex][1];

    if (QuestTable.rewardItems[questId].length > 0) {
      String[] options = new String[QuestTable.rewardItems[questId].length];

      for (int i = 0; i < options.length; i++) {
        options[i] = "";
        if (QuestTable.rewardItems[questId][i][2] > 0)
          options[i] = options[i] + "+" + QuestTable.rewardItems[questId][i][2];
        options[i] = options[i] + GameState.itemName(QuestTable.rewardItems[questId][i][0]);
      }

      Action[] actions = new Action[options.length];
      for (int i = 0; i < actions.length; i++) {
        // Each option carries its reward index, so the order here must match QuestTable.rewardItems.
        actions[i] = new ShowStageOptionsAction(this.state, questId, i);
      }

      this.state.popupMenu.show(0, 0, options, actions, this.state);
    } else {
      // A quest with an empty reward list shows this notice instead of a menu.
      String[] errorMessage = {"这个任务没有提供道具奖励", "返回"};
      GameState.showDialog(this.state, errorMessage, 2, 0);
    }
  }
}
