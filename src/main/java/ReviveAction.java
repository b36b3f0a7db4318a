final class ReviveAction implements Action {
    private final GameState game;

    ReviveAction(GameState game2) {
        this.game = game2;
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
        GameState game2 = this.game;
        GameState game3 = game2;
        // sceneId 12 is set only while the SMS payment below runs; both outcomes set it back to 11.
        game2.sceneId = 12;
        // Revive succeeds only when the SMS payment returns 0 (sent); on success the player returns at full HP
        // with a 3000 cooldown.
        if (game3.smsSender.sendPayment((byte) 12) == 0) {
            game3.sceneId = 11;
            game3.players[game3.currentPlayer].dead = false;
            game3.players[game3.currentPlayer].active = true;
            game3.players[game3.currentPlayer].setHp(game3.players[game3.currentPlayer].maxHp);
            game3.players[game3.currentPlayer].setCooldown(3000);
            game3.setState(2, 0);
            game3.showDialog(new String[]{"您已经复活！", "确定"}, 2, 0);
            return;
        }
        game3.sceneId = 11;
        game3.showDialog(new String[]{"原地复活失败！", "确定"}, 2, 0);
    }
}
