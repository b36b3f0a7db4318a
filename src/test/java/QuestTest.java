/*
 * Plays quests through the town quest giver, NPC 0. Choosing a quest title opens its text page in
 * scene 0, and firing there opens a command popup whose result is shown as the header item. Tests
 * take a quest through accepting, progress, completing, abandoning and viewing rewards. They check
 * gold, items, exp, game.acceptedTasks and the per-quest entries in game.questStates. Kills come
 * from the kill helper, items from DropItem.spawn or addItem.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class QuestTest extends GameTestSupport {
    /** Talks to the quest giver in town and opens the text page of the quest with that title. */
    private static void openQuest(GameState game, String title) {
        talkTo(game, 0);
        // Talking to NPC 0 opens the quest list in scene 18. Picking a title switches to scene 0,
        // whose text contains that title.
        assertEquals(18, game.sceneId);
        choose(game, title);
        assertEquals(0, game.sceneId);
        assertTrue(game.questText.indexOf(title) >= 0);
    }

    private static void questCommand(GameState game, String title, String command) {
        openQuest(game, title);
        action(game, Canvas.FIRE);
        choose(game, command);
    }

    @Test
    public void aKillQuestIsAcceptedFollowedAndCompletedAgainAndAgain() throws Exception {
        GameState game = startGame();
        Monster hero = game.hero();
        // Completing before accepting and accepting twice are both refused. An accepted quest with
        // no kills is not yet satisfied.
        questCommand(game, "清除野狼", "完成");
        assertEquals("您还没有接受这个任务！", header(game));
        questCommand(game, "清除野狼", "接受");
        assertEquals("您接受了任务清除野狼", header(game));
        assertEquals(18, game.sceneId);
        assertEquals(1, game.acceptedTasks.size());
        questCommand(game, "清除野狼", "接受");
        assertEquals("您已经接受过此任务！", header(game));
        questCommand(game, "清除野狼", "完成");
        assertEquals("任务条件不满足", header(game));
        for (int i = 0; i < 3; i++) {
            // Map 1 is reloaded each round so a live wolf is there to kill.
            enterMap(game, 1);
            kill(game, monster(game, 0));
        }
        // the 任务 tab lists the accepted quest and shows its progress
        menuEntry(game, 6, 0);
        assertEquals(0, game.sceneId);
        assertTrue(game.questText.indexOf("野狼3 / 3 [已达成]") >= 0);
        int gold = game.gold;
        int potions = game.countItem(1);
        int exp = hero.exp;
        action(game, Canvas.FIRE);
        choose(game, "完成");
        assertTrue(header(game).startsWith("成功完成了任务清除野狼"));
        // The reward is 100 gold, 2 of item 1 and 50 exp. The quest leaves acceptedTasks, and
        // entries [0] and [5] return to 0, so it can be taken again.
        assertEquals(gold + 100, game.gold);
        assertEquals(potions + 2, game.countItem(1));
        assertEquals(exp + 50, hero.exp);
        assertEquals(0, game.acceptedTasks.size());
        assertEquals(0, game.questStates[0][0][0][0]);
        assertEquals(0, game.questStates[0][0][0][5]);
    }

    @Test
    public void anItemQuestTakesThePickedUpItemsAndGivesTheReward() throws Exception {
        GameState game = startGame();
        questCommand(game, "收集狼牙", "接受");
        game.setState(2, 0);
        game.popupMenu.dirty = true;
        for (int i = 0; i < 3; i++) {
            DropItem.spawn(game.hero(), 800, 1, 0, game);
            ticks(game, 2);
        }
        // The three picked-up drops of item 800 satisfy 收集狼牙. Completing takes all three, gives
        // item 201 and sets entry [0] to 2.
        assertEquals(3, game.countItem(800));
        questCommand(game, "收集狼牙", "完成");
        assertTrue(header(game).startsWith("成功完成了任务收集狼牙"));
        assertEquals(0, game.countItem(800));
        assertEquals(1, game.countItem(201, 1));
        assertEquals(2, game.questStates[0][0][1][0]);
    }

    @Test
    public void acceptingIsRefusedForLowLevelsAndAfterThreeQuests() throws Exception {
        GameState game = startGame();
        questCommand(game, "森林深处", "接受");
        // 森林深处 needs a higher level. After 5000 exp, three quests are accepted and the fourth is
        // refused.
        assertEquals("这个任务需要您的级别更高才可以承接", header(game));
        game.hero().addExp(5000);
        questCommand(game, "清除野狼", "接受");
        questCommand(game, "收集狼牙", "接受");
        questCommand(game, "森林深处", "接受");
        questCommand(game, "幻镜之门", "接受");
        assertEquals("您只能接受3个任务", header(game));
    }

    @Test
    public void abandoningAQuestDropsIt() throws Exception {
        GameState game = startGame();
        questCommand(game, "清除野狼", "接受");
        questCommand(game, "清除野狼", "放弃");
        assertEquals("您放弃了任务清除野狼", header(game));
        assertEquals(0, game.acceptedTasks.size());
        assertEquals(0, game.questStates[0][0][0][0]);
        // After abandoning, firing on the header and one tick return to the open quest list.
        action(game, Canvas.FIRE);
        ticks(game, 1);
        assertEquals(18, game.sceneId);
        assertTrue(popupOpen(game));
    }

    @Test
    public void rewardItemsCanBeLookedAtAndAFullBagKeepsTheQuestOpen() throws Exception {
        GameState game = startGame();
        questCommand(game, "清除野狼", "奖励");
        // 奖励 lists the reward items, and firing on one shows its details. A quest without item
        // rewards says so instead.
        assertEquals("小还丹", current(game));
        action(game, Canvas.FIRE);
        assertTrue(header(game).startsWith("小还丹|品级 普通|恢复100点生命值"));
        questCommand(game, "森林深处", "奖励");
        assertEquals("这个任务没有提供道具奖励", header(game));
        questCommand(game, "收集狼牙", "接受");
        game.addItem(game.bag, 800, 3, 0);
        // Filling every free slot with item 601 makes completion fail for lack of space. The three
        // of item 800 are kept and entry [0] stays at 1.
        while (GameState.freeSlots(game.bag) > 0) {
            game.addItem(game.bag, 601, 1, 0);
        }
        questCommand(game, "收集狼牙", "完成");
        assertTrue(header(game).startsWith("您的包裹空间不足"));
        assertEquals(3, game.countItem(800));
        assertEquals(1, game.questStates[0][0][1][0]);
    }

    @Test
    public void questFiftyFourOpensTheGate() throws Exception {
        GameState game = startGame();
        game.hero().addExp(100000);
        questCommand(game, "幻镜之门", "接受");
        assertFalse(game.unlockedRealm);
        // the wolf king counts only in the wolf den at 困难 or above
        talkTo(game, 3);
        choose(game, "狼穴 普通");
        ticks(game, 4);
        // The type 9 monster raises entry [3][5] only in the 困难 run, not in the 普通 one.
        kill(game, monster(game, 9));
        assertEquals(0, game.questStates[0][0][3][5]);
        talkTo(game, 3);
        choose(game, "狼穴 困难");
        ticks(game, 4);
        kill(game, monster(game, 9));
        assertEquals(1, game.questStates[0][0][3][5]);
        // Completing with 1000 gold sets unlockedRealm and leaves gold at 0.
        game.gold = 1000;
        questCommand(game, "幻镜之门", "完成");
        assertTrue(game.unlockedRealm);
        assertEquals(0, game.gold);
    }
}
