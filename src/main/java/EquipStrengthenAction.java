final class EquipStrengthenAction implements Action {
  final Game state;

  EquipStrengthenAction(Game state) {
    this.state = state;
  }

  /**
   * Builds a strengthen confirmation popup for the selected bag item; item kinds other than 1 in
   * attribute column 2 only get a refusal dialog.
   */
  public final void execute(Menu menu, Game state) {
    menu.dirty = true;
    int type = Game.itemIndex(this.state.bagItems[this.state.selectedIndex][0]);

    if (ItemData.attributes[type][2] != 1) {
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
    int itemType = ItemData.attributes[type][1];

    // Column 2 of a bag entry is the current strengthen level; level 0 shows no "+" prefix.
    if (this.state.bagItems[this.state.selectedIndex][2] > 0)
      itemName = itemName + " +" + this.state.bagItems[this.state.selectedIndex][2];

    itemName = itemName + " " + ItemData.names[ItemData.attributes[type][2]][itemType][0];
    itemName = itemName + "| 品级 " + ItemData.gradeNames[ItemData.attributes[type][4]];
    itemName = itemName + "| 强化需要金币" + Game.strengthenGoldCost(this.state.bagItems, this.state.selectedIndex);

    // Shortfalls in gold or in item 700 only add a marker to the text; confirming is still offered
    // either way.
    int enhanceCost = Game.strengthenGoldCost(this.state.bagItems, this.state.selectedIndex);
    if (enhanceCost > this.state.gold)
      itemName = itemName + " [未满足]";

    itemName = itemName + "| 强化需要天星石" + Game.strengthenStoneCost(this.state.bagItems, this.state.selectedIndex) + "个";

    if (this.state.countItem(700) < Game.strengthenStoneCost(this.state.bagItems, this.state.selectedIndex))
      itemName = itemName + " [未满足]";

    itemName = itemName + "| 强化成功率 " + Game.strengthenSuccessRate(this.state.bagItems, this.state.selectedIndex) + "%";

    // Levels below 3 list no failure penalty. Levels 3 to 8 show the level after loss, e.g. level
    // 5 with a loss of 2 shows 3; level 9 and up shows the item vanishing.
    if (this.state.bagItems[this.state.selectedIndex][2] >= 3) {
      itemName = itemName + "| 强化失败惩罚：";
      if (this.state.bagItems[this.state.selectedIndex][2] < 9) {
        int penalty = this.state.bagItems[this.state.selectedIndex][2]
            - Game.strengthenLevelLoss(this.state.bagItems, this.state.selectedIndex);
        itemName = itemName + "装备强化等级降到" + penalty + "级";
      } else if (this.state.bagItems[this.state.selectedIndex][2] > 6) {
        itemName = itemName + "装备消失！";
      }
    }

    // The shown bonus is the next level as a percent, e.g. level 4 shows 5%.
    itemName = itemName + "| 强化成功后，装备固有加成属性强化加成" + (this.state.bagItems[this.state.selectedIndex][2] + 1) + "%";

    String[] menuTitle = {itemName, "确认强化", "取消"};
    // The popup is created lazily at line 23, so it exists before this call.
    this.state.popupMenu.show(1, -1, menuTitle, actions, state);
  }
}
