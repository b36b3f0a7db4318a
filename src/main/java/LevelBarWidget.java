/*
 * Draws an entity's name, its level, and a health bar stacked in layers. update copies values from
 * an entity and splits the maximum HP into units of one layer each; the bar cycles through six
 * colors as whole units are counted. paint draws nothing while dirty is set. update clears dirty,
 * while a null entity or every twelfth tick call sets it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelBarWidget
    implements Fonts
{

    public LevelBarWidget()
    {
        name = "";
        barColors = (new int[] {
            0xff0000, 0xf9ae0e, 0xffff00, 0x00ff00, 0x0000ff, 0x8a00ff
        });
        icon = null;
        textDrawer = new DrawUtil();
    }

    public final void update(Entity entity, Image image)
    {
        // A null entity hides the widget until an update with an entity arrives, and only the
        // image is taken.
        if(entity == null)
        {
            dirty = true;
            icon = image;
            return;
        }
        rank = entity.rank;
        if(entity.type == 10)
            thick = true;
        else
            thick = false;
        if(icon == null)
            icon = image;
        hp = entity.hp;
        if(maxHp != entity.maxHp)
        {
            maxHp = entity.maxHp;
            if(maxHp < 1000)
                hpUnit = entity.maxHp;
            else
            if(maxHp < 30000)
                hpUnit = 1000;
            else
            if(maxHp < 300000)
                hpUnit = 10000;
            else
            if(maxHp < 3000000)
                hpUnit = 100000;
            else
                hpUnit = 1000000;
            segments = maxHp / hpUnit;
            if(maxHp % hpUnit > 0)
                segments++;
        }
        // hp 23500 with unit 10000 gives filled 2 and hpRemainder 3500.
        hpRemainder = hp % hpUnit;
        filled = hp / hpUnit;
        if(!name.equals(entity.name))
            name = entity.name;
        iconIndex = entity.iconIndex;
        level = entity.level;
        dirty = false;
    }

    public final void tick()
    {
        // frameCount triggers when its old value is 11, so dirty is set on every twelfth call.
        if(frameCount++ > 10)
        {
            frameCount = 0;
            dirty = true;
        }
    }

    public final void paint(Graphics g)
    {
        if(dirty)
            return;
        if(icon != null)
        {
            textDrawer.drawIconText(g, icon, name, Fonts.smallFont, x, y, 0xffffff, iconIndex, 0, 0, width, height);
            // The level text starts 2 pixels past the measured width of the name.
            textDrawer.drawIconText(g, icon, new StringBuffer().append(" ").append(level).append("\u7EA7").toString(), Fonts.smallFont, x + Fonts.smallFont.stringWidth(name) + 2, y, 0xffffff, 0, 0, 0, width, height);
        } else
        {
            g.setClip(0, 0, width, height);
            DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, name, 0xffffff, x, y, Graphics.TOP | Graphics.LEFT, iconIndex);
            DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, new StringBuffer().append(" ").append(level).append("\u7EA7").toString(), 0xffffff, x + Fonts.smallFont.stringWidth(name) + 2, y, Graphics.TOP | Graphics.LEFT, iconIndex);
        }
        // the background shows the previous layer's color, the foreground the current layer's fill
        int previousLayer = (barColors.length + filled - 1) % barColors.length;
        // With filled 2 the bar draws the third color over the second. With filled 0, adding
        // barColors.length makes previousLayer 5 rather than negative, but the background is
        // forced to 0 below.
        int layer = filled % barColors.length;
        int backColor = barColors[previousLayer];
        if(filled == 0)
            backColor = 0;
        int thickness = barHeight;
        if(thick)
            thickness <<= 1;
        g.setClip(0, 0, width, height);
        g.setColor(backColor);
        g.fillRect(x, y + barOffset, barWidth, thickness);
        g.setColor(barColors[layer]);
        // Width scales with the remainder: 3500 of 10000 fills 35 percent of barWidth.
        g.fillRect(x, y + barOffset, (barWidth * hpRemainder) / hpUnit, thickness);
        // The "x" multiplier shows only on thick bars, which update sets for entity type 10, and
        // is drawn 40 pixels left of the bar's end.
        if(filled > 0 && thick)
            if(icon != null)
                textDrawer.drawIconText(g, icon, new StringBuffer().append("x").append(filled).toString(), Fonts.smallFont, (x + barWidth) - 40, y + barOffset, 0xffffff, 0, 0, 0, width, height);
            else
                DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, new StringBuffer().append("x").append(filled).toString(), 0xffffff, (x + barWidth) - 40, y + barOffset, Graphics.TOP | Graphics.LEFT, 0);
    }

    private String name;
    private int hp;
    private int maxHp;
    private int hpUnit;
    private int hpRemainder;
    private int segments;
    private int filled;
    private int[] barColors;
    private Image icon;
    private int iconIndex;
    private int level;
    private DrawUtil textDrawer;
    int x;
    int y;
    int width;
    int height;
    boolean dirty;
    int barWidth;
    int barHeight;
    int barOffset;
    int rank;
    private boolean thick;
    private int frameCount;
}
