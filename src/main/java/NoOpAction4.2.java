final class NoOpAction4 implements MenuAction {

    NoOpAction4(GameState game) {
    }

    public final void execute(Menu menu, GameState game) {
        // Only marks the menu for redraw.
        menu.dirty = true;
    }
}
