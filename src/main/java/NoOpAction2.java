final class NoOpAction2 implements Action {
  NoOpAction2(Game state) {
  }

  /**
   * Only marks the menu for redraw and changes no state.
   */
  public final void execute(Menu menu, Game state) {
    menu.dirty = true;
  }
}
