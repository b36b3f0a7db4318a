/*
 * Keeps a list of floating numbers and status messages, each an int array record, and animates
 * them. addEffect builds a record at the top of an entity's body and picks a target point by type,
 * dropping message types -5, -6 and -8 when one of the same type is already listed. tick, once per
 * call, cycles a three-step blink counter, moves each record toward its target and removes it once
 * both axes arrive. paintEffects draws every record shifted by dx and dy, as a number image, a
 * plain number or a fixed message.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectLayer implements ActionTable,NamedTables{

    Vector effects;
    DrawUtil textHelper;
    private int blinkFrame = 0; // 闪烁帧计数 0-2（用于装备强化显示闪烁效果）

    public EffectLayer() {
        this.effects = new Vector();
        this.textHelper = new DrawUtil();
    }

    /**
     * Each record is [type, value, x, y, targetX, targetY, dirX, name row, second value]; the last
     * two are read by type -7 only. Types 0 and up are image numbers, negative types are fixed text
     * messages.
     */
    final void paintEffects(Graphics g, Image[] images, int dx, int dy) {
        // Types 0 and up that index past the images array match none of the branches and are not
        // drawn, though tick still moves and removes them.
        for(int i = 0; i < this.effects.size(); ++i) {
            int[] eff;
            if ((eff = (int[])this.effects.elementAt(i))[0] >= 0 && eff[0] < images.length) {
                if (images[eff[0]] != null) {
                    DrawUtil.drawNumber(g, images[eff[0]], eff[1], eff[2] + dx, eff[3] + dy);
                } else if (eff[1] == 2) {
                    DrawUtil.drawFontText(g, Fonts.smallFont, "" + eff[1], 0xFF0000, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
                } else {
                    DrawUtil.drawFontText(g, Fonts.smallFont, "" + eff[1], 0xFFFF00, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
                }
            } else if (eff[0] == -1) {
                // Every text branch resets the clip to the same fixed rectangle before drawing, so
                // any smaller clip left set on g does not cut the text off; the image branch above
                // does not reset it.
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawFontText(g, Fonts.smallFont, "闪躲！", 0xFFFF00, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -2) {
                // 等级提升
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, "等级提升！", 0xFFFF00, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT, 0xFF0000);
            } else if (eff[0] == -3) {
                // 获得经验：绿色文字
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawFontText(g, Fonts.smallFont, "获得" + eff[1] + "经验",  0x00FF00, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -4) {
                // 获得金币：显示"获得X金币"
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawFontText(g, Fonts.smallFont, "获得" + eff[1] + "金币",  0x00FF00, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -5) {
                // 包裹已满：显示在头上
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawFontText(g, Fonts.smallFont, "包裹已满！", 0x00FF00, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -6) {
                // 魔法值不足：显示在头上，蓝色文字
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawFontText(g, Fonts.smallFont, "魔法值不足！", 0x000000FF, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -7) {
                // 装备强化：显示 "装备名 数值/数值"（闪烁效果）
                String eName = NamedTables.itemNames[eff[7]]; // 装备名称
                g.setClip(0, 0, 555, 555);
                // 闪烁效果：根据 blinkFrame 变换颜色（白/红）
                int textColor = (blinkFrame == 0) ? 0x00FFFFFF : 0x00FF0000;
                // Only blinkFrame 0 of the three gives white, so the text shows white one tick in
                // three and red the other two.
                DrawUtil.drawFontText(g, Fonts.smallFont, eName + " " + eff[1] + "/" + eff[8], textColor, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -8) {
                // 技能冷却中：显示在头上
                g.setClip(0, 0, 555, 555);
                DrawUtil.drawFontText(g, Fonts.smallFont, "技能冷却中！", 0xFF0000, eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT);
            } else if (eff[0] == -9) {
                // 拾取物品：显示"得到 物品名"
                g.setClip(0, 0, 555, 555);
                // 通过物品ID获取物品名称
                DrawUtil.drawOutlinedFontText(g,Fonts.smallFont,"得到"+ GameState.itemName(eff[1]),0xFFFFFF,eff[2] + dx, eff[3] + dy, Graphics.TOP | Graphics.LEFT,0xFF0000);
            }
        }

    }

    /**
     * Every record starts at the entity's x and the top of its body (posY minus bodyHeight). The
     * random target, 50 to 100 px above the feet and shifted by randomInRange(-50, 50) sideways,
     * is kept only for types that the branches below do not override.
     */
    final void addEffect(int type, int value, Entity entity) {
        int startX = entity.posX;
        int startY = entity.posY - entity.bodyHeight;
        int targetX = entity.posX + this.textHelper.randomInRange(-50, 50);
        int targetY = entity.posY - this.textHelper.randomInRange(50, 100);
        // dirX is taken from the random target against the entity x before any branch recentres
        // startX, so for -3 and -4 the start may already lie past the target on that side, which
        // ends horizontal motion at once.
        int dirX = 1;
        boolean duplicate = false;
        if (targetX < startX) {
            dirX = -1;
        }

        if (type >= 0) {
            // Numbers rise straight up to 50 px above the head; since targetX equals startX,
            // tick's horizontal test is met on the first call whatever dirX is.
            targetX = startX;
            targetY = entity.posY - entity.bodyHeight - 50;
        } else if (type == -2) {
            // 等级提升：显示在角色上方
            targetX = startX = entity.posX - (Fonts.smallFont.stringWidth("等级提升") >> 1);
            // Text is centred by subtracting half its pixel width from the entity x, e.g. a 48 px
            // string on an entity at x 200 starts at 176; it climbs to 100 px above the head.
            targetY = entity.posY - entity.bodyHeight - 100;
        } else if (type == -3) {
            // 获得经验：水平居中
            startX = entity.posX - (Fonts.smallFont.stringWidth("获得" + value + "经验") >> 1);
        } else if (type == -4) {
            // 获得金币：水平居中
            startX = entity.posX - (Fonts.smallFont.stringWidth("获得" + value + "金币") >> 1);
        } else if (type == -5) {
            // 包裹已满：显示在头上，如果已有则不重复添加
            for(int i=0;i<effects.size();i++){
                // A linear scan over the current records: finding any -5 sets duplicate, so the
                // new message is dropped and the one already showing keeps its position. The same
                // scan is repeated for -6 and -8.
                int[] eff=(int[])effects.elementAt(i);
                if (eff[0]==-5) {
                    duplicate = true;
                    break;
                }
            }
            if(duplicate==false){
            targetX = startX = entity.posX - (Fonts.smallFont.stringWidth("包裹已满！") >> 1);
            targetY = entity.posY - entity.bodyHeight - 100;
            }

        } else if (type == -6) {
            // 魔法值不足：显示在头上
            // 检查是否已有该效果
            for(int i=0;i<effects.size();i++){
                int[] eff=(int[])effects.elementAt(i);
                if (eff[0]==-6) {
                    duplicate = true;
                    break;
                }
            }
            if(duplicate==false){
            targetX = startX = entity.posX - (Fonts.smallFont.stringWidth("魔法值不足！") >> 1);
            targetY = entity.posY - entity.bodyHeight - 100;
            }

        } else if(type == -8) {
            // 技能冷却中：显示在头上
            // 检查是否已有该效果
            for(int i=0;i<effects.size();i++){
                int[] eff=(int[])effects.elementAt(i);
                if (eff[0]==-8) {
                    duplicate = true;
                    break;
                }
            }
            if(duplicate==false){
            targetX = startX = entity.posX - (Fonts.smallFont.stringWidth("技能冷却中！") >> 1);
            targetY = entity.posY - entity.bodyHeight - 100;
            }
        }else if(type == -9) {
            // 拾取物品：显示在角色上方
            targetX = startX = entity.posX - (Fonts.smallFont.stringWidth("得到"+ GameState.itemName(value)) >> 1);
            // Centred on the same "得到" plus item-name string that paintEffects draws for this
            // type.
            targetY = entity.posY - entity.bodyHeight - 100;
        }

        if (!duplicate) {
            int[] record = new int[9];
            record[0] = type;
            record[1] = value;
            record[2] = startX;
            record[3] = startY;
            record[4] = targetX;
            record[5] = targetY;
            record[6] = dirX;
            this.effects.addElement(record);
        }
    }

    final void tick() {
        // 更新闪烁帧（0-2循环，用于装备强化显示闪烁效果）
        if (blinkFrame < 2) {
            blinkFrame++;
        } else {
            blinkFrame = 0;
        }

        for(int i = 0; i < this.effects.size(); ++i) {
            int[] eff = (int[])this.effects.elementAt(i);
            boolean doneX = false;
            boolean doneY = false;
            if (eff[6] == -1) {
                if (eff[2] > eff[4] + 4) {
                    // Easing: each call covers a quarter of the remaining distance by integer
                    // division until within 4 px. E.g. x 100 toward 60 goes 90, 83, 78, 74, 71,
                    // 69, 67, 66, 65, 64 and then counts as done; any gap above 4 gives a step of
                    // at least 1, so it always finishes.
                    eff[2] -= (eff[2] - eff[4]) / 4;
                } else {
                    doneX = true;
                }
            } else if (eff[6] == 1) {
                if (eff[2] < eff[4] - 4) {
                    eff[2] += (eff[4] - eff[2]) / 4;
                } else {
                    doneX = true;
                }
            }

            // y only moves while it is more than 4 px below the target, and no step exceeds 5 or
            // the remaining gap, so y never ends above the target.
            if (eff[3] > eff[5] + 4) {
                // 等级提升、包裹已满：使用固定速度上移（不减速）
                if (eff[0] == -2 || eff[0] == -5) {
                    eff[3] -= 3;
                }
                // 魔法值不足：每帧上移2
                else if (eff[0] == -6) {
                    eff[3] -= 2;
                }
                // 装备强化：每帧上移5
                else if (eff[0] == -7) {
                    eff[3] -= 5;
                }
                else {
                    // 其他效果使用减速曲线
                    eff[3] -= (eff[3] - eff[5]) / 4;
                }
            } else {
                doneY = true;
            }

            // A record is removed only when both axes are done, so the fixed-speed types stay
            // until their climb ends even after x has arrived.
            if (doneX && doneY) {
                this.effects.removeElementAt(i);
            }
        }

    }

    

}
