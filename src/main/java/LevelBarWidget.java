import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelBarWidget
    implements Fonts
{

    public LevelBarWidget()
    {
        name = "";
        barColors = (new int[] {
            0xff0000, 0xf9ae0e, 0xffff00, 65280, 255, 0x8a00ff
        });
        icon = null;
        textDrawer = new DrawUtil();
    }

    public final void update(Entity entity, Image image)
    {
        // A null entity hides the bar and only stores the image for later.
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
        exp = entity.hp;
        // The unit and segment count are recomputed only when the maximum changes.
        if(maxExp != entity.maxHp)
        {
            maxExp = entity.maxHp;
            // Under 1000 one unit covers the whole bar; 45000 uses units of 10000, giving 5
            // segments because of the remainder.
            if(maxExp < 1000)
                expUnit = entity.maxHp;
            else
            if(maxExp < 30000)
                expUnit = 1000;
            else
            if(maxExp < 300000)
                expUnit = 10000;
            else
            if(maxExp < 3000000)
                expUnit = 100000;
            else
                expUnit = 1000000;
            segments = maxExp / expUnit;
            if(maxExp % expUnit > 0)
                segments++;
        }
        // filled counts complete units and the remainder sets how far the current layer is drawn.
        expRemainder = exp % expUnit;
        filled = exp / expUnit;
        if(!name.equals(entity.name))
            name = entity.name;
        iconIndex = entity.iconIndex;
        level = entity.level;
        dirty = false;
    }

    public final void tick()
    {
        // Every twelfth call sets dirty, which hides the bar until the next update.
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
            textDrawer.drawIconText(g, icon, new StringBuffer().append(" ").append(level).append("\u7EA7").toString(), Fonts.smallFont, x + Fonts.smallFont.stringWidth(name) + 2, y, 0xffffff, 0, 0, 0, width, height);
        } else
        {
            g.setClip(0, 0, width, height);
            DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, name, 0xffffff, x, y, 20, iconIndex);
            DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, new StringBuffer().append(" ").append(level).append("\u7EA7").toString(), 0xffffff, x + Fonts.smallFont.stringWidth(name) + 2, y, 20, iconIndex);
        }
        // the background shows the previous layer's color, the foreground the current layer's fill
        int i = (barColors.length + filled - 1) % barColors.length;
        int j = filled % barColors.length;
        int k = barColors[i];
        if(filled == 0)
            k = 0;
        int l = barHeight;
        // Type 10 entities get a bar twice as high and a multiplier label.
        if(thick)
            l <<= 1;
        g.setClip(0, 0, width, height);
        g.setColor(k);
        g.fillRect(x, y + barOffset, barWidth, l);
        g.setColor(barColors[j]);
        g.fillRect(x, y + barOffset, (barWidth * expRemainder) / expUnit, l);
        if(filled > 0 && thick)
            if(icon != null)
                textDrawer.drawIconText(g, icon, new StringBuffer().append("x").append(filled).toString(), Fonts.smallFont, (x + barWidth) - 40, y + barOffset, 0xffffff, 0, 0, 0, width, height);
            else
                DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, new StringBuffer().append("x").append(filled).toString(), 0xffffff, (x + barWidth) - 40, y + barOffset, 20, 0);
    }

    private String name;
    private int exp;
    private int maxExp;
    private int expUnit;
    private int expRemainder;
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
