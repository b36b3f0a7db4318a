/*
 * Drives the dungeon gatekeeper, NPC 3 in town, through its popup choices and checks which map is
 * loaded and how its monsters scale. While the hero is too weak, a choice is refused with a danger
 * header and the map does not change. After a large addExp, the same choice loads the map, passes
 * the loading scene 14 and reaches play scene 2. A map reached by walking through a door instead
 * gets a plain title and base-level monsters, even after a difficulty was chosen earlier.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DungeonRealmTest extends GameTestSupport {
    /**
     * Talks to NPC 3, then fires on the popup item starting with choice.
     */
    private static void gatekeeper(GameState game, String choice) {
        talkTo(game, 3);
        choose(game, choice);
    }

    @Test
    public void aDungeonIsEnteredAtItsDifficultyOrRefusedWhenTooWeak() throws Exception {
        GameState game = startGame();
        gatekeeper(game, "狼穴 普通");
        assertTrue(header(game).startsWith("狼穴普通对于现在的你来说太过危险"));
        assertEquals(0, game.mapId);
        game.hero().addExp(100000);
        gatekeeper(game, "幽暗森林 困难");
        assertEquals(1, game.mapId);
        assertEquals(14, game.sceneId);
        assertEquals(1, game.stageIndex);
        ticks(game, 4);
        assertEquals(2, game.sceneId);
        Monster2 wolf = monster(game, 0);
        // At 困难, which sets stageIndex 1, the wolf is level 1 + 5 = 6 and has 40 + 6 * 25 = 190
        // max hp.
        assertEquals(1 + 5, wolf.level);
        assertEquals(40 + 6 * 25, wolf.maxHp);
    }

    /** Walks the hero onto the door at column `col` and ticks until its map is loaded and playing. */
    private static void throughDoor(GameState game, int col) {
        int map = game.mapId;
        // Each column spans 16 pixels, so col * 16 + 8 is its centre; column 38 gives x 616. Up to
        // 10 ticks wait for mapId to change, then 4 more pass the loading scene.
        game.hero().posX = game.hero().nextX = col * 16 + 8;
        for (int i = 0; i < 10 && game.mapId == map; i++) {
            game.tick();
        }
        ticks(game, 4);
    }

    @Test
    public void aMapReachedThroughADoorHasNoDungeonDifficulty() throws Exception {
        GameState game = startGame();
        gatekeeper(game, "幽暗森林 噩梦");
        assertTrue(header(game).startsWith("幽暗森林噩梦对于现在的你来说太过危险"));
        // Marks the refusal popup dirty so it no longer blocks the walk to the door.
        game.popupMenu.dirty = true;
        throughDoor(game, 38);
        assertEquals(1, game.mapId);
        assertEquals("幽暗森林", game.title.text);
        // Entered by the door, the forest has monsters at level 1. After the 噩梦 choice they are
        // level 11, and going back to town and returning by the door resets them to level 1.
        assertEquals(1, monster(game, 0).level);
        game.hero().addExp(100000);
        gatekeeper(game, "幽暗森林 噩梦");
        ticks(game, 4);
        assertEquals("幽暗森林 噩梦", game.title.text);
        assertEquals(11, monster(game, 0).level);
        throughDoor(game, 2);
        assertEquals(0, game.mapId);
        throughDoor(game, 38);
        assertEquals("幽暗森林", game.title.text);
        assertEquals(1, monster(game, 0).level);
    }

    @Test
    public void aRealmIsEnteredOrRefusedBelowItsLevel() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        // Starting from 1 hp shows that the refusal also restores hp to max. Level 5 is named as
        // the requirement.
        hero.hp = 1;
        gatekeeper(game, "天界");
        assertTrue(header(game).startsWith("天界对于现在的你来说太过危险，还不适合进入这里，请修炼到5级"));
        assertEquals(hero.maxHp, hero.hp);
        hero.addExp(20000);
        gatekeeper(game, "魔界");
        ticks(game, 4);
        // 魔界 loads map 5 with subIndex 1.
        assertEquals(5, game.mapId);
        assertEquals(2, game.sceneId);
        assertEquals(1, game.subIndex);
    }

    @Test
    public void theGateAsksOnlyWhenUnlockedAndLeadsToMapThree() throws Exception {
        GameState game = startGame();
        // Without unlockedRealm, the 幻镜之门 choice opens no popup. With it, a confirm popup leads to
        // map 3 with the tile map offset at -32 and the hero facing 0.
        gatekeeper(game, "幻镜之门");
        assertFalse(popupOpen(game));
        game.unlockedRealm = true;
        gatekeeper(game, "幻镜之门");
        assertTrue(header(game).startsWith("是否确认进入幻镜之门"));
        choose(game, "确定");
        assertEquals(3, game.mapId);
        assertEquals(-32, game.tileMap.offsetX);
        ticks(game, 4);
        assertEquals(2, game.sceneId);
        assertEquals(0, game.hero().facing);
    }

    @Test
    public void leavingTheGatekeeperResetsTheChoice() throws Exception {
        GameState game = startGame();
        // Plants non-zero selection state so that 返回 can be seen to clear stageIndex, subIndex and
        // phase and close the popup.
        game.stageIndex = 2;
        game.subIndex = 1;
        game.phase = 3;
        gatekeeper(game, "返回");
        assertFalse(popupOpen(game));
        assertEquals(0, game.stageIndex);
        assertEquals(0, game.subIndex);
        assertEquals(0, game.phase);
    }
}
