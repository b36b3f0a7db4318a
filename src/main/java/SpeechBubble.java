import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Simple speech bubble implementation initialized with size and border width. Provides
 * basic growing and pagination animations.
 */
public final class SpeechBubble {

    /** Bubble X position */
    int x;
    /** Bubble Y position */
    int y;
    /** Bubble width in pixels */
    int width;
    /** Bubble height in pixels */
    int height;
    /** Border top width in pixels */
    int borderWidth;
    /** Border top height in pixels */
    int borderHeight;
    /** Single line height in pixels */
    int lineHeight;
    /** Target X */
    int targetX;
    /** Target Y */
    int targetY;
    /** Target width */
    int targetWidth;
    /** Target height */
    int targetHeight;
    /** Direction X */
    private byte dirX;
    /** Direction Y */
    private byte dirY;
    /** Is bubble highlighted */
    boolean highlighted;
    /** Frame image */
    private Image frame;
    /** Text font */
    private Font font;
    /** Text to draw */
    String text;
    /** Text lines grouped in pages */
    String[][] pages;
    /** Active page index */
    int pageIndex;

    /* Alignment */
    private int align;
    /** Is text already formatted */
    private boolean textReady;

    /** Text utilities */
    private DrawUtil textUtil = new DrawUtil();


    /**
     * Creates speech bubble
     *
     * @param frame  frame image, required dimensions are width == height and w % 2 == 0
     * @param font   font for printing text
     * @param width  minimum bubble contents width
     * @param height line height, also the minimum bubble contents height
     * @param bw     not used
     * @param bh     not used
     */
    public SpeechBubble(Image frame, Font font, int width, int height, int bw, int bh) {
        // Falls back to drawn round rectangles when the frame is missing or not a square with an
        // even side, since the tiling below splits it into four equal quarters.
        if (frame == null || frame.getWidth() != frame.getHeight() || frame.getWidth() % 2 != 0) {
            //create default
            borderWidth = 10;
            borderHeight = 4;
        } else {
            this.frame = frame;
            // Each border takes half the frame, so a 20x20 frame gives 10-pixel borders and 10x10
            // tiles.
            borderWidth = frame.getWidth() >> 1;
            borderHeight = frame.getHeight() >> 1;
        }
        this.font = font;
        lineHeight = height;
        // Stored width and height include both borders; a contents width of 100 with 10-pixel
        // borders gives 120.
        this.width = width + (borderWidth << 1);
        this.height = height + (borderHeight << 1);
    }

