/*
 * Counts successive hits and slides the count's label left from baseX. increment raises the count,
 * rebuilds the text and its pixel width, puts the label back at baseX and restarts the timer.
 * animate, called each frame, eases displayX toward baseX minus that width, and zeroes the count
 * once displayMs passes with no increment. The widths stay zero until loadSizes receives both
 * images.
 */
import javax.microedition.lcdui.Image;

public final class ComboCounter {
    int count;
    String text;
    int textHeight;
    int baseX;
    int displayX;
    int digitWidth;
    private int textWidth;
    private int iconWidth;
    private long lastTime;
    private int displayMs;
    private DrawUtil stats;

    public ComboCounter(int i, int x, int i2) {
        this.textHeight = 30;
        this.baseX = x;
        this.displayMs = 2000;
        this.textWidth = 0;
        this.displayX = x;
        this.count = 0;
        this.text = "";
        this.lastTime = 0;
        this.stats = new DrawUtil();
    }

    public final void loadSizes(Image digitImg, Image iconImg) {
        if (digitImg == null || iconImg == null) {
            return;
        }
        this.digitWidth = digitImg.getWidth() / 10;
        this.iconWidth = iconImg.getWidth();
    }

    public final void increment() {
        this.count++;
        this.text = new StringBuffer().append("").append(this.count).toString();
        this.textWidth = (this.digitWidth * this.text.length()) + 5 + this.iconWidth + 16;
        this.displayX = this.baseX;
        this.lastTime = System.currentTimeMillis();
    }

    public final void animate() {
        if (this.count <= 0) {
            return;
        }
        if (System.currentTimeMillis() - this.lastTime < this.displayMs) {
            if (this.displayX > (this.baseX - this.textWidth) + 3) {
                // Closes a third of the remaining gap on each call, so a gap of 30 moves 10 and
                // then 6; movement stops once the gap is 3 or less.
                this.displayX -= (this.displayX - (this.baseX - this.textWidth)) / 3;
                return;
            }
            return;
        }
        this.count = 0;
    }
}
