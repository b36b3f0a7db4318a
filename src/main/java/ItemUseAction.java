/**
 * Item selection check action
 */
final class ItemUseAction implements Action {

    private final GameState owner;


    /**
     * Creates new ItemUseAction.
     *
     * @param owner owning game state
     */
    ItemUseAction(GameState owner) {
        this.owner = owner;
    }

    public final void perform(Menu m, GameState targetRef) {
        m.dirty = true;
        // A result of 1 means the selected item cannot be used.
        if (owner.useSelectedItem() == 1) {
            owner.showDialog(new String[]{"该物品不能被使用", "返回"}, 2, 0);
        }
    }
}
