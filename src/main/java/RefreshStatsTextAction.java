/**
 * Applies the stored attribute changes to the current player through addAttributes. It then
 * rebuilds the three rows of statTexts from the player's fields and sizes one box per row in
 * boxSizes. Row 0 uses level, hp, mp and the two experience values; row 1 uses attack, defense,
 * hitRate, dodgeRate and both regenerations; row 2 uses the four attributes and attributePoints.
 */
final class RefreshStatsTextAction implements Action {

    private final int strength;
    private final int agility;
    private final int intellect;
    private final int stamina;
    private final GameState state;

    RefreshStatsTextAction(GameState state, int strength, int agility, int intellect, int stamina) {
        this.state = state;
        this.strength = strength;
        this.agility = agility;
        this.intellect = intellect;
        this.stamina = stamina;
    }

    public final void perform(Menu menu, GameState game) {
        menu.dirty = true;
        // addAttributes runs first, so every text below shows the values after the change.
        state.players[state.currentPlayer].addAttributes(strength, agility, intellect, stamina);
        // statTexts rows must already exist with at least 5, 6 and 5 entries. Entries past those
        // are kept and are still measured below.
        state.statTexts[0][0] = new StringBuffer().append("\u7B49\u7EA7 ").append(state.players[state.currentPlayer].level).toString();
        state.statTexts[0][1] = new StringBuffer().append("\u751F\u547D\u503C ").append(state.players[state.currentPlayer].hp).append("/").append(state.players[state.currentPlayer].maxHp).toString();
        state.statTexts[0][2] = new StringBuffer().append("\u9B54\u6CD5\u503C ").append(state.players[state.currentPlayer].mp).append("/").append(state.players[state.currentPlayer].maxMp).toString();
        state.statTexts[0][3] = new StringBuffer().append("\u5F53\u524D\u7ECF\u9A8C\u503C ").append(state.players[state.currentPlayer].exp).toString();
        state.statTexts[0][4] = new StringBuffer().append("\u5347\u7EA7\u7ECF\u9A8C\u503C ").append(state.players[state.currentPlayer].nextExp).toString();
        state.statTexts[1][0] = new StringBuffer().append("\u653B\u51FB\u529B ").append(state.players[state.currentPlayer].attack).toString();
        state.statTexts[1][1] = new StringBuffer().append("\u9632\u5FA1\u529B ").append(state.players[state.currentPlayer].defense).toString();
        state.statTexts[1][2] = new StringBuffer().append("\u547D\u4E2D\u7387 ").append(state.players[state.currentPlayer].hitRate).toString();
        state.statTexts[1][3] = new StringBuffer().append("\u95EA\u907F\u7387 ").append(state.players[state.currentPlayer].dodgeRate).toString();
        // regeneration values are stored in hundredths
        int hpWhole = state.players[state.currentPlayer].hpRegen / 100;
        int hpFraction = state.players[state.currentPlayer].hpRegen % 100;
        String s = ".";
        // A fraction under 10 needs a leading zero: hpRegen 305 gives 3 and 5, shown as 3.05,
        // while 350 shows as 3.50.
        if(hpFraction < 10)
            s = ".0";
        state.statTexts[1][4] = new StringBuffer().append("\u56DE\u8840 ").append(hpWhole).append(s).append(hpFraction).toString();
        int mpWhole = state.players[state.currentPlayer].mpRegen / 100;
        int mpFraction = state.players[state.currentPlayer].mpRegen % 100;
        String s1 = ".";
        if(mpFraction < 10)
            s1 = ".0";
        state.statTexts[1][5] = new StringBuffer().append("\u56DE\u84DD ").append(mpWhole).append(s1).append(mpFraction).toString();
        state.statTexts[2][0] = new StringBuffer().append("\u529B\u91CF ").append(state.players[state.currentPlayer].strength).toString();
        state.statTexts[2][1] = new StringBuffer().append("\u654F\u6377 ").append(state.players[state.currentPlayer].agility).toString();
        state.statTexts[2][2] = new StringBuffer().append("\u667A\u529B ").append(state.players[state.currentPlayer].intellect).toString();
        state.statTexts[2][3] = new StringBuffer().append("\u4F53\u8D28 ").append(state.players[state.currentPlayer].stamina).toString();
        state.statTexts[2][4] = new StringBuffer().append("\u5C5E\u6027\u70B9 ").append(state.players[state.currentPlayer].attributePoints).toString();
        // boxSizes is replaced by one 4-int row per statTexts row; columns 2 and 3 stay 0 here.
        state.boxSizes = new int[state.statTexts.length][4];
        for(int row = 0; row < state.boxSizes.length; row++)
        {
            for(int col = 0; col < state.boxSizes[row].length; col++)
                state.boxSizes[row][col] = 0;

        }

        for(int row = 0; row < state.statTexts.length; row++)
        {
            for(int col = 0; col < state.statTexts[row].length; col++)
            {
                if(state.statTexts[row][col] == null)
                    continue;
                // Column 0 ends as the widest non-null text plus 3 pixels.
                int textWidth = 3 + Fonts.smallFont.stringWidth(state.statTexts[row][col]);
                if(state.boxSizes[row][0] < textWidth)
                    state.boxSizes[row][0] = textWidth;
            }

            // Column 1 allows 22 pixels per entry, and null entries are counted too.
            state.boxSizes[row][1] = 22 * state.statTexts[row].length;
        }

    }
}
