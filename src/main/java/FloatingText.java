import javax.microedition.lcdui.Font;

/**
 * Scrolling text used to display messages
 */
public final class FloatingText {

    /** Text width */
    int width;
    /** Text height */
    int height;

    /** Text */
    String text;
    /** Mode */
    int mode;

    /* Actual position */
    /** offset X */
    int offsetX;
    /** offset Y */
    int offsetY;
    /** Target X */
    int targetX;
    /** Target Y */
    int targetY;

    /** Text anchor */
    int anchor;
    /** Text font */
    Font font;
    /** Text color */
    int color;
    /** Shadow color */
    int shadow;

    /** Text utilities */
    private DrawUtil textUtil = new DrawUtil();


    /**
     * Configures FloatingText. The mode is always 1 (text starts left of the screen).
     *
     * @param to     not used
     * @param text   text to display
     * @param anchor anchor, also the X position in mode 2
     * @param y      Y position in mode 1
     * @param destX  target X in mode 1
     * @param destY  target Y in mode 2
     * @param font   font to use
     * @param extent not used
     * @param color  not used
     */
    public final void configure(int to, String text, int anchor, int y, int destX, int destY, Font font, int extent, int color) {
        // A null text leaves every field unchanged.
        if (text == null) {
            return;
        }
        this.font = font;
        this.text = text;
        width = font.stringWidth(this.text);
        // Three extra pixels of height, presumably room for the shadow.
        height = font.getHeight() + 3;
        // Mode is fixed to 1, so the case 2 branch is never reached.
        this.mode = 1;
        this.anchor = anchor;
        this.color = 0xFFFF00;
        shadow = 0xFF0000;

        switch (this.mode) {
            case 1:
                // Starts fully off the left edge, one text width before 0, and slides to destX on
                // the given Y.
                offsetX = 0 - width;
                targetX = destX;
                targetY = y;
                offsetY = y;
                return;
            case 2:
                offsetY = 0 - height;
                targetY = destY;
                targetX = anchor;
                offsetX = anchor;
                break;
        }
    }
}
