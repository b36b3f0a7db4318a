/**
 * Menu option that only marks the menu dirty; its constructor argument is ignored.
 */
final class EmptyAction implements Action {
    EmptyAction(SkillInfoAction skillInfoAction) {
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
    }
}
