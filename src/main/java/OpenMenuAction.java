/**
 * Marks the menu dirty and switches the held GameState to state 18, with 0 as the second argument.
 */
final class OpenMenuAction implements Action {

    private final GameState game;

    OpenMenuAction(GameState gamestate) {
        game = gamestate;
    }

    public final void perform(Menu menu, GameState gamestate) {
        menu.dirty = true;
        game.setState(18, 0);
    }
}
