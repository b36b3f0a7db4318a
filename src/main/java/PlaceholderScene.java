/**
 * Monster2 subclass that adds nothing beyond passing group to its constructor.
 */
public final class PlaceholderScene extends Monster2 {
    public PlaceholderScene(int group) {
        super(group);
    }
}
