final class ShowStageOptionsAction implements Action {
    private final GameState game;
    private final int area;
    private final int index;

    ShowStageOptionsAction(GameState game2, int area2, int index2) {
        this.game = game2;
        this.area = area2;
        this.index = index2;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        GameState game2 = this.game;
        int area2 = this.area;
        int index2 = this.index;
        // Shows the description of one reward entry from QuestTable.rewardItems, with a single back
        // option.
        game2.showDialog(new String[]{game2.describeItem(QuestTable.rewardItems[area2][index2][0], QuestTable.rewardItems[area2][index2][2], false), "返回"}, 1, -1);
    }
}
