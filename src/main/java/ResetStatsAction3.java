/**
 * Refunds the current player's allocated attribute points for 100000 gold. With enough gold it
 * passes each allocated value, negated, to addAttributes and deducts the fee; otherwise nothing
 * changes. Either way a two-entry dialog reports the result.
 */
final class ResetStatsAction3 implements Action {

    private final GameState state;

    ResetStatsAction3(GameState state) {
        this.state = state;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        String[] options;
        int result;
        // resetting the allocated attribute points costs 100000 gold
        if(state.gold < 100000)
            result = 1;
        else
        {
            // Exactly 100000 gold passes the check and leaves 0 after the fee.
            state.players[state.currentPlayer].addAttributes(-state.players[state.currentPlayer].allocStrength, -state.players[state.currentPlayer].allocAgility, -state.players[state.currentPlayer].allocIntellect, -state.players[state.currentPlayer].allocStamina);
            state.gold -= 100000;
            result = 0;
        }
        if(result == 1)
        {
            options = (new String[] {
                "\u91D1\u5E01\u4E0D\u8DB3\uFF01", "\u8FD4\u56DE"
            });
            state.showDialog(options, 2, 0);
        } else
        if(result == 0)
        {
            options = (new String[] {
                "\u91CD\u7F6E\u6210\u529F\uFF01", "\u8FD4\u56DE"
            });
            state.showDialog(options, 2, 0);
        }
        return;
    }
}
