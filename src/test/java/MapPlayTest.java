/*
 * Plays the maps by holding keys and ticking, covering walking, jumping, wall collision and the
 * door from town to the forest on map 1. It also checks how the monsters on map 1 are placed, move
 * and attack. Movement is checked against hero.stepX per tick. Monster behaviour gets a bounded
 * number of ticks to show before the assertion.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapPlayTest extends GameTestSupport {
    @Test
    public void heroWalksJumpsAndGoesThroughTheDoorToTheForest() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        int x = hero.posX;
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        ticks(game, 5);
        game.keyReleased(game.getKeyCode(Canvas.RIGHT));
        // Holding right for 5 ticks moves exactly 5 * stepX pixels.
        assertEquals(x + 5 * hero.stepX, hero.posX);
        int ground = hero.posY;
        // UP starts a jump. The hero is above ground after 4 ticks and back on the same y, not
        // airborne, 30 ticks later.
        action(game, Canvas.UP);
        ticks(game, 4);
        assertTrue(hero.posY < ground);
        ticks(game, 30);
        assertEquals(ground, hero.posY);
        assertFalse(hero.airborne);
        // walk right until the door takes him to map 1
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        // Right stays held. Within 400 ticks the door loads map 1 through scene 14, which turns
        // into scene 2 five ticks later.
        for (int i = 0; i < 400 && game.mapId == 0; i++) {
            game.tick();
        }
        assertEquals(1, game.mapId);
        assertEquals(14, game.sceneId);
        ticks(game, 5);
        assertEquals(2, game.sceneId);
    }

    @Test
    public void wallsStopTheHero() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        ticks(game, 60);
        // After 60 ticks of walking left, the hero rests in a band one step wide that starts at x
        // 16 + 6 = 22.
        assertTrue(hero.posX >= 16 + 6 && hero.posX < 16 + 6 + hero.stepX);
    }

    @Test
    public void everyMonsterClassIsPlacedAndMonstersMoveAndAttackTheHero() throws Exception {
        GameState game = startGame();
        enterMap(game, 1);
        boolean[] classes = new boolean[5];
        String[] names = {"Monster2", "WanderingMonster", "ChaseMonster", "ShopScene", "PlaceholderScene"};
        for (int i = 0; i < game.monsters.size(); i++) {
            Monster2 m = (Monster2) game.monsters.elementAt(i);
            // The class is chosen by type modulo 5; type 7 gives index 2, ChaseMonster. Every
            // index must occur on map 1.
            assertEquals(names[m.type % 5], m.getClass().getName());
            classes[m.type % 5] = true;
        }
        // a monster on the ground patrols between the walls that TileMap finds from its column
        Monster2 wolf = monster(game, 0);
        // The wolf patrols from x tileSize to (cols - 2) * tileSize.
        assertEquals(game.tileMap.tileSize, wolf.minX);
        assertEquals((game.tileMap.cols - 2) * game.tileMap.tileSize, wolf.maxX);
        for (int c = 0; c < 5; c++) {
            assertTrue(names[c], classes[c]);
        }
        Monster2 flyer = monster(game, 1);
        int fx = flyer.posX;
        int fy = flyer.posY;
        Monster hero = game.hero();
        for (int i = 0; i < 300 && flyer.posX == fx && flyer.posY == fy; i++) {
            game.tick();
            // Refills hp each tick so the flyer cannot end the game while the test waits up to 300
            // ticks for it to move.
            hero.hp = hero.maxHp;
        }
        assertTrue(flyer.posX != fx || flyer.posY != fy);
        Monster2 plant = monster(game, 2);
        nextTo(game, plant);
        // A hitRate of one million makes the plant's attack land within 100 ticks.
        plant.hitRate = 1000000;
        int hp = hero.maxHp;
        hero.hp = hp;
        for (int i = 0; i < 100 && hero.hp == hp; i++) {
            game.tick();
        }
        assertTrue(hero.hp < hp);
    }
}
