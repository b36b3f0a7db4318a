/**
 * Only marks the menu dirty; the constructor ignores its argument.
 */
final class NoOpAction2 implements Action {
  NoOpAction2(GameState state) {
  }

  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
  }
}
