final class QuestRewardAction implements Action {
  private final Game state;

  QuestRewardAction(Game state) {
    this.state = state;
  }

  /**
   * Lists the item rewards for the current quest's command id; each entry's column 2 is a "+N"
   * level and column 0 an item id.
   */
  public final void execute(Menu menu, Game state) {
    menu.dirty = true;
    int commandId = this.state.questTable[this.state.questChapter][this.state.questStage][this.state.questIndex][1];

    if (QuestData.rewards[commandId].length > 0) {
      String[] options = new String[QuestData.rewards[commandId].length];

      for (int i = 0; i < options.length; i++) {
        options[i] = "";
        if (QuestData.rewards[commandId][i][2] > 0)
          options[i] = options[i] + "+" + QuestData.rewards[commandId][i][2];
        options[i] = options[i] + Game.itemName(QuestData.rewards[commandId][i][0]);
      }

      Action[] actions = new Action[options.length];
      for (int i = 0; i < actions.length; i++) {
        // Each option carries its reward index, so the order here must match QuestData.rewards.
        actions[i] = new ShowStageOptionsAction(this.state, commandId, i);
      }

      this.state.popupMenu.show(0, 0, options, actions, this.state);
    } else {
      // A quest with an empty reward list shows this notice instead of a menu.
      String[] errorMessage = {"这个任务没有提供道具奖励", "返回"};
      Game.openDialog(this.state, errorMessage, 2, 0);
    }
  }
}
