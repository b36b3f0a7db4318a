/**
 * Storage menu action
 */
final class WarehouseFullAction implements Action {

    private final GameState owner;


    /**
     * Creates new WarehouseFullAction.
     */
    WarehouseFullAction(GameState owner) {
        this.owner = owner;
    }

    public final void perform(Menu m, GameState targetRef) {
        m.dirty = true;
        // The item's kind (column 2 of its row) chooses: equipment is stored at once, the other
        // kinds open the amount picker.
        switch (ActionTable.itemInfo[GameState.itemType(owner.bag[owner.selectedSlot][0])][2]) {
            case 1:
                // A result of 1 from depositItem means the warehouse is full.
                if (GameState.depositItem(owner, 1) == 1) {
                    owner.showDialog(new String[]{"仓库已满", "返回"}, 2, 0);
                }
                break;
            case 0:
            case 2:
            case 3:
                GameState.showAmountPicker(owner, 5, owner.bag[owner.selectedSlot][1], 1, owner.bag[owner.selectedSlot][1], "");
        }
    }
}
