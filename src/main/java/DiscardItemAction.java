/**
 * Starts a discard of the selected bag item, chosen by its category in column 2 of
 * ActionTable.itemInfo: category 1 confirms dropping one piece with a +N prefix, and category 0
 * opens picker code 0, the value InventoryAction discards with, capped at the slot's column 1.
 */
final class DiscardItemAction implements Action {
  private final GameState state;

  DiscardItemAction(GameState state) {
    this.state = state;
  }

  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
    int type = GameState.itemType(this.state.bag[this.state.selectedSlot][0]);
    int sub = ActionTable.itemInfo[type][1];
    String prompt = "是否确定要丢弃";

    switch (ActionTable.itemInfo[type][2]) {
      case 1:
        if (this.state.bag[this.state.selectedSlot][2] > 0)
          prompt = prompt + "+" + this.state.bag[this.state.selectedSlot][2] + " ";

        prompt = prompt + ActionTable.names[ActionTable.itemInfo[type][2]][sub][0];
        GameState.confirmDiscard(this.state, 1, prompt);
        break;
      case 0:
        String itemName = "" + ActionTable.names[ActionTable.itemInfo[type][2]][sub][0];
        GameState.showAmountPicker(this.state, 0, 1, 1, this.state.bag[this.state.selectedSlot][1], itemName);
    }
  }
}
