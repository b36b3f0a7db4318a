/*
 * These tests drive the attribute menu (menu 2) and the skill menu (menu 3) through the
 * GameTestSupport helpers: menuEntry opens a row, choose picks an item by its label, action sends
 * a key, and header reads the popup text. After each step they check the hero's stats, points and
 * gold, plus GameState's cached statTexts, boxSizes and skillLevels. Each test starts from a fresh
 * game, and later asserts rely on its starting values: 5 strength, 5 attribute points and level 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AttributeSkillTest extends GameTestSupport {
    @Test
    public void addingAttributePointsRaisesStatsAndRefreshesTheTexts() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        int attack = hero.attack;
        menuEntry(game, 2, 0);
        choose(game, "力量");
        // The picker's limit equals the starting attribute points. Two RIGHT presses from 1 select
        // 3.
        assertEquals(5, game.popupMenu.limit);
        action(game, Canvas.RIGHT);
        action(game, Canvas.RIGHT);
        choose(game, "确定");
        assertEquals("是否加3点力量", header(game));
        choose(game, "确定");
        assertEquals(8, hero.strength);
        assertEquals(2, hero.attributePoints);
        // Adding 3 strength raised attack by 6, which is 2 attack per point.
        assertEquals(attack + 6, hero.attack);
        assertEquals("力量 8", game.statTexts[2][0]);
        assertEquals("属性点 2", game.statTexts[2][4]);
        // The stat box height must be exactly five rows of 22.
        assertTrue(game.boxSizes[2][1] == 22 * 5 && game.boxSizes[2][0] > 3);
    }

    @Test
    public void withoutPointsThePickerAddsNothing() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.attributePoints = 0;
        menuEntry(game, 2, 0);
        choose(game, "力量");
        assertEquals("数量 0", header(game));
        action(game, Canvas.RIGHT);
        choose(game, "确定");
        choose(game, "确定");
        // With no points left, confirming leaves strength at its starting 5.
        assertEquals(5, hero.strength);
        assertEquals(0, hero.attributePoints);
    }

    @Test
    public void resettingAttributePointsCostsGold() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.addAttributes(2, 3, 0, 0);
        menuEntry(game, 2, 0);
        choose(game, "重置属性点");
        // The starting gold cannot pay for the reset.
        assertEquals("金币不足！", header(game));
        game.gold = 100000;
        menuEntry(game, 2, 0);
        choose(game, "重置属性点");
        assertEquals("重置成功！", header(game));
        assertEquals(5, hero.attributePoints);
        assertEquals(5, hero.strength);
        // The reset consumes the full 100000, so gold drops to 0.
        assertEquals(0, game.gold);
    }

    @Test
    public void upgradingASkillNeedsLevelPointAndPrerequisite() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        menuEntry(game, 3, 0);
        assertTrue(header(game).startsWith("力量精通 1 级"));
        choose(game, "升级");
        assertEquals("人物等级不足，无法升级", header(game));
        hero.addExp(hero.nextExp + 250);
        // Gaining nextExp + 250 experience lifts the hero from level 1 to level 3.
        assertEquals(3, hero.level);
        hero.skillPoints = 0;
        menuEntry(game, 3, 0);
        choose(game, "升级");
        assertEquals("技能点不足，无法升级", header(game));
        hero.skillPoints = 2;
        int attack = hero.attack;
        menuEntry(game, 3, 0);
        choose(game, "升级");
        assertEquals(2, game.skillLevels[0][0]);
        assertTrue(header(game).startsWith("力量精通 2 级"));
        assertEquals(attack + 5, hero.attack);
        // Setting the skill back to level 1 makes the next skill's prerequisite fail.
        game.skillLevels[0][0] = 1;
        menuEntry(game, 3, 1);
        choose(game, "升级");
        assertEquals("前置技能等级不足，无法升级", header(game));
        game.skillLevels[0][1] = 10;
        menuEntry(game, 3, 1);
        choose(game, "升级");
        // Row 1's prerequisite is still unmet here, yet the max-level message shows, so the
        // max-level check runs before the prerequisite check.
        assertEquals("已经达到最大等级！", header(game));
    }

    @Test
    public void forgettingSkillsCostsGoldAndReturnsThePoints() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.addExp(hero.nextExp);
        game.skillLevels[0][0] = 3;
        game.skillLevels[4][0] = 1;
        hero.skillPoints = 0;
        int rows = 0;
        for (int r = 0; r < game.skillLevels.length; r++) {
            rows += game.skillLevels[r].length;
        }
        // A row index equal to the total skill count is one past the last skill row, which is the
        // forget-skills entry.
        menuEntry(game, 3, rows);
        assertEquals("金币不足！", header(game));
        game.gold = 100000;
        menuEntry(game, 3, rows);
        assertEquals("遗忘技能成功！", header(game));
        // Forgetting lowers [0][0] from 3 to 1 and [4][0] from 1 to 0, and skill points go from 0
        // to 1.
        assertEquals(1, game.skillLevels[0][0]);
        assertEquals(0, game.skillLevels[4][0]);
        assertEquals(1, hero.skillPoints);
        assertEquals(0, game.gold);
    }
}
