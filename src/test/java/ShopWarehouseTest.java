/*
 * Drives the shop and warehouse screens through the same helpers a player's input would use, with
 * menuEntry opening a row on a tab and choose or action answering the popups, then checks gold,
 * bag counts and warehouse slots. Tab 4 is the shop and tab 5 the warehouse. Each refusal is
 * checked by its header text and by nothing having changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShopWarehouseTest extends GameTestSupport {
    @Test
    public void buyingByAmountAndSingleEquipment() throws Exception {
        GameState game = startGame();
        game.gold = 100;
        menuEntry(game, 4, 0);
        choose(game, "购买");
        // With 100 gold and 30 per unit (90 for 3), 100 / 30 = 3 is the most the amount popup
        // allows.
        assertEquals(3, game.popupMenu.limit);
        // Two presses raise the amount from 1 to 3.
        action(game, Canvas.RIGHT);
        action(game, Canvas.RIGHT);
        choose(game, "确定");
        assertTrue(header(game).startsWith("是否花费90金币购买3个小还丹"));
        choose(game, "确定");
        // The bag starts with 5 of item 1, so 5 + 3 = 8.
        assertEquals(8, game.countItem(1));
        assertEquals(10, game.gold);
        game.gold = 300;
        menuEntry(game, 4, 3);
        choose(game, "购买");
        choose(game, "确定");
        assertEquals(1, game.countItem(601));
        // Item 601 is bought singly with no amount popup, at 300 - 150 = 150 gold.
        assertEquals(150, game.gold);
    }

    @Test
    public void buyingRefusesWithoutGoldOrBagRoom() throws Exception {
        GameState game = startGame();
        game.gold = 10;
        menuEntry(game, 4, 0);
        choose(game, "购买");
        assertEquals("金钱不足，无法购买", header(game));
        game.gold = 40;
        // Five at 30 is 150 > 40, so the buy is refused at confirmation and nothing changes.
        GameState.confirmBuy(game, 5, 30, "小还丹");
        choose(game, "确定");
        assertEquals("金钱不足，无法购买", header(game));
        assertEquals(40, game.gold);
        assertEquals(5, game.countItem(1));
        game.gold = 1000;
        // Item 201 fills the bag one slot at a time until none is free.
        while (GameState.freeSlots(game.bag) > 0) {
            game.addItem(game.bag, 201, 1, 0);
        }
        menuEntry(game, 4, 3);
        choose(game, "购买");
        choose(game, "确定");
        assertEquals("包裹已满，无法购买", header(game));
        assertEquals(1000, game.gold);
    }

    @Test
    public void theWarehouseKeeperOpensItsTab() throws Exception {
        GameState game = startGame();
        talkTo(game, 2);
        assertEquals(1, game.sceneId);
        assertEquals(5, game.tabIndex);
    }

    @Test
    public void depositingAndWithdrawing() throws Exception {
        GameState game = startGame();
        menuEntry(game, 0, bagRow(game, 700));
        choose(game, "存入仓库");
        // The amount starts at the full stack of 10; six LEFT presses leave 4 to deposit and 6 in
        // the bag.
        assertEquals(10, game.popupMenu.current);
        for (int i = 0; i < 6; i++) {
            action(game, Canvas.LEFT);
        }
        choose(game, "确定");
        assertEquals(6, game.countItem(700));
        assertEquals(700, game.itemSlots[0][0]);
        assertEquals(4, game.itemSlots[0][1]);
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "存入仓库");
        // Slot 0 already holds item 700, so the single item lands in slot 1 with no amount popup.
        assertEquals(201, game.itemSlots[1][0]);
        menuEntry(game, 5, 1);
        choose(game, "取出");
        assertEquals(1, game.countItem(201));
        menuEntry(game, 5, 0);
        choose(game, "取出");
        // Three LEFT presses take the amount from 4 to 1, giving 6 + 1 = 7 in the bag.
        for (int i = 0; i < 3; i++) {
            action(game, Canvas.LEFT);
        }
        choose(game, "确定");
        assertEquals(7, game.countItem(700));
        assertEquals(3, game.itemSlots[0][1]);
    }

    @Test
    public void fullBagAndFullWarehouseRefuse() throws Exception {
        GameState game = startGame();
        // Every empty warehouse slot gets item 601, so no slot is free for a deposit.
        for (int i = 0; i < game.itemSlots.length; i++) {
            if (game.itemSlots[i][0] == -1) {
                game.itemSlots[i] = new int[] {601, 1, 0};
            }
        }
        menuEntry(game, 0, bagRow(game, 201));
        choose(game, "存入仓库");
        assertEquals("仓库已满", header(game));
        menuEntry(game, 0, bagRow(game, 700));
        choose(game, "存入仓库");
        choose(game, "确定");
        assertEquals("仓库已满", header(game));
        while (GameState.freeSlots(game.bag) > 0) {
            game.addItem(game.bag, 201, 1, 0);
        }
        menuEntry(game, 5, 0);
        choose(game, "取出");
        assertEquals("包裹已满", header(game));
    }

    @Test
    public void upgradingTheWarehouse() throws Exception {
        GameState game = startGame();
        // The row after the last slot is the upgrade entry.
        menuEntry(game, 5, game.itemSlots.length);
        assertTrue(header(game).startsWith("仓库升级需要金币1000"));
        choose(game, "确定");
        assertEquals("升级条件不满足，无法升级！", header(game));
        game.gold = 5000;
        // The upgrade costs 1000 gold and also takes some of item 700, leaving 160.
        game.addItem(game.bag, 700, 200, 0);
        menuEntry(game, 5, game.itemSlots.length);
        choose(game, "确定");
        assertEquals(24, GameState.countFilled(game.itemSlots));
        assertEquals(4000, game.gold);
        assertEquals(160, game.countItem(700));
        // Emptying the slots still shows the top level, so that check follows the level rather
        // than the contents.
        for (int i = 0; i < game.itemSlots.length; i++) {
            game.itemSlots[i][0] = -1;
        }
        menuEntry(game, 5, game.itemSlots.length);
        assertEquals("已经达到最大等级！", header(game));
    }
}
