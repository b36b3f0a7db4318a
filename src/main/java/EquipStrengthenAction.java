/**
 * Opens the strengthen screen for the selected bag slot. Items whose category is not 1 get a
 * refusal dialog. Other items get a popup whose first entry lists the +N name, grade, gold and
 * stone costs, success rate, failure penalty and next bonus. Unmet costs are only marked with a
 * note and do not stop the popup.
 */
final class EquipStrengthenAction implements Action {
  final GameState state;

  EquipStrengthenAction(GameState state) {
    this.state = state;
  }

  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
    int type = GameState.itemType(this.state.bag[this.state.selectedSlot][0]);

    if (ActionTable.itemInfo[type][2] != 1) {
      String[] options = {"该物品无法强化！", "返回"};
      this.state.showDialog(options, 2, 0);
      return;
    }

    Action[] actions = new Action[2];
    actions[0] = new EnhanceFailAction(this);
    actions[1] = new NoOpAction3(this);

    if (this.state.popupMenu == null)
      this.state.popupMenu = new Menu();

    String itemName = "";
    int sub = ActionTable.itemInfo[type][1];

    if (this.state.bag[this.state.selectedSlot][2] > 0)
      itemName = itemName + " +" + this.state.bag[this.state.selectedSlot][2];

    itemName = itemName + " " + ActionTable.names[ActionTable.itemInfo[type][2]][sub][0];
    itemName = itemName + "| 品级 " + ActionTable.gradeNames[ActionTable.itemInfo[type][4]];
    itemName = itemName + "| 强化需要金币" + GameState.strengthenGoldCost(this.state.bag, this.state.selectedSlot);

    int enhanceCost = GameState.strengthenGoldCost(this.state.bag, this.state.selectedSlot);
    if (enhanceCost > this.state.gold)
      itemName = itemName + " [未满足]";

    itemName = itemName + "| 强化需要天星石" + GameState.strengthenStoneCost(this.state.bag, this.state.selectedSlot) + "个";

    if (this.state.countItem(700) < GameState.strengthenStoneCost(this.state.bag, this.state.selectedSlot))
      itemName = itemName + " [未满足]";

    itemName = itemName + "| 强化成功率 " + GameState.strengthenSuccessRate(this.state.bag, this.state.selectedSlot) + "%";

    // The penalty text starts at level 3. Levels 3 to 8 show the level minus strengthenLevelLoss,
    // so level 5 with a loss of 2 reads 3, and level 9 and up show the item vanishing.
    if (this.state.bag[this.state.selectedSlot][2] >= 3) {
      itemName = itemName + "| 强化失败惩罚：";
      if (this.state.bag[this.state.selectedSlot][2] < 9) {
        int penalty = this.state.bag[this.state.selectedSlot][2]
            - GameState.strengthenLevelLoss(this.state.bag, this.state.selectedSlot);
        itemName = itemName + "装备强化等级降到" + penalty + "级";
      } else if (this.state.bag[this.state.selectedSlot][2] > 6) {
        itemName = itemName + "装备消失！";
      }
    }

    // The bonus shown is the next level as a percent, so a +4 item shows 5%.
    itemName = itemName + "| 强化成功后，装备固有加成属性强化加成" + (this.state.bag[this.state.selectedSlot][2] + 1) + "%";

    String[] menuTitle = {itemName, "确认强化", "取消"};
    // The popup is created above if it was missing, so it exists before this call.
    this.state.popupMenu.show(1, -1, menuTitle, actions, state);
  }
}
