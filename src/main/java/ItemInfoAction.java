/**
 * Starts a sale of the selected bag item at a tenth of its list price. Category 1 items go
 * straight to confirmation for one piece with a +N prefix, while categories 0, 2 and 3 open picker
 * code 8, the value InventoryAction sells with.
 */
final class ItemInfoAction implements Action {
  private final GameState state;

  ItemInfoAction(GameState state) {
    this.state = state;
  }

  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
    int type = GameState.itemType(this.state.bag[this.state.selectedSlot][0]);
    int price = ActionTable.itemInfo[type][3] / 10;
    int subType = ActionTable.itemInfo[type][1];
    String name = ActionTable.names[ActionTable.itemInfo[type][2]][subType][0];

    switch (ActionTable.itemInfo[type][2]) {
      case 1:
        if (this.state.bag[this.state.selectedSlot][2] > 0)
          name = " +" + this.state.bag[this.state.selectedSlot][2] + name;
        GameState.confirmSell(this.state, 1, price, name);
        break;
      case 0:
      case 2:
      case 3:
        GameState.showAmountPicker(this.state, 8, 1, 1, this.state.bag[this.state.selectedSlot][1], name);
    }
  }
}
