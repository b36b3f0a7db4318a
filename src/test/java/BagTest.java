/*
 * These tests cover the popup machinery and every bag action: the amount picker, paged dialog
 * text, using, equipping, strengthening, selling, discarding and hotkeys. Items are found by ID
 * with bagRow and findSlot, and counted with countItem. Bag rows are read as {ID, count,
 * strengthen level}, with ID -1 marking an emptied slot. Several steps call ticks so that timed
 * popup work finishes before the asserts, such as laying out pages or resolving a strengthen
 * attempt. The starting bag is assumed to hold five of item 1, five of item 2, one of sword 201
 * and ten of stone 700.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BagTest extends GameTestSupport {
    @Test
    public void popupKeysMoveTheCursorChangeTheAmountAndTurnPages() throws Exception {
        GameState game = startGame();
        GameState.showAmountPicker(game, 0, 1, 1, 3, "小还丹");
        // LEFT at the lower bound of 1 stays at 1, and three RIGHT presses from 1 stop at the
        // upper bound of 3, so the picker clamps at both ends.
        action(game, Canvas.LEFT);
        assertEquals(1, game.popupMenu.current);
        action(game, Canvas.RIGHT);
        action(game, Canvas.RIGHT);
        action(game, Canvas.RIGHT);
        assertEquals(3, game.popupMenu.current);
        assertEquals("数量 3", header(game));
        assertEquals("确定", current(game));
        // UP moves the cursor from 确定 to 返回, and FIRE on 返回 closes the popup after one tick.
        action(game, Canvas.UP);
        assertEquals("返回", current(game));
        action(game, Canvas.FIRE);
        ticks(game, 1);
        assertFalse(popupOpen(game));
        StringBuffer text = new StringBuffer("说明");
        // Forty '|'-separated lines make the text too long for one page.
        for (int i = 0; i < 40; i++) {
            text.append("|第").append(i).append("行");
        }
        game.showDialog(new String[] {text.toString(), "返回"}, 1, -1);
        assertTrue(game.popupMenu.items[1].text.equals("返回"));
        // The ticks let the bubble split its text into pages before pages.length is read.
        ticks(game, 20);
        assertTrue(game.popupMenu.items[0].pages.length > 1);
        action(game, Canvas.RIGHT);
        assertEquals(1, game.popupMenu.items[0].pageIndex);
        SpeechBubble bubble = game.popupMenu.items[0];
        // Replacing the text must reset pageIndex to 0 and rebuild the pages, so the bubble drops
        // back from page 1 to a single page.
        bubble.setText("新说明", bubble.x, bubble.y, -1);
        ticks(game, 1);
        assertEquals(0, bubble.pageIndex);
        assertEquals(1, bubble.pages.length);
        assertEquals("新说明", bubble.pages[0][0]);
    }

    @Test
    public void usingAPotionHealsAndEquipmentCannotBeUsed() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.hp = 1;
        menuEntry(game, 0, bagRow(game, 1));
        assertEquals(1, game.sceneId);
        choose(game, "使用");
        // The potion heals 100, taking hp from 1 to 101, and uses one of the five.
        assertEquals(101, hero.hp);
        assertEquals(4, game.countItem(1));
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "使用");
        assertEquals("该物品不能被使用", header(game));
    }

    @Test
    public void equippingAndUnequippingChangeTheStats() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        int attack = hero.attack;
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "装备");
        assertEquals(201, game.equipped[0][0]);
        assertEquals(0, game.countItem(201));
        // Equipping moves the sword from the bag into equipped[0] and adds 40 attack.
        assertEquals(attack + 40, hero.attack);
        game.addItem(game.bag, 202, 1, 0);
        menuEntry(game, 0, bagRow(game, 202));
        choose(game, "装备");
        // Item 202 exists but the hero does not meet its condition, while stone 700 cannot be
        // equipped at all.
        assertEquals("不满足装备条件", header(game));
        menuEntry(game, 0, bagRow(game, 700));
        choose(game, "装备");
        assertEquals("该物品无法被装备", header(game));
        menuEntry(game, 1, 0);
        choose(game, "卸下");
        // Unequipping sets the slot to -1 and returns the sword to the bag, bringing attack back
        // to its start.
        assertEquals(-1, game.equipped[0][0]);
        assertEquals(1, game.countItem(201));
        assertEquals(attack, hero.attack);
    }

    @Test
    public void strengtheningTakesGoldAndStonesAndRaisesTheLevel() throws Exception {
        GameState game = startGame();
        int gold = game.gold;
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "强化");
        assertTrue(header(game).indexOf("强化需要金币200") >= 0);
        choose(game, "确认强化");
        // Twelve ticks let the strengthen attempt resolve before its result is read. The first
        // attempt, from level 0 to 1, succeeds at a cost of 200 gold and one stone (10 to 9).
        ticks(game, 12);
        assertEquals(1, game.bag[game.findSlot(201)][2]);
        assertEquals(gold - 200, game.gold);
        assertEquals(9, game.countItem(700));
        assertTrue(header(game).startsWith("强化成功"));
        game.gold = 0;
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "强化");
        choose(game, "确认强化");
        // With zero gold the confirm step fails its cost check.
        assertEquals("强化条件不满足，无法强化！", header(game));
        menuEntry(game, 0, bagRow(game, 1));
        choose(game, "强化");
        assertEquals("该物品无法强化！", header(game));
    }

    /** Strengthens the sword from `level` until it fails (a success is undone and tried again). */
    private static void strengthenUntilFailure(GameState game, int slot, int level) {
        // The first pass always runs. Later passes repeat only while the last attempt succeeded,
        // which leaves the level at level + 1. The loop is capped at 100 attempts.
        for (int i = 0; i < 100 && (i == 0 || game.bag[slot][2] == level + 1); i++) {
            // Each attempt restarts from the same level, so a success is undone.
            game.bag[slot][2] = level;
            menuEntry(game, 0, bagRow(game, 201));
            choose(game, "强化");
            choose(game, "确认强化");
            ticks(game, 12);
        }
    }

    @Test
    public void strengthenFailureLosesLevelsOrTheItem() throws Exception {
        GameState game = startGame();
        game.gold = 1000000;
        game.addItem(game.bag, 700, 1000, 0);
        int slot = game.findSlot(201);
        strengthenUntilFailure(game, slot, 4);
        // A failure at level 4 drops to 3, a failure at 8 drops to 6, and a failure at 9 destroys
        // the item.
        assertEquals(3, game.bag[slot][2]);
        assertEquals("强化失败，装备强化等级降到3级", header(game));
        strengthenUntilFailure(game, slot, 8);
        assertEquals(6, game.bag[slot][2]);
        strengthenUntilFailure(game, slot, 9);
        assertEquals(-1, game.bag[slot][0]);
        assertEquals("强化失败，装备消失了！", header(game));
    }

    @Test
    public void sellingSingleOrByAmount() throws Exception {
        GameState game = startGame();
        int gold = game.gold;
        menuEntry(game, 0, bagRow(game, 1));
        choose(game, "出售");
        action(game, Canvas.RIGHT);
        action(game, Canvas.RIGHT);
        choose(game, "确定");
        // Two RIGHT presses choose 3 potions, which sell for 9 gold in total, or 3 each. The sword
        // sells for 20.
        assertTrue(header(game).startsWith("是否以9金币出售3个"));
        choose(game, "确定");
        assertEquals(2, game.countItem(1));
        assertEquals(gold + 9, game.gold);
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "出售");
        choose(game, "确定");
        assertEquals(0, game.countItem(201));
        assertEquals(gold + 9 + 20, game.gold);
        // SellItemAction reads selectedSlot, so it is set directly. Asking for 5 exceeds the 2
        // potions left.
        game.selectedSlot = game.findSlot(1);
        new SellItemAction(game, 5).perform(game.popupMenu, game);
        assertEquals("您没有足够的物品出售！", header(game));
    }

    @Test
    public void discardingAndHotkeys() throws Exception {
        GameState game = startGame();
        menuEntry(game, 0, bagRow(game, 2));
        choose(game, "丢弃");
        action(game, Canvas.RIGHT);
        choose(game, "确定");
        // One RIGHT press picks 2 of item 2, leaving 3 of the 5.
        assertTrue(header(game).startsWith("是否确定丢弃2个回神丹"));
        choose(game, "确定");
        assertEquals(3, game.countItem(2));
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "丢弃");
        choose(game, "确定");
        assertEquals(0, game.countItem(201));
        game.addItem(game.bag, 1, 1, 2);
        // The hotkey is cleared first, so the later check proves the 快捷键 choice wrote item ID 1
        // into it.
        game.hotkeys[0][1] = -1;
        menuEntry(game, 0, bagRow(game, 1));
        choose(game, "快捷键");
        assertEquals(1, game.hotkeys[0][1]);
        menuEntry(game, 0, bagRow(game, 700));
        choose(game, "快捷键");
        // Stone 700 is rejected as a hotkey.
        assertEquals("该物品不能设置快捷键", header(game));
    }
}
