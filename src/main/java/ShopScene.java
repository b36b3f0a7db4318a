/**
 * Monster2 subclass whose onEnter does nothing; its constructor only passes group up.
 */
public final class ShopScene extends Monster2 {

    public ShopScene(int group) {
        super(group);
    }

    public final void onEnter() {
    }
}
