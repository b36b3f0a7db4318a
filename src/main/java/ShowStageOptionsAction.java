final class ShowStageOptionsAction implements Action {
    private final GameState game;
    private final int quest;
    private final int index;

    ShowStageOptionsAction(GameState game, int quest, int index) {
        this.game = game;
        this.quest = quest;
        this.index = index;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        // Shows the description of one reward entry from QuestTable.rewardItems, with a single back
        // option.
        this.game.showDialog(new String[]{this.game.describeItem(QuestTable.rewardItems[this.quest][this.index][0], QuestTable.rewardItems[this.quest][this.index][2], false), "返回"}, 1, -1);
    }
}
