/*
 * Drawing helpers for MIDP screens: most clip the Graphics to one cell of an image strip or atlas
 * and shift the image so only that cell shows, while others draw outlined text, wrap text, load
 * images and rewrite alpha. An instance holds a Random and a 0 to 90 degree sine table, and the
 * private sin and cos fold any angle onto that table for drawGearIcon. The drawing methods that
 * take an Image return early on null, which matches loadImage returning null on failure. Several
 * of them leave the clip set to the last region drawn.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
  private Random random;
  // sine of 0..90 degrees, fixed point with 16384 as 1.0
  private short[] sinTable = {
      0, 286, 571, 858, 1143, 1428, 1712, 1997, 2280, 2562, 2844, 3126, 3406, 3684, 3963, 4240,
      4515, 4790, 5062, 5332, 5603, 5872, 6137, 6401, 6663, 6923, 7182, 7438, 7692, 7942, 8192, 8437, 8681, 8922,
      9161, 9397, 9630, 9859, 10085, 10310, 10531, 10749, 10962, 11173, 11381, 11585, 11785, 11983, 12174, 12365,
      12550, 12732, 12910, 13084, 13254, 13421, 13582, 13741, 13893, 14044, 14188, 14329, 14465, 14598, 14725,
      14848, 14966, 15081, 15191, 15296, 15396, 15491, 15582, 15668, 15748, 15825, 15897, 15964, 16025, 16082,
      16134, 16182, 16223, 16261, 16293, 16321, 16344, 16361, 16374, 16380, 16384
  };

  public static int scaleFrom320(int value, int scale, int base) {
    return value * 50 / 320;
  }

  public static int max(int a, int b) {
    return a > b ? a : b;
  }

  public static int min(int a, int b) {
    return a > b ? b : a;
  }

  public static int abs(int value) {
    return value > 0 ? value : -value;
  }

  public static int fixedThousand(int a, int b) {
    return 1000;
  }

  public DrawUtil() {
    this.random = new Random();
  }

  /**
   * The result runs from min to max inclusive: the raw int is made non-negative, taken modulo the
   * range size and shifted by min, so min 3 and max 5 give 3, 4 or 5. When max is below min a
   * message is printed, but the method goes on.
   */
  public final int randomInRange(int min, int max) {
    if (max < min) {
      System.out.println("error = -1");
    }
    int rand = this.random.nextInt();
    if (rand < 0) {
      rand = -rand;
    }
    return rand % (1 + max - min) + min;
  }

  public static void fillColorRect(Graphics g, int color, int x, int y, int width, int height) {
    g.setColor(color);
    g.setClip(0, y, width, height);
    g.fillRect(0, y, width, height);
  }

  public static void drawNumber(Graphics g, Image digitImage, int num, int x, int y) {
    if (digitImage == null) {
      return;
    }

    String numStr = "" + num;
    int digitWidth = digitImage.getWidth() / 10;
    int digitHeight = digitImage.getHeight();
    int digit = 0;

    for (int i = 0; i < numStr.length(); i++) {
      if (numStr.charAt(i) - '0' >= 0 && numStr.charAt(i) - '0' < 10) {
        digit = numStr.charAt(i) - '0';
      }
      g.setClip(x + i * digitWidth, y, digitWidth, digitHeight);
      // The strip holds ten equal-width digit cells, 0 to 9 from left to right, so clipping to one
      // cell and shifting the strip left by digit cells shows only that digit. With 8-pixel cells,
      // 42 draws 4 with the strip at x - 32, then 2 with it at x + 8 - 16.
      g.drawImage(digitImage, x + (i - digit) * digitWidth, y, 0);
    }
  }

  /**
   * Atlas glyphs are 8-pixel cells: digits use cells 0 to 9, and . + - / ^ | use cells 10 to 15.
   * Any other character falls back to the font and is outlined unless outlineColor is -1; it
   * advances by its font width instead of 8.
   */
  public final void drawIconText(Graphics g, Image iconAtlas, String text, Font font, int textX, int textY,
      int textColor, int outlineColor, int clipX, int clipY, int clipW, int clipH) {
    if (iconAtlas == null) {
      return;
    }

    int offsetX = 0;
    int glyphHeight = iconAtlas.getHeight();

    for (int i = 0; i < text.length(); i++) {
      int glyphIndex;
      if (text.charAt(i) == '.') {
        glyphIndex = 10;
      } else if (text.charAt(i) == '+') {
        glyphIndex = 11;
      } else if (text.charAt(i) == '-') {
        glyphIndex = 12;
      } else if (text.charAt(i) == '/') {
        glyphIndex = 13;
      } else if (text.charAt(i) == '^') {
        glyphIndex = 14;
      } else if (text.charAt(i) == '|') {
        glyphIndex = 15;
      } else if (text.charAt(i) - '0' >= 0 && text.charAt(i) - '0' < 10) {
        glyphIndex = text.charAt(i) - '0';
      } else {
        glyphIndex = 999;
      }

      if (glyphIndex == 999) {
        g.setClip(clipX, clipY, clipW, clipH);
        if (outlineColor != -1) {
          drawOutlinedFontText(g, font, text.substring(i, i + 1), textColor, textX + offsetX, textY, Graphics.TOP | Graphics.LEFT, outlineColor);
        } else {
          drawFontText(g, font, text.substring(i, i + 1), textColor, textX + offsetX, textY, Graphics.TOP | Graphics.LEFT);
        }
        offsetX += font.stringWidth(text.substring(i, i + 1));
      } else {
        int drawY = textY + 4;
        // A glyph is drawn only if its whole cell lies inside the clip rectangle, 4 pixels below
        // textY. A glyph that would be cut is skipped but still advances offsetX, so later
        // characters keep their place.
        if (textX + offsetX >= clipX && textX + offsetX + 8 <= clipX + clipW
            && drawY >= clipY && drawY + glyphHeight <= clipY + clipH) {
          g.setClip(textX + offsetX, drawY, 8, glyphHeight);
          g.drawImage(iconAtlas, textX + offsetX - (glyphIndex << 3), drawY, Graphics.TOP | Graphics.LEFT);
        }
        offsetX += 8;
      }
    }
  }

  /**
   * Draws black at four 1-px offsets, then white on top. The anchor is fixed at BOTTOM | RIGHT;
   * width, type and anchor are ignored.
   */
  public static void drawOutlinedText(Graphics g, String text, int width, int x, int y, int type, int anchor) {
    g.setColor(0);
    g.drawString(text, x - 1, y, Graphics.BOTTOM | Graphics.RIGHT);
    g.drawString(text, x + 1, y, Graphics.BOTTOM | Graphics.RIGHT);
    g.drawString(text, x, y - 1, Graphics.BOTTOM | Graphics.RIGHT);
    g.drawString(text, x, y + 1, Graphics.BOTTOM | Graphics.RIGHT);
    g.setColor(0xFFFFFF);
    g.drawString(text, x, y, Graphics.BOTTOM | Graphics.RIGHT);
  }

  public static void drawFontText(Graphics g, Font font, String text, int color, int x, int y, int anchor) {
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }

  public static void drawOutlinedFontText(Graphics g, Font font, String text, int fillColor, int x, int y,
      int anchor, int outlineColor) {
    g.setFont(font);
    g.setColor(outlineColor);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x, y - 1, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.setColor(fillColor);
    g.drawString(text, x, y, anchor);
  }

  /**
   * Draws the width by height region at srcX, srcY of image at destX, destY. Mode 0 draws it as
   * is, mode 1 draws it mirrored left to right one pixel column at a time, and any other mode
   * draws nothing.
   */
  public static void drawImageRepeat(Graphics g, Image image, int srcX, int srcY, int width, int height,
      int tileMode, int destX, int destY, int anchor) {
    if (image == null) {
      return;
    }

    switch (tileMode) {
      case 0:
        g.setClip(destX, destY, width, height);
        g.drawImage(image, destX - srcX, destY - srcY, anchor);
        break;
      case 1:
        for (int i = 0; i <= width; i++) {
          g.setClip(destX + i, destY, 1, height);
          // Destination column destX + i shows image column srcX + width - i, so with width 3,
          // column 0 shows srcX + 3 and column 3 shows srcX. The loop covers width + 1 columns.
          int drawX = destX - srcX - width + (i << 1);
          g.drawImage(image, drawX, destY - srcY, anchor);
        }
    }
  }

  /**
   * The last argument reaches drawArc as the sweep in degrees from startAngle, not as an end
   * angle.
   */
  private static void drawArcSegment(Graphics g, int centerX, int centerY, int radius, int startAngle, int endAngle) {
    g.drawArc(centerX - radius, centerY - radius, radius << 1, radius << 1, startAngle, endAngle);
  }

  public static void drawTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, int flag) {
    g.setColor(0xFFFF00);
    g.drawLine(x1, y1, x2, y2);
    g.drawLine(x2, y2, x3, y3);
    g.drawLine(x3, y3, x1, y1);
  }

  /**
   * Every point offset is r * sin(a) or r * cos(a) shifted right by 14, which divides by 16384 to
   * get back to pixels; with r 20 and angle 10 that is 20 * 2844 >> 14 = 3. Each ring's radius is
   * cut from the one before, so changing an outer size moves everything inside it.
   */
  public final void drawGearIcon(Graphics g, int centerX, int centerY, int innerRadius, int outerRadius,
      int rotation, int strokeWidth, int toothHeight, int color) {
    int cx = (innerRadius + 5) >> 1;
    int cy = (outerRadius + 5) >> 1;
    int radius = min(innerRadius, outerRadius) >> 1;

    g.setColor(0, 0, color);
    drawArcSegment(g, cx, cy, radius, 0, 360);

    int innerBody = (radius - 5);
    int spokeWidth = (innerBody * sin(10)) >> 14;
    int angleOffset = -rotation - 10 + 180;

    for (int i = 0; i < 4; i++) {
      drawArcSegment(g, cx, cy, innerBody, -rotation + i * 90, 70);
      int gripX = cx + ((innerBody * cos(rotation + i * 90 + 10)) >> 14);
      int gripY = cy + ((innerBody * sin(rotation + i * 90 + 10)) >> 14);
      angleOffset -= 90;
      drawArcSegment(g, gripX, gripY, spokeWidth, angleOffset, 180);
    }

    radius = innerBody - (spokeWidth + 5);
    drawArcSegment(g, cx, cy, radius, 0, 360);

    int spokeAngle = -rotation + 10;
    int spoke = 0;
    // Each line is a chord from spokeAngle to spokeAngle + 120 at radius - gear, after which the
    // angle turns 60. The angle repeats every 6 lines and gear every 5, which share no factor, so
    // over 30 lines each of the six chords is drawn at all five radii, 5 pixels thick.
    while (spoke < 6) {
      for (int gear = 0; gear < 5; gear++) {
        g.drawLine(
            cx + ((radius - gear) * cos(spokeAngle) >> 14),
            cy + ((radius - gear) * sin(spokeAngle) >> 14),
            cx + ((radius - gear) * cos(spokeAngle + 120) >> 14),
            cy + ((radius - gear) * sin(spokeAngle + 120) >> 14));
        spokeAngle += 60;
      }
      spoke++;
    }

    radius -= spokeWidth - 5;
    for (int i = 0; i < 4; i++) {
      int opX = cx + ((radius * cos(10 + -rotation + 45 + i * 90) >> 14));
      int opY = cy + ((radius * sin(10 + -rotation + 45 + i * 90) >> 14));
      drawArcSegment(g, opX, opY, spokeWidth - 5, 0, 360);
    }

    radius -= spokeWidth + 15;
    int clampRadius = 3;
    int angle = rotation << 1;
    int clampAngle = angle + 180;
    int clampDistance = radius;

    // The four points form a thin diamond along twice the rotation: two lie 3 pixels from the
    // centre on opposite sides, and two lie radius pixels out at right angles to them.
    int p1x = cx + (clampRadius * cos(angle) >> 14);
    int p1y = cy + (clampRadius * sin(angle) >> 14);
    int p2x = cx + (clampDistance * cos(angle + 90) >> 14);
    int p2y = cy + (clampDistance * sin(angle + 90) >> 14);
    int p3x = cx + (clampRadius * cos(clampAngle) >> 14);
    int p3y = cy + (clampRadius * sin(clampAngle) >> 14);
    int p4x = cx + (clampDistance * cos(clampAngle + 90) >> 14);
    int p4y = cy + (clampDistance * sin(clampAngle + 90) >> 14);

    g.drawLine(p2x, p2y, p1x, p1y);
    g.drawLine(p2x, p2y, p3x, p3y);
    g.drawLine(p4x, p4y, p1x, p1y);
    g.drawLine(p4x, p4y, p3x, p3y);

    drawArcSegment(g, cx, cy, radius, 0, 360);

    int holeOffsetAngle = -rotation << 1;
    int holeRadius = radius - 10;
    int holeDx = (5 * cos(rotation << 1)) >> 14;
    int holeDy = (5 * sin(rotation << 1)) >> 14;

    drawArcSegment(g, cx + holeDx, cy + holeDy, holeRadius, holeOffsetAngle - 180 + 45, 270);
    drawArcSegment(g, cx - ((radius >> 1) * cos(angle) >> 14),
        cy - ((radius >> 1) * sin(angle) >> 14), radius >> 1, 0, 360);
  }

  /**
   * Prints the path and returns null instead of throwing when the resource can't be read, so
   * callers must allow for null.
   */
  public static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("资源:").append(path).append("读取失败").toString());
      return null;
    }
  }

  /**
   * Breaks text into lines no wider than maxWidth, measuring after each added character; '|' or a
   * newline forces a break and is dropped. Consecutive breaks give empty lines, a trailing break
   * adds none, and empty text gives an empty array.
   */
  public static String[] wrapText(String text, Font font, int maxWidth) {
    int index = 0;
    int lineCount = 0;
    Vector lines = new Vector();
    StringBuffer currentLine = new StringBuffer();

    while (index < text.length()) {
      if (text.charAt(index) == '|' || text.charAt(index) == '\n') {
        lines.addElement(currentLine.toString());
        currentLine = new StringBuffer();
        index++;
        lineCount++;
      } else {
        currentLine.append(text.charAt(index));
        int lineWidth = font.stringWidth(currentLine.toString());
        index++;

        // The overflowing character is removed and index is stepped back, so that character starts
        // the next line: with room for three characters, abcd gives abc and d.
        if (lineWidth > maxWidth) {
          currentLine.setLength(currentLine.length() - 1);
          index--;
          lines.addElement(currentLine.toString());
          currentLine = new StringBuffer();
          lineCount++;
        }

        if (index == text.length() && currentLine.length() > 0) {
          lines.addElement(currentLine.toString());
          lineCount++;
        }
      }
    }

    String[] result = new String[lineCount];
    for (int i = 0; i < lineCount; i++) {
      result[i] = (String) lines.elementAt(i);
    }
    return result;
  }

  // angle in degrees, result scaled by 16384
  private short sin(int angle) {
    // Folds the angle into 0 to 360, then maps each quadrant onto the table by symmetry: 150 reads
    // entry 30 (8192), and 210 reads entry 30 negated. Negative angles count back from 360, so -90
    // becomes 270 and gives -16384.
    if (angle > 360) {
      angle %= 360;
    } else if (angle < 0) {
      angle = 360 - -angle % 360;
    }

    if (angle < 180) {
      if (angle < 90) {
        return this.sinTable[angle];
      }
      return this.sinTable[180 - angle];
    }

    if (angle < 270) {
      return (short) -this.sinTable[angle - 180];
    }
    return (short) -this.sinTable[360 - angle];
  }

  // angle in degrees, result scaled by 16384
  private short cos(int angle) {
    // Uses the same folding as sin and reads cos(a) as sin(90 - a): 120 gives -8192 from entry 30,
    // and 300 gives 8192.
    if (angle > 360) {
      angle %= 360;
    } else if (angle < 0) {
      angle = 360 - -angle % 360;
    }

    if (angle < 180) {
      if (angle < 90) {
        return this.sinTable[90 - angle];
      }
      return (short) -this.sinTable[angle - 90];
    }

    if (angle < 270) {
      return (short) -this.sinTable[270 - angle];
    }
    return this.sinTable[angle - 270];
  }

  /**
   * Builds a new image in which each pixel that isn't fully transparent gets alpha newAlpha and
   * keeps its colour, while fully transparent pixels stay transparent. A newAlpha of 128 gives a
   * half-transparent copy, and 0 changes nothing.
   */
  public static Image tintImage(Image original, int newAlpha) {
    int width = original.getWidth();
    int height = original.getHeight();
    int[] pixels = new int[width * height];

    try {
      original.getRGB(pixels, 0, width, 0, 0, width, height);
    } catch (Exception e) {
      e.printStackTrace();
    }

    for (int i = 0; i < pixels.length; i++) {
      if (pixels[i] >> 24 != 0 && newAlpha != 0) {
        pixels[i] = (newAlpha << 24) | (pixels[i] & 0xFFFFFF);
      }
    }

    return Image.createRGBImage(pixels, width, height, true);
  }
}
