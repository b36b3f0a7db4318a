/**
 * Callback run when a menu option is chosen; it receives the menu and the game state.
 */
public interface Action {
    void perform(Menu menu, GameState gameState);
}
