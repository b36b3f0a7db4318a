/**
 * Carries out a choice from an amount picker: the action code fixed at construction picks the
 * operation, and menu.current supplies the amount. Codes 7 and 8 buy from shopItems or sell from
 * bag at the selected slot, and 0 discards. Codes 1 to 4 add that many points to one of four
 * stats. Codes 5 and 6 move items into or out of storage and show a full-storage or full-bag
 * dialog when the move returns 1.
 */
final class InventoryAction implements Action {
  private final GameState state;
  private final int action;
  private final String itemName;

  InventoryAction(GameState state, int action, String itemName) {
    this.state = state;
    this.action = action;
    this.itemName = itemName;
  }

  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
    int result;

    switch (this.action) {
      case 7:
        int typeIndex = GameState.itemType(this.state.shopItems[this.state.selectedSlot][0]);
        int buyPrice = ActionTable.itemInfo[typeIndex][3];
        GameState.confirmBuy(this.state, menu.current, buyPrice, this.itemName);
        break;
      case 8:
        int typeIndex2 = GameState.itemType(this.state.bag[this.state.selectedSlot][0]);
        // Selling pays a tenth of the list price with integer division, so a price of 95 sells for
        // 9.
        int sellPrice = ActionTable.itemInfo[typeIndex2][3] / 10;
        GameState.confirmSell(this.state, menu.current, sellPrice, this.itemName);
        break;
      case 0:
        GameState.confirmDiscard(this.state, menu.current, "是否确定丢弃" + menu.current + "个" + this.itemName);
        break;
      case 1:
        GameState.confirmAddPoints(this.state, menu.current, 0, 0, 0, "是否加" + menu.current + "点力量");
        break;
      case 2:
        GameState.confirmAddPoints(this.state, 0, menu.current, 0, 0, "是否加" + menu.current + "点敏捷");
        break;
      case 3:
        GameState.confirmAddPoints(this.state, 0, 0, menu.current, 0, "是否加" + menu.current + "点智力");
        break;
      case 4:
        GameState.confirmAddPoints(this.state, 0, 0, 0, menu.current, "是否加" + menu.current + "点体质");
        break;
      case 5:
        result = GameState.depositItem(this.state, menu.current);
        if (result == 1) {
          String[] msg = {"仓库已满", "返回"};
          GameState.showDialog(this.state, msg, 2, 0);
        }
        break;
      case 6:
        result = GameState.withdrawItem(this.state, menu.current);
        if (result == 1) {
          String[] msg = {"包裹已满", "返回"};
          GameState.showDialog(this.state, msg, 2, 0);
        }
    }
  }
}
