import javax.microedition.lcdui.Font;

/**
Interface containing default fonts
 */
public interface Fonts {

    // Small font (0x0, 0x0, 0x8)
    public static final Font smallFont = Font.getFont(0x0, 0x0, 0x8);

    // Large font (0x0, 0x0, 0x10)
    public static final Font largeFont = createLargeFont();

    /**
     * Only the size-16 font is returned.
     */
    static Font createLargeFont() {
        // The result of this lookup is discarded
        Font.getFont(0x0, 0x0, 0x0);
        return Font.getFont(0x0, 0x0, 0x10);
    }
}
