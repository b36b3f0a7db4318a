/**
 * Menu option that just flags the menu dirty; the constructor argument goes unused.
 */
final class NoOpAction3 implements Action {
    NoOpAction3(EquipStrengthenAction equipStrengthenAction) {
    }

    public final void perform(Menu menu, GameState state) {
        menu.dirty = true;
    }
}
