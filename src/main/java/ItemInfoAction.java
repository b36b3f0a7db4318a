final class ItemInfoAction implements Action {
  private final Game state;

  ItemInfoAction(Game state) {
    this.state = state;
  }

  public final void execute(Menu menu, Game state) {
    menu.dirty = true;
    int type = Game.itemIndex(this.state.bagItems[this.state.selectedIndex][0]);
    // Attribute column 3 divided by 10 is passed as the sell value; kind 1 items sell singly,
    // stackable kinds use the amount picker.
    int level = ItemData.attributes[type][3] / 10;
    int subType = ItemData.attributes[type][1];
    String name = ItemData.names[ItemData.attributes[type][2]][subType][0];

    switch (ItemData.attributes[type][2]) {
      case 1:
        if (this.state.bagItems[this.state.selectedIndex][2] > 0)
          name = " +" + this.state.bagItems[this.state.selectedIndex][2] + name;
        Game.confirmSell(this.state, 1, level, name);
        break;
      case 0:
      case 2:
      case 3:
        Game.showAmountPicker(this.state, 8, 1, 1, this.state.bagItems[this.state.selectedIndex][1], name);
    }
  }
}
