import javax.microedition.lcdui.Font;

/**
Interface containing default fonts
 */
public interface Fonts {

    // Small system font
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // Large system font
    public static final Font largeFont = createLargeFont();

    /**
     * Looks up the large system font.
     */
    static Font createLargeFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }
}