    /**
     * Prepares drawing text
     *
     * @param text  text to draw
     * @param x     bubble X
     * @param y     bubble Y
     * @param align alignment
     */
    public final void setText(String text, int x, int y, int align) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.align = align;
        // New text is wrapped and paged again on the next animate().
        textReady = false;
        pages = null;
        pageIndex = 0;
    }

    /**
     * Paint bubble to graphics context
     *
     * @param g graphics
     */
    public final void paint(Graphics g) {
        //bubble frame
        if (frame != null) {
            // Tiles the bottom-right quarter of the frame over the inner area, column by column,
            // clipping each tile so it never overdraws a border.
            int tx, ty;
            //repeat center tile to fill the inner area
            for (tx = x + borderWidth, ty = y + borderHeight; tx + borderWidth < x + width; ) {
                //no stretching, only repeating with shrinking to fit if necessary
                int rx = borderWidth, ry = borderHeight;
                // Narrows the last tile in a column or row so it stops at the inner edge instead
                // of stretching.
                if (tx + rx > x + width - borderWidth) {
                    rx = x + width - borderWidth - tx;
                }
                if (ty + ry > y + height - borderHeight) {
                    ry = y + height - borderHeight - ty;
                }
                g.setClip(tx, ty, rx, ry);
                g.drawImage(frame, tx - borderWidth, ty - borderHeight, Graphics.TOP | Graphics.LEFT);

                // Moves down one tile; once the column is full, restarts at the top of the next
                // column.
                if (ty + borderHeight < y + height - borderHeight) {
                    ty += borderHeight;
                } else {
                    ty = y + borderHeight;
                    tx += borderWidth;
                }
            }
            //repeat left border
            for (tx = x, ty = y + borderHeight; ty + borderHeight < y + height;) {
                int ry = borderHeight;
                if (ty + ry > y + height - borderHeight) {
                    ry = y + height - borderHeight - ty;
                }
                g.setClip(tx, ty, borderWidth, ry);
                g.drawImage(frame, tx, ty - borderHeight, Graphics.TOP | Graphics.LEFT);
                ty += borderHeight;
            }
            //repeat right border
            for (tx = x + width - borderWidth, ty = y + borderHeight; ty + borderHeight < y + height;) {
                int ry = borderHeight;
                if (ty + ry > y + height - borderHeight) {
                    ry = y + height - borderHeight - ty;
                }
                g.setClip(tx, ty, borderWidth, ry);
                drawFrameTile(g, frame, 0, borderHeight, borderWidth, borderHeight, Sprite.TRANS_MIRROR, tx, ty, Graphics.TOP | Graphics.LEFT);
                ty += borderHeight;
            }
            //repeat top border
            for (tx = x + borderWidth, ty = y; tx + borderWidth < x + width;) {
                int rx = borderWidth;
                if (tx + rx > x + width - borderWidth) {
                    rx = x + width - borderWidth - tx;
                }
                g.setClip(tx, ty, rx, borderHeight);
                g.drawImage(frame, tx - borderWidth, ty, Graphics.TOP | Graphics.LEFT);
                tx += borderWidth;
            }
            //repeat bottom border
            for (tx = x + borderWidth, ty = y + height - borderHeight; tx + borderWidth < x + width;) {
                int rx = borderWidth;
                if (tx + rx > x + width - borderWidth) {
                    rx = x + width - borderWidth - tx;
                }
                g.setClip(tx, ty, rx, borderHeight);
                drawFrameTile(g, frame, borderWidth, 0, borderWidth, borderHeight, Sprite.TRANS_MIRROR_ROT180, tx, ty, Graphics.TOP | Graphics.LEFT);
                tx += borderWidth;
            }
            //right top corner
            g.setClip(x + width - borderWidth, y, borderWidth, borderHeight);
            drawFrameTile(g, frame, 0, 0, borderWidth, borderHeight, Sprite.TRANS_MIRROR, x + width - borderWidth, y, Graphics.TOP | Graphics.LEFT);
            //right bottom corner
            g.setClip(x + width - borderWidth, y + height - borderHeight, borderWidth, borderHeight);
            drawFrameTile(g, frame, 0, 0, borderWidth, borderHeight, Sprite.TRANS_ROT180, x + width - borderWidth, y + height - borderHeight, Graphics.TOP | Graphics.LEFT);
            //left bottom corner
            g.setClip(x, y + height - borderHeight, borderWidth, borderHeight);
            drawFrameTile(g, frame, 0, 0, borderWidth, borderHeight, Sprite.TRANS_ROT270, x, y + height - borderHeight, Graphics.TOP | Graphics.LEFT);
            //left top corner
            g.setClip(x, y, borderWidth, borderHeight);
            g.drawImage(frame, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            //default
            g.setClip(x, y, width, height);

            // Layered round rectangles, each inset by one pixel, make the outline, red ring and
            // fill.
            g.setColor(0x000000);
            g.fillRect(x, y, width, height);
            g.setColor(0x000000);
            g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 5, 5);
            g.setColor(0xFF0000);
            g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 5, 5);
            if (!highlighted) {
                g.setColor(0x0000FF);
            } else {
                // Fill color shown only while highlighted.
                g.setColor(0xB0D8);
            }
            g.fillRoundRect(x + 3, y + 3, width - 6, height - 6, 5, 5);
        }
        // Text appears only after animate() has finished growing the bubble and built the pages.
        if (textReady && pages != null && pages.length > 0 && pages[0] != null) {
            // Clips to the inner area so long lines cannot spill over the border.
            g.setClip(x + borderWidth, y + borderHeight, width - (borderWidth << 1), height - (borderHeight << 1));
            g.setColor(0xFFFFFF);
            g.setFont(font);
            for (int i = 0; i < pages[pageIndex].length; i++) {
                if (pages[pageIndex][i] == null) {
                    continue;
                }
                // Align -1, 0 and 1 mean left, centre and right; any other value draws no text.
                switch (align) {
                    case -1:
                        g.drawString(pages[pageIndex][i], x + borderWidth, y + borderHeight + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 0:
                        g.drawString(pages[pageIndex][i], x + (width >> 1), y + borderHeight + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 1:
                        g.drawString(pages[pageIndex][i], x + width - borderWidth, y + borderHeight + i * lineHeight, Graphics.TOP | Graphics.RIGHT);
                        break;
                }
            }
        }
    }

    /**
     * Sets highlight effect
     *
     * @param b true to enable else false
     */
    public final void setHighlighted(boolean b) {
        highlighted = b;
    }

    /**
     * Sets target position for expand animation
     *
     * @param x targetX
     * @param y targetY
     * @param w target width
     * @param h target height
     */
    public final void setTarget(int x, int y, int w, int h) {
        // A target equal to the current position leaves the direction from the previous call,
        // which is harmless because animate() then snaps straight to it.
        targetX = x;
        if (this.targetX > this.x) {
            dirX = 1;
        } else if (targetX < this.x) {
            dirX = -1;
        }

        targetY = y;
        if (this.targetY > this.y) {
            dirY = 1;
        } else if (targetY < this.y) {
            dirY = -1;
        }
        targetWidth = w;
        targetHeight = h;
    }

    /**
     * Animates bubble. Should be called in tick.
     */
    public final void animate() {
        // Each axis halves the remaining distance per tick and snaps once within 2 pixels; from 0
        // toward 100 it goes 50, 75, 87, 93, 96, 97, then 100.
        if (dirX > 0) {
            if (x < targetX - 2) {
                x += (targetX - x) >> 1;
            } else if (x != targetX) {
                x = targetX;
            }
        } else if (dirX < 0) {
            if (x > targetX + 2) {
                x -= (x - targetX) >> 1;
            } else if (x != targetX) {
                x = targetX;
            }
        }
        if (dirY > 0) {
            if (y < targetY - 2) {
                y += (targetY - y) >> 1;
            } else if (y != targetY) {
                y = targetY;
            }
        } else if (dirY < 0) {
            if (y > targetY + 2) {
                y -= (y - targetY) >> 1;
            } else if (y != targetY) {
                y = targetY;
            }
        }
        // Size only grows toward its target; a smaller target is set at once.
        if (width < targetWidth - 2) {
            width += (targetWidth - width) >> 1;
        } else if (width != targetWidth) {
            width = targetWidth;
        }
        if (height < targetHeight - 2) {
            height += (targetHeight - height) >> 1;
        } else if (height != targetHeight) {
            height = targetHeight;
        }
        // Paging runs once per text, on the first tick where position and size have all reached
        // their targets, so wrapping uses the final inner width.
        if (!textReady && x == targetX && y == targetY && width == targetWidth && height == targetHeight) {
            textReady = true;
            if (pages == null) {
                // A '|' is appended to the text before wrapping, and 2 pixels are kept spare at
                // the right edge.
                String[] lines = DrawUtil.wrapText(text + '|', font, width - (borderWidth << 1) - 2);
                // Lines per page from the inner height; 60 pixels inside with 15-pixel lines gives
                // 4.
                int pageLineCount = (height - (borderHeight << 1)) / lineHeight;
                if (lines.length <= pageLineCount) {
                    pages = new String[1][lines.length];
                    System.arraycopy(lines, 0, pages[0], 0, lines.length);
                    return;
                }
                // Rounds up, so 10 lines at 4 per page gives 3 pages, the last holding 2 lines and
                // 2 null slots that paint skips.
                int pageCount = lines.length / pageLineCount;
                if (lines.length % pageLineCount != 0) {
                    ++pageCount;
                }
                pages = new String[pageCount][pageLineCount];
                for (int i = 0; i < pages.length; i++) {
                    int lc = pageLineCount;
                    // Only the last page can be short; the remainder gives its line count.
                    if (i * pageLineCount + pageLineCount > lines.length) {
                        lc = lines.length % pageLineCount;
                    }
                    System.arraycopy(lines, i * pageLineCount, pages[i], 0, lc);
                }
            }
        }
    }

    /**
     * Turns bubble 1 page back
     */
    public final void prevPage() {
        // Stops at the first page.
        if (pageIndex > 0) {
            --pageIndex;
        }
    }

    /**
     * Turns bubble 1 page forward
     */
    public final void nextPage() {
        if (pages != null && pages.length > 0 && pages[0] != null) {
            // Stops at the last page; without pages the index is left as it is.
            if (pageIndex < pages.length - 1) {
                ++pageIndex;
            }
        }
    }

    /**
     * Draws single tile from frame to graphics
     *
     * @param g         graphics
     * @param image     image to draw
     * @param srcX      source X
     * @param srcY      source Y
     * @param srcWidth  source width
     * @param srcHeight source height
     * @param transform sprite transform applied to the region
     * @param destX     target X
     * @param destY     target Y
     * @param anchor    not used, the region is always anchored top left
     */
    private static void drawFrameTile(Graphics g, Image image, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int destX, int destY, int anchor) {
        // Always anchored at the top left; the anchor argument is ignored.
        g.drawRegion(image, srcX, srcY, srcWidth, srcHeight, transform, destX, destY, 0);
    }

}
