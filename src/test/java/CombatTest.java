/*
 * Exercises combat, loot and death handling through the GameTestSupport helpers. Each test starts
 * a fresh game and places the hero and monsters by writing their fields directly. It then presses
 * keys, advances the game one tick at a time, and checks hit points, experience, gold, bag
 * contents and the effects queued in game.effects. Outcomes with no other visible state, such as a
 * miss, a pickup or a full bag, are checked by the type code held in the first slot of each effect
 * entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class CombatTest extends GameTestSupport {
    /**
     * Runs after every test so that a test which switched SMS delivery on cannot make a revive
     * succeed in a later test.
     */
    @After
    public void unpaid() {
        org.microemu.cldc.sms.Connection.setDelivering(false);
    }

    /**
     * Scans the effect queue linearly. Each entry is an int array whose element 0 is the effect
     * type, so the result is true if any queued effect has that type, and false on an empty queue.
     */
    private static boolean hasEffect(GameState g, int type) {
        Vector v = g.effects.effects;
        for (int i = 0; i < v.size(); i++) {
            if (((int[]) v.elementAt(i))[0] == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void killingAMonsterGivesExpGoldAndCountsTheQuest() throws Exception {
        GameState game = startGame();
        enterMap(game, 1);
        Monster hero = game.hero();
        int gold = game.gold;
        int exp = hero.exp;
        Monster2 wolf = monster(game, 0);
        int hp = 50;
        wolf.hp = hp;
        // An accuracy this large makes the swing land, and suspending the wolf keeps it in place
        // 12 pixels in front of the hero, who faces direction 0.
        hero.baseAccuracy = 1000000;
        hero.posX = hero.nextX = wolf.posX - 12;
        hero.setFacing(0);
        wolf.suspended = true;
        action(game, Canvas.FIRE);
        ticks(game, 1);
        assertTrue(wolf.hp < hp);
        // Type 0 is the effect this test expects from a landed hit.
        assertTrue(hasEffect(game, 0));
        kill(game, wolf);
        assertTrue(wolf.dead);
        // Rewards scale with the monster's level. A level 1 wolf adds 10 + 5 = 15 exp and 5 + 3 =
        // 8 gold.
        assertEquals(exp + 10 + wolf.level * 5, hero.exp);
        assertEquals(gold + 5 + wolf.level * 3, game.gold);
        assertTrue(hasEffect(game, -3) && hasEffect(game, -4));
        // The dead wolf stays in game.monsters for a while, and 30 ticks are enough for it to be
        // removed.
        ticks(game, 30);
        assertFalse(game.monsters.contains(wolf));
    }

    @Test
    public void aMissShowsDodge() throws Exception {
        GameState game = startGame();
        enterMap(game, 1);
        Monster hero = game.hero();
        Monster2 wolf = monster(game, 0);
        wolf.suspended = true;
        // A hugely negative accuracy with no bonus makes the swing miss, so hp stays at maxHp and
        // effect -1 is queued.
        hero.baseAccuracy = -1000000;
        hero.accuracyBonus = 0;
        hero.posX = hero.nextX = wolf.posX - 12;
        hero.setFacing(0);
        action(game, Canvas.FIRE);
        ticks(game, 1);
        assertEquals(wolf.maxHp, wolf.hp);
        assertTrue(hasEffect(game, -1));
    }

    @Test
    public void theStrengthenEffectPaints() throws Exception {
        GameState game = startGame();
        // Paints onto an offscreen 176 by 208 image with an empty image array. This checks that a
        // type -7 effect paints without throwing and stays queued.
        game.effects.addEffect(-7, 3, game.hero());
        game.effects.paintEffects(javax.microedition.lcdui.Image.createImage(176, 208).getGraphics(), new javax.microedition.lcdui.Image[0], 0, 0);
        assertTrue(hasEffect(game, -7));
    }

    @Test
    public void theHeroDodgesByHisAgility() throws Exception {
        GameState game = startGame();
        enterMap(game, 1);
        Monster hero = game.hero();
        // The second attribute is raised to a billion, which outweighs the plant's hitRate of one
        // million. Up to 200 ticks are allowed for the first attack to show effect -1, and hp must
        // stay full.
        hero.addAttributes(0, 1000000000, 0, 0);
        Monster2 plant = monster(game, 2);
        plant.hitRate = 1000000;
        nextTo(game, plant);
        for (int i = 0; i < 200 && !hasEffect(game, -1); i++) {
            game.tick();
        }
        assertTrue(hasEffect(game, -1));
        assertEquals(hero.maxHp, hero.hp);
    }

    @Test
    public void levelUpGivesPointsAndRestores() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.hp = 1;
        int attack = hero.attack;
        // Adding exactly nextExp reaches level 2. That grants 10 attribute points and 1 skill
        // point, raises attack and refills hp from 1 to maxHp.
        assertTrue(hero.addExp(hero.nextExp));
        assertEquals(2, hero.level);
        assertEquals(10, hero.attributePoints);
        assertEquals(1, hero.skillPoints);
        assertEquals(hero.maxHp, hero.hp);
        assertTrue(hero.attack > attack);
    }

    @Test
    public void dropsArePickedUpOrShowBagFull() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        DropItem.spawn(hero, 800, 1, 0, game);
        ticks(game, 2);
        assertEquals(1, game.countItem(800));
        assertTrue(hasEffect(game, -9));
        // Adds item 201 once for every slot that was empty (id -1), so the later 601 drop is not
        // stored and effect -5 is queued.
        for (int i = 0; i < game.bag.length; i++) {
            if (game.bag[i][0] == -1) {
                game.addItem(game.bag, 201, 1, 0);
            }
        }
        DropItem.spawn(hero, 601, 1, 0, game);
        ticks(game, 2);
        assertEquals(0, game.countItem(601));
        assertTrue(hasEffect(game, -5));
    }

    @Test
    public void hotkeysAndSkillsUseTheirCostsAndCooldowns() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.hp = 10;
        int potions = game.countItem(1);
        // Key '1' consumes one of item 1, which heals 100 hp, taking it from 10 to 110.
        key(game, '1');
        assertEquals(110, hero.hp);
        assertEquals(potions - 1, game.countItem(1));
        int mp = hero.mp;
        // Key '7' costs 12 mp and sets hero.action to 3. Pressed again 5 ticks later it queues
        // effect -8. With mp at 0 and skill row 4 at level 1, key '9' queues effect -6.
        key(game, '7');
        assertEquals(3, hero.action);
        assertEquals(mp - 12, hero.mp);
        ticks(game, 5);
        key(game, '7');
        assertTrue(hasEffect(game, -8));
        hero.mp = 0;
        game.skillLevels[4][0] = 1;
        key(game, '9');
        assertTrue(hasEffect(game, -6));
    }

    @Test
    public void deathOffersReviveThatTheUnpaidStandInRefuses() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        // Dropping hp to 0 opens scene 11 within two ticks, with the cursor on 原地复活.
        hero.setHp(0);
        ticks(game, 2);
        assertEquals(11, game.sceneId);
        assertEquals("原地复活", current(game));
        // With delivery off, firing on it only shows a failure header, and the hero stays dead in
        // scene 11.
        action(game, Canvas.FIRE);
        assertEquals("原地复活失败！", header(game));
        assertTrue(hero.dead);
        assertEquals(11, game.sceneId);
        action(game, Canvas.FIRE);
        ticks(game, 1);
        // Once delivery is on, the same choice revives the hero at full hp in scene 2 and records
        // exactly one sent message.
        org.microemu.cldc.sms.Connection.setDelivering(true);
        choose(game, "原地复活");
        assertFalse(hero.dead);
        assertEquals(hero.maxHp, hero.hp);
        assertEquals(2, game.sceneId);
        assertEquals(1, org.microemu.cldc.sms.Connection.sent().size());
    }

    @Test
    public void returningToTheEntranceRevivesOnTheMap() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        hero.setHp(0);
        ticks(game, 2);
        // Choosing 回到入口 needs no message. After 4 ticks the hero is revived at full hp, with
        // action 0, in scene 2.
        choose(game, "回到入口");
        ticks(game, 4);
        assertEquals(2, game.sceneId);
        assertFalse(hero.dead);
        assertEquals(hero.maxHp, hero.hp);
        assertEquals(0, hero.action);
    }
}
