/**
 * Sets map 3 with step 0, facing 2, mode 2 and view 32, 0, then switches to state 14 before
 * loading map 3.
 */
final class ResetStatsAction implements Action {
  private final GameState state;

  ResetStatsAction(GameState state) {
    this.state = state;
  }

  public final void perform(Menu menu, GameState state) {
    menu.dirty = true;
    this.state.mapId = 3;
    this.state.mapStep = 0;
    this.state.facing = 2;
    this.state.mapMode = 2;
    this.state.viewX = 32;
    this.state.viewY = 0;
    this.state.setState(14, 0);
    this.state.loadMap(3, 3, 2);
  }
}
