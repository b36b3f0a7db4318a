/**
 * Marks the menu dirty and shows skill info for the GameState held by the wrapped SkillInfoAction.
 */
final class CallbackAction implements Action {

    private final SkillInfoAction skillInfoAction;

    CallbackAction(SkillInfoAction skillinfoaction) {
        skillInfoAction = skillinfoaction;
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        GameState.showSkillInfo(skillInfoAction.game);
    }
}
