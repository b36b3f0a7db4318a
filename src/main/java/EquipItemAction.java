/**
 * Equips the item in the selected bag slot. The slot must be valid and non-empty, and the item
 * type's itemInfo column 2 must be 1. The player's level and four stats must then meet the
 * requirements row named by itemInfo column 1. The item id's hundreds value picks one of six
 * equipment slots. The item moves into equipped, and any item already there goes back to the bag.
 * pendingItem is then cleared and the table is pushed to the player. Failing checks show one of
 * two dialogs, and success shows nothing.
 */
final class EquipItemAction implements Action {

    private final GameState game;

    EquipItemAction(GameState gamestate) {
        game = gamestate;
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        int result;
        int k;

        // Because || short-circuits, result is assigned the item type only when every slot check
        // passes; any failure jumps straight to result 2.
        if ((game.selectionState != 0 || game.selectedSlot < 0 || game.selectedSlot >= game.bag.length || game.bag[game.selectedSlot][1] <= 0) || (ActionTable.itemInfo[result = GameState.itemType(game.bag[game.selectedSlot][0])][2] != 1)) {
            result = 2;
        } else {
            // k is reused: first as the requirements row for this item type, and later as the id
            // of the item being swapped out.
            k = ActionTable.itemInfo[result][1];
            if (game.players[game.currentPlayer].level < ActionTable.requirements[k][0]
                    || game.players[game.currentPlayer].strength < ActionTable.requirements[k][1]
                    || game.players[game.currentPlayer].agility < ActionTable.requirements[k][2]
                    || game.players[game.currentPlayer].intellect < ActionTable.requirements[k][3]
                    || game.players[game.currentPlayer].stamina < ActionTable.requirements[k][4]) {
                result = 1;
            } else // What equipment piece is this item?
            {
                result = -1;
                // For example, id 612 gives 6 and slot 1. Ids whose hundreds value is 0, 7 or
                // higher match no case and are reported as not equippable.
                switch (game.bag[game.selectedSlot][0] / 100) {
                    case 2:
                        result = 0;
                        break;

                    case 6:
                        result = 1;
                        break;

                    case 1:
                        result = 2;
                        break;

                    case 3:
                        result = 3;
                        break;

                    case 4:
                        result = 4;
                        break;

                    case 5:
                        result = 5;
                        break;
                }
                if (result == -1) {
                    result = 2;
                } else {
                    // -1 in field 0 marks an empty equipment slot, the same marker the bag row is
                    // reset to below.
                    if (game.equipped[result][0] == -1) {
                        game.equipped[result][0] = game.bag[game.selectedSlot][0];
                        game.equipped[result][1] = 1;
                        game.equipped[result][2] = game.bag[game.selectedSlot][2];
                        for (int l = 0; l < 3; l++) {
                            game.bag[game.selectedSlot][l] = -1;
                        }

                    } else {
                        // The old item's id and extra value are saved before the slot is
                        // overwritten, so they can be returned to the bag.
                        k = game.equipped[result][0];
                        int oldExtra = game.equipped[result][2];
                        game.equipped[result][0] = game.bag[game.selectedSlot][0];
                        game.equipped[result][1] = 1;
                        game.equipped[result][2] = game.bag[game.selectedSlot][2];
                        for (int j = 0; j < 3; j++) {
                            game.bag[game.selectedSlot][j] = -1;
                        }

                        // This runs after the selected bag row is reset to -1, so at least that
                        // row is empty when addItem is called.
                        game.addItem(game.bag, k, 1, oldExtra);
                    }
                    game.pendingItem = null;
                    // setEquipment is called only on a successful equip and receives the whole
                    // updated equipped table.
                    game.players[game.currentPlayer].setEquipment(game.equipped);
                    result = 0;
                }
            }
        }
        // Result 1 means the stat requirements failed and result 2 means the item cannot be
        // equipped; result 0 returns with no dialog.
        if (result == 1) {
            game.showDialog(new String[]{"\u4e0d\u6ee1\u8db3\u88c5\u5907\u6761\u4ef6", "\u8fd4\u56de"}, 2, 0);

            return;
        }
        if (result == 2) {
            game.showDialog(new String[]{"\u8be5\u7269\u54c1\u65e0\u6cd5\u88ab\u88c5\u5907", "\u8fd4\u56de"}, 2, 0);

        }
    }
}
