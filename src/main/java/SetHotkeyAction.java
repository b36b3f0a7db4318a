/**
 * Menu option that binds the item in the selected bag slot to a hotkey. An item whose itemInfo
 * column 2 is nonzero gets a refusal dialog. Otherwise its slot type's slotInfo value picks hotkey
 * row 0 or 1, and any other value leaves the hotkeys unchanged without a message.
 */
final class SetHotkeyAction implements Action {
    private final GameState game;

    SetHotkeyAction(GameState game) {
        this.game = game;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        int typeIdx = GameState.itemType(this.game.bag[this.game.selectedSlot][0]);
        boolean invalid = false;
        if (ActionTable.itemInfo[typeIdx][2] != 0) {
            invalid = true;
        } else {
            int slotType = ActionTable.itemInfo[typeIdx][1];
            switch (ActionTable.slotInfo[slotType][0]) {
                case 0:
                    this.game.hotkeys[0][1] = this.game.bag[this.game.selectedSlot][0];
                    break;
                case 1:
                    this.game.hotkeys[1][1] = this.game.bag[this.game.selectedSlot][0];
                    break;
            }
        }
        if (invalid) {
            this.game.showDialog(new String[]{"该物品不能设置快捷键", "返回"}, 2, 0);
        }
    }
}
