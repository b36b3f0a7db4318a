/*
 * Starts the game and checks that it opens in scene 2 on map 0, with four NPCs and the hero
 * standing on solid ground.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestSupport {
    @Test
    public void appMidletShowsTheGamePlayingOnTheFirstMapWithTheHeroOnTheTiles() throws Exception {
        GameState game = startGame();
        assertEquals(2, game.sceneId);
        assertEquals(0, game.mapId);
        Monster hero = game.hero();
        ticks(game, 5);
        assertFalse(hero.airborne);
        // Positions shift by 4 to give tile coordinates: the tile at the hero's feet is solid and
        // the one just above it is passable.
        assertFalse(game.tileMap.isPassable(hero.posX >> 4, hero.posY >> 4));
        assertTrue(game.tileMap.isPassable(hero.posX >> 4, (hero.posY - 1) >> 4));
        assertEquals(4, game.npcs.size());
    }
}
