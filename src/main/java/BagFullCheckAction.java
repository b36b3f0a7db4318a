/**
 * Handles a menu choice on the selected item slot. It marks the menu for redraw and looks up the
 * item's type. Through that type's row in ActionTable.itemInfo, it either calls
 * GameState.withdrawItem and shows a two-entry dialog when that returns 1, or opens the amount
 * picker using the slot's column 1 count.
 */
final class BagFullCheckAction implements Action {

    private final GameState state;

    BagFullCheckAction(GameState state) {
        this.state = state;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        // Column 2 of the item's row chooses the path: 1 needs a bag check, 0, 2 and 3 open the
        // amount picker.
        int type = GameState.itemType(state.itemSlots[state.selectedSlot][0]);
                switch(ActionTable.itemInfo[type][2])
                {
                case 1:
                    int bagFullResult = GameState.withdrawItem(state, 1);
                    if(bagFullResult == 1)
                    {
                        String items[] = (new String[] {
                            "\u5305\u88F9\u5DF2\u6EE1", "\u8FD4\u56DE"
                        });
                        state.showDialog(items, 2, 0);
                        // Returning here skips the break. Any other withdrawItem result reaches
                        // the break with no dialog, and a type whose column 2 is outside 0 to 3
                        // does nothing.
                        return;
                    }
                    break;

                case 0:
                case 2:
                case 3:
                    GameState.showAmountPicker(state, 6, state.itemSlots[state.selectedSlot][1], 1, state.itemSlots[state.selectedSlot][1], "");
                    break;
                }
    }
}
