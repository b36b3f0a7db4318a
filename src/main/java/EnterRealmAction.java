/**
 * Menu option that restores the current player and then tries to enter the realm numbered realm.
 * When realm indexes realmNames, entry needs the player's level to reach realmLevels for it. On
 * success the indices are reset, subIndex takes the realm, realmIndex returns to 0, mapId is read
 * from that quest entry, and the state is set to 14 before the map loads. A lower level shows a
 * warning dialog instead. For larger indices, realmIndex becomes 0. Only when unlockedRealm is set
 * and realm is 3 does a confirm menu offer ResetStatsAction or cancel, and popupMenu is created if
 * it is absent.
 */
final class EnterRealmAction implements Action {
    private final GameState game;
    private final int realm;

    EnterRealmAction(GameState game, int realm) {
        this.game = game;
        this.realm = realm;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        this.game.players[this.game.currentPlayer].restore();
        if (this.realm < GameTables.realmNames.length) {
            this.game.realmIndex = this.realm;
            if (this.game.players[this.game.currentPlayer].level >= GameTables.realmLevels[this.game.realmIndex]) {
                this.game.stageIndex = 0;
                this.game.subIndex = this.game.realmIndex;
                this.game.branchIndex = 0;
                this.game.realmIndex = 0;
                this.game.mapId = GameTables.realmQuests[this.game.realmIndex][this.game.stageIndex][this.game.subIndex][0];
                this.game.mapStep = 0;
                this.game.setState(14, 0);
                this.game.loadMap(3, 3, 2);
                return;
            }
            GameState.showDialog(this.game, new String[]{new StringBuffer().append(GameTables.realmNames[this.game.realmIndex]).append("对于现在的你来说太过危险，还不适合进入这里，请修炼到").append(GameTables.realmLevels[this.game.realmIndex]).append("级以上再来吧").toString(), "返回"}, 2, 0);
        } else {
            this.game.realmIndex = 0;
            if (this.game.unlockedRealm && this.realm == 3) {
                Action[] actions = new Action[]{new ResetStatsAction(this.game), new CancelAction(this.game)};
                if (this.game.popupMenu == null) {
                    this.game.popupMenu = new Menu();
                }
                this.game.popupMenu.show(2, 0, new String[]{"是否确认进入幻镜之门，此地非常的危险，建议进入等级50级", "确定", "返回"}, actions, this.game);
            }
        }
    }
}
