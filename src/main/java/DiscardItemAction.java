final class DiscardItemAction implements Action {
  private final Game state;

  DiscardItemAction(Game state) {
    this.state = state;
  }

  /**
   * Kind 1 items are discarded singly with a yes/no prompt. Kind 0 items open an amount picker
   * bounded by the stack count in column 1. Other kinds do nothing.
   */
  public final void execute(Menu menu, Game state) {
    menu.dirty = true;
    int type = Game.itemIndex(this.state.bagItems[this.state.selectedIndex][0]);
    int displayName = ItemData.attributes[type][1];
    String prompt = "是否确定要丢弃";

    switch (ItemData.attributes[type][2]) {
      case 1:
        // Level 0 items show no "+N" prefix.
        if (this.state.bagItems[this.state.selectedIndex][2] > 0)
          prompt = prompt + "+" + this.state.bagItems[this.state.selectedIndex][2] + " ";

        prompt = prompt + ItemData.names[ItemData.attributes[type][2]][displayName][0];
        Game.confirmDiscard(this.state, 1, prompt);
        break;
      case 0:
        String itemName = "" + ItemData.names[ItemData.attributes[type][2]][displayName][0];
        Game.showAmountPicker(this.state, 0, 1, 1, this.state.bagItems[this.state.selectedIndex][1], itemName);
    }
  }
}
