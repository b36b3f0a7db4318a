/**
 * Moves the equipment in the selected slot back into the bag. With no free bag slot it only shows
 * a two-entry dialog. Otherwise it adds one of that item, blanks the slot's three columns to -1,
 * clears pendingItem and reapplies the equipment to the current player.
 */
final class UnequipAction implements Action {

    private final GameState state;

    UnequipAction(GameState state) {
        this.state = state;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        int result;
        if(GameState.freeSlots(state.bag) == 0)
            result = 1;
        else
        {
            state.addItem(state.bag, state.equipped[state.selectedSlot][0], 1, state.equipped[state.selectedSlot][2]);
            for(int j = 0; j < 3; j++)
                state.equipped[state.selectedSlot][j] = -1;

            state.pendingItem = null;
            state.players[state.currentPlayer].setEquipment(state.equipped);
            result = 0;
        }
        if(result == 1)
        {
            String options[] = (new String[] {
                "\u5305\u88F9\u7A7A\u95F4\u4E0D\u8DB3", "\u8FD4\u56DE"
            });
            state.showDialog(options, 2, 0);
            return;
        }
    }
}
