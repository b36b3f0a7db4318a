final class EnhanceFailAction implements Action {
    private final EquipStrengthenAction owner;

    EnhanceFailAction(EquipStrengthenAction owner) {
        this.owner = owner;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        int result;
        GameState target = this.owner.state;

        int goldCost = GameState.strengthenGoldCost(target.bag, target.selectedSlot);
        int stoneCost = GameState.strengthenStoneCost(target.bag, target.selectedSlot);
        // Stone is item 700; both gold and stones must cover this level's cost before the enhance
        // state is set to start the strengthen.
        if (goldCost <= target.gold && stoneCost <= target.countItem(700)) {
            target.enhanceState = 0;
            target.enhanceTimer = 0;
            result = 0;
        } else {
            result = 1;
        }

        if (result == 1) {
            String[] messages = new String[]{"强化条件不满足，无法强化！", "返回"};
            this.owner.state.showDialog(messages, 2, 0);
        }
    }
}
