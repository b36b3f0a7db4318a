/*
 * The game canvas runs a loop thread that ticks about every 80 ms and then repaints. Each tick
 * drives the loading countdown, in-game play and equipment strengthening, and rebuilds the popups
 * that the quest list and death screen need. sceneId chooses which key handler and painter run,
 * and an open popup takes every key first. During play, move resolves each entity's intended step
 * against the tiles, the view follows the hero, combat pairs attack swings with targets, and kills
 * grant experience, gold, drops and quest progress. Bag, warehouse, equipment, skill and quest
 * arrays live here and are shared with the hero and with the Action objects that popups run.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主画布：运行游戏循环，保存存档数据，处理按键并绘制各个画面。
 * 画面 sceneId：0 任务说明页，1 主菜单，2 游戏中，11 死亡，12 支付中，14 读取地图，18 NPC 任务列表。
 */
public final class GameState extends Canvas implements Runnable {

	private static final String[] MAP_NAMES = {"青云镇", "幽暗森林", "狼穴", "幻镜之门", "天界", "魔界", "冥界"};
	// 各地图的天气（WeatherEffect 模式，-1 无）与天空颜色
	private static final int[] WEATHER = {-1, 0, -1, 1, 1, -1, 0};
	private static final int[] SKY = {0x6FA8DC, 0x1E3A20, 0x2A2018, 0x301040, 0xA0C8F0, 0x401010, 0x101020};
	// 怪物掉落（按类型 % 5）
	private static final int[] DROPS = {800, 1, 700, 2, 601};
	// 发布任务的 NPC：{地图, NPC, 任务...}
	private static final int[][] QUEST_GIVERS = {{0, 0, 0, 1, 2, 54}};
	private static final String[] TABS = {"物品", "装备", "属性", "技能", "商店", "仓库", "任务"};
	private static final String[] SLOT_NAMES = {"武器", "衣服", "头盔", "戒指", "鞋子", "项链"};
	/**
	 * The target length of one loop iteration in milliseconds.
	 */
	private static final int TICK_MS = 80;
	/**
	 * The pixel height of one row in the main menu list.
	 */
	private static final int ROW_HEIGHT = 18;

	private final MIDlet midlet;
	boolean running = true;
	private Thread loop;

	int screenWidth;
	int screenHeight;
	Menu popupMenu;
	Monster[] players;
	int currentPlayer;
	/**
	 * Each slot is {itemId, count, enhanceLevel}, and -1 in all three marks an empty slot.
	 */
	int[][] bag;
	int[][] itemSlots;
	/**
	 * Used as warehouse dimensions: row 3 gives 6·8 = 48 slots in total and row 0 gives the 12
	 * that start unlocked.
	 */
	int[][] levelCaps = {{6, 2}, {6, 4}, {6, 6}, {6, 8}};
	int[][] equipped;
	int[] pendingItem;
	int selectedSlot;
	int gold;
	/**
	 * Indexed [map][npc][quest]. Each quest record is {state, questId, itemRequirementCount,
	 * killRequirementCount, then item id/count pairs, then monster type/progress pairs}; the
	 * labels show state 1 as accepted and 2 as done.
	 */
	int[][][][] questStates;
	int taskMap;
	int taskNpc;
	int taskIndex;
	/**
	 * Each element is {map, npc, quest index} pointing into questStates.
	 */
	Vector acceptedTasks = new Vector();
	boolean unlockedRealm;
	int mapId;
	int mapStep;
	int sceneId = 14;
	private int backState;
	SmsSender smsSender;
	int[][] skillLevels;
	int selectedSkill;
	int selectionState;
	int tabIndex;
	int[][] shopItems = {{1}, {2}, {201}, {601}, {101}, {202}, {700}};
	/**
	 * Each row is {key character, item id}: key '1' uses item 1 and key '3' uses item 2.
	 */
	int[][] hotkeys = {{'1', 1}, {'3', 2}};
	/**
	 * Three groups of attribute text rows; in the attribute tab each group is framed using the
	 * width in boxSizes[group][0].
	 */
	String[][] statTexts = {new String[5], new String[6], new String[5]};
	int[][] boxSizes = new int[3][4];
	String questText = "";
	int regionIndex;
	int zoneIndex;
	int stageIndex;
	int realmIndex;
	int subIndex;
	int branchIndex;
	int phase;
	int facing;
	int mapMode;
	int viewX;
	int viewY;
	/**
	 * -1 when no strengthening runs; 0 while strengthenTick counts toward settlement.
	 */
	int enhanceState = -1;
	int enhanceTimer;
	private int enhanceSlot;
	TileMap tileMap;
	Image[] itemImages;

	// 主菜单列表
	private boolean inList;
	private int listCursor;
	private int listTop;
	/**
	 * Maps each displayed menu row to its slot, group or encoded skill; rebuilt on every listRows
	 * call.
	 */
	private int[] listSlots = new int[0];
	private int textScroll;
	// 守门人弹出菜单每一项对应的 {区域, 副本, 难度}
	private int[][] gateChoices;
	/**
	 * Compared by identity in popupKey to tell whether the open popup is the gatekeeper menu.
	 */
	private Object gateItems;

	// 地图上的对象
	Vector monsters = new Vector();
	Vector npcs = new Vector();
	private Vector doors = new Vector();
	private Vector doorTargets = new Vector();
	private Image tileImage;
	private Image[] digits;
	private Image iconImage;
	private Image arrowImage;
	private Image comboImage;
	EffectLayer effects = new EffectLayer();
	private ComboCounter combo;
	private LevelBarWidget levelBar = new LevelBarWidget();
	private DustEffect dust = new DustEffect();
	WeatherEffect weather;
	FloatingText title = new FloatingText();
	private int titleTicks;
	private MusicPlayer music = new MusicPlayer();
	private boolean leftHeld;
	private boolean rightHeld;
	private int skillRow = -1;
	/**
	 * The time from which each active skill may be cast again.
	 */
	private long[] skillReady = new long[NamedTables.activeCosts.length];
	private int regenTicks;
	/**
	 * Regeneration is tracked in hundredths, and these carry the remainder from one second to the
	 * next.
	 */
	private int hpFraction;
	private int mpFraction;

	GameState(MIDlet midlet, Display display) {
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		popupMenu = new Menu();
		smsSender = new SmsSender();
		combo = new ComboCounter(0, screenWidth, 40);
		levelBar.x = 4;
		levelBar.y = 28;
		levelBar.width = screenWidth;
		levelBar.height = screenHeight;
		levelBar.barWidth = 100;
		levelBar.barHeight = 4;
		levelBar.barOffset = 14;
		levelBar.dirty = true;
		// newGame runs here before any tick, since the loop thread only starts in showNotify.
		newGame();
	}

	private void newGame() {
		// The bag has 24 slots, all empty.
		bag = slots(24, -1);
		// The warehouse has 48 slots, all marked -2 (locked); the loop below opens the first 12 as
		// empty (-1).
		itemSlots = slots(levelCaps[3][0] * levelCaps[3][1], -2);
		for (int i = 0; i < levelCaps[0][0] * levelCaps[0][1]; i++) {
			itemSlots[i][0] = itemSlots[i][1] = itemSlots[i][2] = -1;
		}
		equipped = slots(6, -1);
		gold = 500;
		addItem(bag, 1, 5, 0);
		addItem(bag, 2, 5, 0);
		addItem(bag, 201, 1, 0);
		addItem(bag, 700, 10, 0);
		skillLevels = new int[NamedTables.skillNames.length][];
		for (int r = 0; r < skillLevels.length; r++) {
			skillLevels[r] = new int[NamedTables.skillNames[r].length];
			// The first column of rows 0 to 3 starts at level 1, which matches what
			// Entity.spentPoints leaves out.
			skillLevels[r][0] = r < 4 ? 1 : 0;
		}
		Monster hero = new Monster(0);
		players = new Monster[] {hero};
		hero.name = "英雄";
		hero.bodyHeight = 30;
		hero.setSpeed(4, 6);
		hero.attributePoints = 5;
		// The hero keeps references to these same arrays, so later changes to equipped or
		// skillLevels are seen the next time the hero recomputes its stats.
		hero.setEquipment(equipped);
		hero.setSkillLevels(skillLevels);
		hero.restore();
		// Every map and NPC starts with an empty quest list, so only the listed givers have
		// quests.
		questStates = new int[MAP_NAMES.length][4][0][];
		for (int g = 0; g < QUEST_GIVERS.length; g++) {
			int[][] list = new int[QUEST_GIVERS[g].length - 2][];
			for (int i = 0; i < list.length; i++) {
				int q = QUEST_GIVERS[g][i + 2];
				int[][] items = QuestTable.requirementItems[q];
				int[][] counts = QuestTable.requirementCounts[q];
				// Two item requirements and one kill requirement give length 4+4+2 = 10: item
				// pairs at 4..7, the monster type at 8 and its progress at 9. State (index 0)
				// starts at 0.
				list[i] = new int[4 + (items.length << 1) + (counts.length << 1)];
				list[i][1] = q;
				list[i][2] = items.length;
				list[i][3] = counts.length;
				for (int j = 0; j < items.length; j++) {
					list[i][4 + (j << 1)] = items[j][0];
					list[i][5 + (j << 1)] = items[j][1];
				}
				for (int c = 0; c < counts.length; c++) {
					// Only the monster type is copied; the progress cell beside it stays 0 and
					// killed() increments it.
					list[i][4 + (items.length << 1) + (c << 1)] = counts[c][0];
				}
			}
			questStates[QUEST_GIVERS[g][0]][QUEST_GIVERS[g][1]] = list;
		}
	}

	private static int[][] slots(int count, int value) {
		int[][] s = new int[count][3];
		for (int i = 0; i < count; i++) {
			s[i][0] = s[i][1] = s[i][2] = value;
		}
		return s;
	}

	final Monster hero() {
		return players[currentPlayer];
	}

	// ===== 游戏循环 =====

	protected void showNotify() {
		// The loop thread is started only once, on the first time the canvas is shown.
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			// Sleeps for what is left of the 80 ms, but never less than 10 ms: a 75 ms tick still
			// sleeps 10.
			long wait = TICK_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 10 ? wait : 10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Synchronized with keyPressed and paint, so key handling, drawing and updates never
	 * interleave.
	 */
	final synchronized void tick() {
		if (tileMap == null) {
			// The very first tick loads the current map, showing the loading screen for 3 ticks.
			loadMap(0, 3, 2);
		}
		if (popupMenu.items != null) {
			for (int i = 0; i < popupMenu.items.length; i++) {
				if (popupMenu.items[i] != null) {
					popupMenu.items[i].animate();
				}
			}
			popupMenu.animTick = (popupMenu.animTick + 1) % 15;
		}
		if (sceneId == 14) {
			// The loading screen counts phase down and then switches to play, with 0 as the back
			// state.
			if (--phase <= 0) {
				setState(2, 0);
			}
		} else if (sceneId == 2 || sceneId == 11) {
			play();
		}
		if (enhanceState == 0) {
			strengthenTick();
		}
		refreshPopup();
	}

	/** 关闭已处理的弹出菜单；任务列表与死亡画面在没有弹出菜单时打开自己的菜单 */
	private void refreshPopup() {
		// Dismissed popups are dropped here; for scenes 18 and 11 the code below rebuilds their
		// menu right away, so it comes back until the scene changes.
		if (popupMenu.dirty) {
			popupMenu.items = null;
		}
		if (popupMenu.items != null) {
			return;
		}
		if (sceneId == 18) {
			int[][] list = questStates[taskMap][taskNpc];
			String[] labels = new String[list.length + 1];
			Action[] acts = new Action[labels.length];
			for (int i = 0; i < list.length; i++) {
				// Appends a marker for quests in state 1 or 2; other states show the bare name.
				labels[i] = QuestTable.names[list[i][1]][0] + (list[i][0] == 1 ? " [已接受]" : list[i][0] == 2 ? " [已完成]" : "");
				acts[i] = new QuestInfoAction(this, new int[] {taskMap, taskNpc, i});
			}
			labels[list.length] = "返回";
			acts[list.length] = new BackAction(this);
			popupMenu.show(0, 0, labels, acts, this);
		} else if (sceneId == 11) {
			popupMenu.show(0, 0, new String[] {"原地复活", "回到入口"},
					new Action[] {new ReviveAction(this), new ShowMenuAction(this)}, this);
		}
	}

	// ===== 画面切换 =====

	/** 切换画面；back 为返回的画面，0 表示回到游戏 */
	final void setState(int state, int back) {
		sceneId = state;
		backState = back;
		leftHeld = rightHeld = false;
		// Returning to play with a hero who has been revived but still shows the death action puts
		// them back to standing.
		if (state == 2 && !hero().dead && hero().action == 5) {
			hero().setAction(0);
		}
		if (state == 0) {
			textScroll = 0;
		}
	}

	static void goBack(GameState g) {
		// A back state of 0 means return to play (scene 2).
		g.setState(g.backState != 0 ? g.backState : 2, 0);
	}

	/**
	 * 读取地图 mapId 并把主角放在入口 mapStep；读取画面显示 loadingTicks 帧。how 为 1 时主角复活并回满。
	 */
	final void loadMap(int track, int loadingTicks, int how) {
		// Loading runs in this order: clear the old map's objects, load tiles, create objects from
		// the overlay markers, place the hero, set the view, weather, title and music, then enter
		// the loading scene.
		if (tileImage == null) {
			loadImages();
		}
		Monster hero = hero();
		if (hero.sprite == null) {
			hero.sprite = new AnimatedSprite("/character/hero.sprite", "/character/hero.png");
		}
		music.stop();
		new DropItem().clear();
		for (int i = 0; i < doors.size(); i++) {
			((CursorSprite) doors.elementAt(i)).close();
		}
		monsters.removeAllElements();
		npcs.removeAllElements();
		doors.removeAllElements();
		doorTargets.removeAllElements();
		tileMap = new TileMap(screenWidth, screenHeight, 1);
		tileMap.loadMap(new StringBuffer().append("/map/").append(mapId).append(".map").toString(), tileImage, false);
		int[][] marks = tileMap.collectOverlays();
		int[] entry = null;
		int nextId = 1;
		// Marker ids below 10 are entry points; 10 to 29 are doors to map id-10 (10 to 19 kind 0,
		// 20 to 29 kind 1); 30 to 39 are NPCs of type id-30; 40 and up are monsters of type id-40.
		// Marker 12 becomes a kind 0 door to map 2.
		for (int i = 0; i < marks.length; i++) {
			int id = marks[i][0];
			// Converts a tile cell to the bottom centre in pixels: with 16-pixel tiles, column 3,
			// row 5 gives x=56, y=96.
			int x = marks[i][1] * tileMap.tileSize + (tileMap.tileSize >> 1);
			int y = (marks[i][2] + 1) * tileMap.tileSize;
			if (id < 10) {
				// The first entry marker is the default, and one whose id equals mapStep replaces
				// it.
				if (entry == null || id == mapStep) {
					entry = new int[] {x, y};
				}
			} else if (id < 30) {
				doors.addElement(new CursorSprite(id < 20 ? 0 : 1, x, y));
				doorTargets.addElement(new Integer(id - 10));
			} else if (id < 40) {
				NpcCharacter npc = new NpcCharacter();
				npc.loadNpc(id - 30);
				npc.bodyHeight = 30;
				// Ids start at 1 and are unique within one map; tryPairWith tells targets apart by
				// these ids.
				npc.id = nextId++;
				place(npc, x, y);
				npcs.addElement(npc);
			} else {
				Monster2 m = newMonster(id - 40);
				m.id = nextId++;
				// 副本难度越高怪物等级越高
				if (mapMode == 1) {
					// Each difficulty step adds 5 levels to the monster; setLevel also refills its
					// HP.
					m.setLevel(m.level + stageIndex * 5);
				}
				place(m, x, y);
				// The walking range comes from the platform edges found from the monster's own
				// tile.
				m.minX = tileMap.findLeftEdge(marks[i][1], marks[i][2]) * tileMap.tileSize;
				m.maxX = tileMap.findRightEdge(marks[i][1], marks[i][2]) * tileMap.tileSize;
				// Stored 16 pixels above the top of the monster's body.
				m.reachTopY = y - m.bodyHeight - 16;
				monsters.addElement(m);
				m.onEnter();
			}
		}
		place(hero, entry[0], entry[1]);
		hero.setFacing(facing == 1 ? 1 : 0);
		hero.rising = false;
		hero.pairs.removeAllElements();
		if (how == 1) {
			hero.restore();
		}
		hero.setAction(0);
		// 初始视野偏移，之后随主角移动
		tileMap.offsetX = -viewX;
		tileMap.offsetY = -viewY;
		scrollView();
		weather = WEATHER[mapId] < 0 ? null : new WeatherEffect(WEATHER[mapId], 0, 0, screenWidth, screenHeight, 30);
		String name = mapTitle();
		// The x position centres the title; since >> binds more loosely than -, the whole
		// difference (screenWidth - width) is halved.
		title.configure(0, name, 0, 60, screenWidth - Fonts.largeFont.stringWidth(name) >> 1, 0, Fonts.largeFont, 0, 0);
		titleTicks = 0;
		music.play(track);
		// The stored facing and view are used only for this placement and are reset afterwards.
		facing = 0;
		viewX = 0;
		viewY = 0;
		sceneId = 14;
		// The loading screen stays for loadingTicks ticks, after which tick switches to play.
		phase = loadingTicks;
	}

	/** 进入的副本、幻境或地图本身的名称；mapMode 为当前地图的来历：0 普通，1 副本，2 幻镜之门 */
	private String mapTitle() {
		if (mapMode == 2) {
			return MAP_NAMES[3];
		}
		if (mapMode == 1) {
			return GameTables.dungeonNames[regionIndex][zoneIndex] + " " + GameTables.difficultyNames[stageIndex];
		}
		// The realm name is used when the current realm quest's first value is this map.
		if (GameTables.realmQuests[realmIndex][branchIndex][subIndex][0] == mapId) {
			return GameTables.realmNames[subIndex];
		}
		return MAP_NAMES[mapId];
	}

	private static Monster2 newMonster(int type) {
		Monster2 m;
		// The monster class is chosen by type % 5, so type 7 gets the case 2 class.
		switch (type % 5) {
			case 1:
				m = new WanderingMonster(type);
				break;
			case 2:
				m = new ChaseMonster(type);
				break;
			case 3:
				m = new ShopScene(type);
				break;
			case 4:
				m = new PlaceholderScene(type);
				break;
			default:
				m = new Monster2(type);
		}
		return m;
	}

	private static void place(Entity e, int x, int y) {
		// Position, next and target are made equal so the entity starts with no pending move.
		e.posX = e.nextX = e.targetX = x;
		e.posY = e.nextY = e.targetY = y;
		e.airborne = false;
	}

	private void loadImages() {
		tileImage = DrawUtil.loadImage("/tiles.png");
		digits = new Image[] {DrawUtil.loadImage("/num0.png"), DrawUtil.loadImage("/num1.png")};
		iconImage = DrawUtil.loadImage("/icon.png");
		arrowImage = DrawUtil.loadImage("/arrow.png");
		comboImage = DrawUtil.loadImage("/combo.png");
		itemImages = new Image[8];
		for (int i = 0; i < itemImages.length; i++) {
			itemImages[i] = DrawUtil.loadImage(new StringBuffer().append("/item").append(i).append(".png").toString());
		}
		combo.loadSizes(digits[0], comboImage);
	}

	// ===== 游戏中 =====

	private void play() {
		Monster hero = hero();
		// About once a second (1000/80 = 12 ticks), regeneration in hundredths is added. With
		// hpRegen 110 the hero gains 1 HP each second and carries 10 hundredths, which adds 1 more
		// HP every ten seconds.
		if (!hero.dead && ++regenTicks >= 1000 / TICK_MS) {
			// 回复值以百分之一为单位，每秒累计
			regenTicks = 0;
			hpFraction += hero.hpRegen;
			mpFraction += hero.mpRegen;
			hero.setHp(hero.hp + hpFraction / 100);
			hero.mp = Math.min(hero.maxMp, hero.mp + mpFraction / 100);
			hpFraction %= 100;
			mpFraction %= 100;
		}
		// Intended positions are reset to the current ones each tick, so nothing moves unless
		// input, AI or gravity sets a step.
		hero.nextX = hero.posX;
		hero.nextY = hero.posY;
		if (!hero.dead && sceneId == 2) {
			if (leftHeld) {
				hero.moveLeft();
			} else if (rightHeld) {
				hero.moveRight();
			} else {
				hero.idle();
			}
		}
		boolean wasAirborne = hero.airborne;
		move(hero, false);
		// Landing from the air is detected by comparing airborne before and after move, and it
		// starts the dust effect.
		if (wasAirborne && !hero.airborne) {
			dust.start(hero.facing == 1 ? -1 : 1, hero.posX, hero.posY);
		}
		for (int i = 0; i < monsters.size(); i++) {
			Monster2 m = (Monster2) monsters.elementAt(i);
			m.nextX = m.posX;
			m.nextY = m.posY;
			if (!m.dead) {
				m.think(hero);
			}
			// WanderingMonster instances are moved as flyers and do not fall.
			move(m, m instanceof WanderingMonster);
		}
		for (int i = 0; i < npcs.size(); i++) {
			((Entity) npcs.elementAt(i)).think(hero);
		}
		scrollView();
		combat();
		DropItem.update(this);
		DropItem[] found = hero.dead ? null : DropItem.findAt(hero);
		for (int i = 0; found != null && i < found.length; i++) {
			// When the bag is full the drop stays on the ground and a message effect is shown
			// instead.
			if (addItem(bag, found[i].type, 1, 0) == -1) {
				effects.addEffect(-5, 0, hero);
			} else {
				DropItem.remove(found[i]);
				effects.addEffect(-9, found[i].type, hero);
			}
		}
		for (int i = 0; i < doors.size(); i++) {
			CursorSprite door = (CursorSprite) doors.elementAt(i);
			door.sprite.nextFrame();
			// Only kind 0 doors carry the hero over, arriving at entry 1. The return is needed
			// because loadMap has replaced the monster, NPC and door lists.
			if (door.index == 0 && !hero.dead && door.overlaps(hero.sprite)) {
				mapId = ((Integer) doorTargets.elementAt(i)).intValue();
				mapStep = 1;
				mapMode = 0;
				loadMap(0, 3, 2);
				return;
			}
		}
		effects.tick();
		combo.animate();
		levelBar.tick();
		if (dust.active) {
			dust.moveTo(tileMap.offsetX, tileMap.offsetY);
			dust.update();
		}
		if (weather != null) {
			weather.update();
		}
		if (title.text != null) {
			if (title.offsetX < title.targetX) {
				// The title slides in by a third of the remaining distance, at least 1 pixel per
				// tick. Once it arrives it stays for 25 more ticks and is then cleared.
				title.offsetX += Math.max(1, (title.targetX - title.offsetX) / 3);
			} else if (++titleTicks > 25) {
				title.text = null;
			}
		}
		// Death switches to scene 11, so this runs once; the death scene then offers its revive
		// menu.
		if (hero.dead && sceneId == 2) {
			hero.setAction(5);
			setState(11, 0);
		}
	}

	private boolean solid(int x, int y) {
		// Pixel to tile by >> 4, which assumes 16-pixel tiles.
		return !tileMap.isPassable(x >> 4, y >> 4);
	}

	/** 按地块确认移动：横向不穿墙，起跳上升，其余时间下落直到站在地块上；飞行怪物不受重力 */
	private void move(Entity e, boolean flyer) {
		if (e.nextX != e.posX) {
			// The probe sits 6 pixels beyond the new x in the moving direction and checks both the
			// feet and the head; a blocked step cancels the sideways move.
			int side = e.nextX > e.posX ? 6 : -6;
			if (solid(e.nextX + side, e.posY - 1) || solid(e.nextX + side, e.posY - e.bodyHeight + 1)) {
				e.nextX = e.targetX = e.posX;
			} else {
				e.snapToTargetX();
			}
		}
		if (flyer) {
			if (e.action == 2) {
				e.rising = e.airborne = false;
				e.setAction(0);
			}
			// A flyer moves vertically only while its top stays below y=32 and both the foot and
			// head cells are passable; otherwise its vertical intent is cancelled.
			if (e.nextY != e.posY && e.nextY - e.bodyHeight > 32 && !solid(e.posX, e.nextY) && !solid(e.posX, e.nextY - e.bodyHeight)) {
				e.snapToTargetY();
			} else {
				e.nextY = e.targetY = e.posY;
			}
		} else if (e.rising) {
			// Rising climbs 6 pixels a tick. A solid tile at the head stops the rise, and falling
			// starts on the next tick.
			e.moveByY(-6);
			if (solid(e.posX, e.nextY - e.bodyHeight)) {
				e.rising = false;
			} else {
				e.snapToTargetY();
			}
		} else {
			e.moveByY(6);
			if (solid(e.posX, e.nextY)) {
				// Lands on the top edge of the solid tile: nextY 101 snaps to 96. Landing clears
				// airborne and ends a jump animation.
				e.posY = e.nextY = e.targetY = (e.nextY >> 4) << 4;
				if (e.airborne) {
					e.airborne = false;
					if (e.action == 2) {
						e.setAction(0);
					}
				}
			} else {
				e.snapToTargetY();
				e.airborne = true;
			}
		}
		if (e.sprite != null) {
			e.sprite.nextFrame();
			// Attack and hurt animations play once and return to standing when finished.
			if ((e.action == 3 || e.action == 4) && e.sprite.finished) {
				e.setAction(0);
			}
		}
	}

	/** 视野跟随主角，并把各精灵放到屏幕坐标 */
	private void scrollView() {
		Monster hero = hero();
		tileMap.scroll(hero.facing == 1 ? 3 : 4, hero.posX, hero.posY, 0);
		tileMap.scroll(hero.rising ? 1 : 2, hero.posX, hero.posY, 0);
		// Sprites get screen coordinates as map position plus the map offset, after the view has
		// been scrolled.
		hero.sprite.setPosition(hero.posX + tileMap.offsetX, hero.posY + tileMap.offsetY);
		for (int i = 0; i < monsters.size() + npcs.size(); i++) {
			Entity e = (Entity) (i < monsters.size() ? monsters.elementAt(i) : npcs.elementAt(i - monsters.size()));
			e.sprite.setPosition(e.posX + tileMap.offsetX, e.posY + tileMap.offsetY);
		}
		for (int i = 0; i < doors.size(); i++) {
			((CursorSprite) doors.elementAt(i)).moveBy(tileMap.offsetX, tileMap.offsetY);
		}
	}

	private void combat() {
		Monster hero = hero();
		for (int i = 0; i < monsters.size(); i++) {
			Monster2 m = (Monster2) monsters.elementAt(i);
			// A dead monster stays until its death animation finishes plus 10 more ticks. The i--
			// keeps the loop from skipping the element that moves into the removed index.
			if (m.dead) {
				// 死亡动画播完后移除
				if (m.sprite.finished && ++m.timer > 10) {
					monsters.removeElementAt(i--);
				}
				continue;
			}
			// The hero's swing is checked first, so a monster killed here is skipped by the
			// !m.dead check below.
			if (hero.action == 3 && hero.tryPairWith(m)) {
				strike(hero, m);
			}
			if (!m.dead && m.action == 3 && !hero.dead && m.tryPairWith(hero)) {
				strike(m, hero);
			}
		}
	}

	/** 一次命中：命中率对闪避判定，伤害数字，击杀奖励 */
	private void strike(Entity attacker, Entity target) {
		Monster hero = hero();
		if (target == hero && hero.guarded()) {
			return;
		}
		int accuracy = attacker.getAccuracy();
		int dodge = target.getDodgeBonus() + (target == hero ? hero.dodgeRate : 0);
		// A roll above the accuracy misses: with accuracy 83 and dodge 10, rolls 84..93 miss,
		// about 10 in 93.
		if (GameMath.random(1, accuracy + dodge) > accuracy) {
			effects.addEffect(-1, 0, target);
			return;
		}
		int damage = attacker.calcDamage(target);
		if (attacker == hero && skillRow >= 3) {
			// Active skills add a percentage bonus: skill level times that skill's first value
			// plus the hero's special bonus. skillRow is -1 for normal swings.
			damage = damage * (100 + skillLevels[skillRow][0] * NamedTables.skillStats[skillRow][0][0] + hero.getSpecialBonus()) / 100;
		}
		target.setHp(target.hp - damage);
		effects.addEffect(attacker == hero ? 0 : 1, damage, target);
		if (attacker == hero) {
			combo.increment();
			levelBar.update(target, iconImage);
		}
		if (target.dead) {
			target.setAction(5);
			if (target != hero) {
				killed(target);
			}
		} else if (target.action != 3) {
			// A target that is attacking keeps its swing and is not switched to the hurt action.
			target.setAction(4);
			target.busy = true;
		}
	}

	private void killed(Entity m) {
		Monster hero = hero();
		m.timer = 0;
		// A level 3 monster gives 25 experience and 14 gold.
		int exp = 10 + m.level * 5;
		int coins = 5 + m.level * 3;
		effects.addEffect(-3, exp, hero);
		effects.addEffect(-4, coins, hero);
		if (hero.addExp(exp)) {
			effects.addEffect(-2, 0, hero);
			playSound(24, 0);
		}
		gold += coins;
		// Half of kills drop the item for the monster's type % 5.
		if (GameMath.random(0, 99) < 50) {
			DropItem.spawn(m, DROPS[m.type % 5], 1, 0, this);
		}
		// 已接受任务里计这种怪物的计数加一；任务要求难度时只在该难度以上的副本里计数
		for (int i = 0; i < acceptedTasks.size(); i++) {
			int[] pos = (int[]) acceptedTasks.elementAt(i);
			int[] s = questStates[pos[0]][pos[1]][pos[2]];
			for (int c = 0; c < s[3]; c++) {
				// The index of the monster type in the quest record: with 2 item requirements, the
				// first kill entry is at 8 and its progress at 9.
				int at = 4 + (s[2] << 1) + (c << 1);
				// Outside a dungeon the difficulty counts as 0, so quests that need a higher
				// difficulty only progress inside a dungeon at that difficulty or above.
				if (s[at] == m.type && QuestTable.difficulty[s[1]] <= (mapMode == 1 ? stageIndex : 0)) {
					s[at + 1]++;
				}
			}
		}
	}

	/** 用快捷键 k 放主动技能（第 3 + k 行第 0 列） */
	private void castSkill(int k) {
		Monster hero = hero();
		int row = 3 + k;
		int lv = skillLevels[row][0];
		if (lv == 0 || hero.dead || hero.action == 3) {
			return;
		}
		long now = System.currentTimeMillis();
		// The MP cost grows linearly with skill level: base plus level times the per-level cost.
		int cost = NamedTables.activeCosts[k][0] + lv * NamedTables.activeCosts[k][1];
		if (now < skillReady[k]) {
			effects.addEffect(-8, 0, hero);
		} else if (hero.mp < cost) {
			effects.addEffect(-6, 0, hero);
		} else {
			hero.attack();
			// attack may refuse, for example while the swing cooldown runs, so MP and the skill
			// cooldown are charged only when a swing actually started.
			if (hero.action == 3) {
				hero.mp -= cost;
				skillReady[k] = now + NamedTables.cooldowns[k];
				skillRow = row;
			}
		}
	}

	private void talk(int npcId) {
		// NPC 0 opens its quest list, 1 opens the shop tab, 2 opens the warehouse tab, and any
		// other opens the gatekeeper menu.
		if (npcId == 0) {
			taskMap = mapId;
			taskNpc = npcId;
			setState(18, 0);
		} else if (npcId == 1 || npcId == 2) {
			openTab(npcId == 1 ? 4 : 5);
		} else {
			// 守门人：副本、幻境与幻镜之门
			Vector labels = new Vector();
			Vector acts = new Vector();
			Vector choices = new Vector();
			for (int r = 0; r < GameTables.dungeonNames.length; r++) {
				for (int z = 0; z < GameTables.dungeonNames[r].length; z++) {
					for (int s = 0; s < GameTables.difficultyNames.length; s++) {
						labels.addElement(GameTables.dungeonNames[r][z] + " " + GameTables.difficultyNames[s]);
						acts.addElement(new EnterDungeonAction(this));
						choices.addElement(new int[] {r, z, s});
					}
				}
			}
			// The loop runs one past the realm list; the extra entry is the gate map, passed index
			// realmNames.length.
			for (int i = 0; i <= GameTables.realmNames.length; i++) {
				labels.addElement(i < GameTables.realmNames.length ? GameTables.realmNames[i] : MAP_NAMES[3]);
				acts.addElement(new EnterRealmAction(this, i));
			}
			labels.addElement("返回");
			acts.addElement(new ResetStatsAction2(this));
			String[] l = new String[labels.size()];
			Action[] a = new Action[l.length];
			labels.copyInto(l);
			acts.copyInto(a);
			// gateChoices covers only the dungeon entries, which come first in the menu, so a
			// cursor below its length identifies a dungeon.
			gateChoices = new int[choices.size()][];
			choices.copyInto(gateChoices);
			popupMenu.show(0, 0, l, a, this);
			gateItems = popupMenu.items;
		}
	}

	// ===== 按键 =====

	private int gameAction(int keyCode) {
		// Digit keys give no game action, so they reach the hotkey and skill checks by keyCode.
		if (keyCode >= '0' && keyCode <= '9') {
			return 0;
		}
		try {
			return getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		int ga = gameAction(keyCode);
		// An open popup that has not been dismissed takes every key.
		if (popupMenu.items != null && !popupMenu.dirty) {
			popupKey(ga, keyCode);
		} else if (sceneId == 2) {
			playKey(ga, keyCode);
		} else if (sceneId == 1) {
			menuKey(ga, keyCode);
		} else if (sceneId == 0) {
			if (ga == FIRE) {
				popupMenu.show(0, 0, new String[] {"接受", "完成", "放弃", "奖励", "返回"},
						new Action[] {new TaskAcceptAction(this), new CompleteTaskAction(this), new AbandonQuestAction(this),
								new QuestRewardAction(this), new OpenMenuAction(this)}, this);
			} else if (ga == UP && textScroll > 0) {
				textScroll--;
			} else if (ga == DOWN) {
				textScroll++;
			} else if (keyCode == -6 || keyCode == -7) {
				goBack(this);
			}
		}
		// Refreshing right after a key rebuilds popups closed by that key before the repaint.
		refreshPopup();
		repaint();
	}

	protected synchronized void keyReleased(int keyCode) {
		int ga = gameAction(keyCode);
		// Releasing the held direction stops walking; play calls idle once neither key is held.
		if (ga == LEFT) {
			leftHeld = false;
		} else if (ga == RIGHT) {
			rightHeld = false;
		}
	}

	private void popupKey(int ga, int keyCode) {
		Menu m = popupMenu;
		if (ga == UP) {
			m.selectPrevious();
		} else if (ga == DOWN) {
			m.selectNext();
		} else if (ga == LEFT || ga == RIGHT) {
			int d = ga == LEFT ? -1 : 1;
			if (m.menuType == 3) {
				// The amount changes only within base..limit, and the label and its page are
				// rewritten to show the new value.
				if (m.current + d >= m.base && m.current + d <= m.limit) {
					m.current += d;
					m.items[0].text = amountLabel(m.current);
					m.items[0].pages = new String[][] {{m.items[0].text}};
				}
			} else if (m.menuType != 0) {
				// Popups whose type is not 0 have a text item at index 0 that left and right page
				// through.
				if (d < 0) {
					m.items[0].prevPage();
				} else {
					m.items[0].nextPage();
				}
			}
		} else if (ga == FIRE) {
			if (gateItems == m.items && m.cursor < gateChoices.length) {
				regionIndex = gateChoices[m.cursor][0];
				zoneIndex = gateChoices[m.cursor][1];
				stageIndex = gateChoices[m.cursor][2];
			}
			// In popups whose type is not 0, item 0 is the text, so actions are offset by one:
			// cursor 1 runs actions[0].
			m.actions[m.cursor - (m.menuType == 0 ? 0 : 1)].perform(m, this);
		} else if (keyCode == -6 || keyCode == -7) {
			m.dirty = true;
		}
	}

	private void playKey(int ga, int keyCode) {
		Monster hero = hero();
		if (hero.dead) {
			return;
		}
		if (ga == LEFT) {
			leftHeld = true;
			rightHeld = false;
		} else if (ga == RIGHT) {
			rightHeld = true;
			leftHeld = false;
		} else if (ga == UP) {
			// Dust shows only if the jump really started from the ground.
			boolean ground = !hero.airborne;
			hero.jump(0);
			if (ground && hero.rising) {
				dust.start(0, hero.posX, hero.posY);
			}
		} else if (ga == FIRE) {
			for (int i = 0; i < npcs.size(); i++) {
				Entity npc = (Entity) npcs.elementAt(i);
				// An NPC within 24 pixels horizontally and 16 vertically is talked to instead of
				// attacking.
				if (Math.abs(npc.posX - hero.posX) <= 24 && Math.abs(npc.posY - hero.posY) <= 16) {
					talk(npc.characterId);
					return;
				}
			}
			// A plain attack clears skillRow so strike adds no skill bonus.
			skillRow = -1;
			hero.attack();
		} else if (keyCode == -6) {
			setState(1, 0);
			inList = false;
			refreshStats();
		} else if (keyCode == -7) {
			running = false;
			music.stop();
			midlet.notifyDestroyed();
		} else if (keyCode == hotkeys[0][0] || keyCode == hotkeys[1][0]) {
			// Uses the first bag slot holding the hotkey's item; with no such slot useItem returns
			// at once.
			useItem(findSlot(hotkeys[keyCode == hotkeys[0][0] ? 0 : 1][1]));
		} else {
			// Each skill whose hotkey character matches is tried, so several skills sharing a key
			// are all attempted.
			for (int k = 0; k < NamedTables.hotkeys.length; k++) {
				if (NamedTables.hotkeys[k].charAt(0) == keyCode) {
					castSkill(k);
				}
			}
		}
	}

	// ===== 主菜单 =====

	private void openTab(int tab) {
		setState(1, 0);
		tabIndex = tab;
		inList = false;
		new CategoryAction(this).perform(popupMenu, this);
		if (tab == 5) {
			openMenu(itemSlots);
		}
	}

	/** 光标进入当前页的列表 */
	final void openMenu(int[][] list) {
		// The cursor enters the list only if it has rows.
		inList = list.length > 0;
		listCursor = 0;
		listTop = 0;
	}

	private void refreshStats() {
		new RefreshStatsTextAction(this, 0, 0, 0, 0).perform(popupMenu, this);
	}

	/** 当前页的列表文字；listSlots 记下每行对应的格子 */
	private String[] listRows() {
		Vector rows = new Vector();
		Vector slotsOf = new Vector();
		Monster hero = hero();
		if (tabIndex == 0) {
			for (int i = 0; i < bag.length; i++) {
				if (bag[i][0] >= 0) {
					rows.addElement(slotLabel(bag[i]));
					slotsOf.addElement(new Integer(i));
				}
			}
		} else if (tabIndex == 1) {
			for (int i = 0; i < equipped.length; i++) {
				rows.addElement(SLOT_NAMES[i] + ": " + (equipped[i][0] >= 0 ? slotLabel(equipped[i]) : "无"));
				slotsOf.addElement(new Integer(i));
			}
		} else if (tabIndex == 2) {
			for (int r = 0; r < statTexts.length; r++) {
				for (int c = 0; c < statTexts[r].length; c++) {
					rows.addElement(statTexts[r][c] == null ? "" : statTexts[r][c]);
					slotsOf.addElement(new Integer(r));
				}
			}
		} else if (tabIndex == 3) {
			for (int r = 0; r < skillLevels.length; r++) {
				for (int c = 0; c < skillLevels[r].length; c++) {
					rows.addElement(NamedTables.skillNames[r][c][0] + " " + skillLevels[r][c] + "级");
					// Skills are encoded as row·10 + column and decoded by showSkillInfo with /10
					// and %10, which holds while rows have fewer than 10 columns.
					slotsOf.addElement(new Integer(r * 10 + c));
				}
			}
			rows.addElement("遗忘技能 (技能点 " + hero.skillPoints + ")");
			slotsOf.addElement(new Integer(-1));
		} else if (tabIndex == 4) {
			for (int i = 0; i < shopItems.length; i++) {
				rows.addElement(itemName(shopItems[i][0]) + "  " + ActionTable.itemInfo[itemType(shopItems[i][0])][3] + "金");
				slotsOf.addElement(new Integer(i));
			}
		} else if (tabIndex == 5) {
			for (int i = 0; i < itemSlots.length; i++) {
				// -2 shows as locked, other negative ids show as empty.
				rows.addElement(itemSlots[i][0] == -2 ? "[锁定]" : itemSlots[i][0] < 0 ? "空" : slotLabel(itemSlots[i]));
				slotsOf.addElement(new Integer(i));
			}
			rows.addElement("仓库升级");
			slotsOf.addElement(new Integer(-1));
		} else {
			for (int i = 0; i < acceptedTasks.size(); i++) {
				int[] pos = (int[]) acceptedTasks.elementAt(i);
				rows.addElement(QuestTable.names[questStates[pos[0]][pos[1]][pos[2]][1]][0]);
				slotsOf.addElement(new Integer(i));
			}
		}
		// Rebuilt on every call so paint and key handling both index the rows currently shown.
		listSlots = new int[slotsOf.size()];
		for (int i = 0; i < listSlots.length; i++) {
			listSlots[i] = ((Integer) slotsOf.elementAt(i)).intValue();
		}
		String[] out = new String[rows.size()];
		rows.copyInto(out);
		return out;
	}

	private static String slotLabel(int[] slot) {
		StringBuffer sb = new StringBuffer();
		// Slot {201, 3, 2} reads "+2 <name> x3"; level 0 and count 1 add nothing.
		if (slot[2] > 0) {
			sb.append("+").append(slot[2]).append(" ");
		}
		sb.append(itemName(slot[0]));
		if (slot[1] > 1) {
			sb.append(" x").append(slot[1]);
		}
		return sb.toString();
	}

	private void menuKey(int ga, int keyCode) {
		if (keyCode == -6 || keyCode == -7) {
			setState(2, 0);
			return;
		}
		int rows = listRows().length;
		if (ga == LEFT || ga == RIGHT) {
			// Tabs wrap around: left from tab 0 goes to tab 6.
			tabIndex = (tabIndex + (ga == LEFT ? TABS.length - 1 : 1)) % TABS.length;
			inList = false;
			listCursor = listTop = 0;
			if (tabIndex == 2) {
				refreshStats();
			}
		} else if (!inList) {
			if (ga == DOWN && rows > 0) {
				inList = true;
				listCursor = 0;
			} else if (ga == FIRE) {
				new CategoryAction(this).perform(popupMenu, this);
			}
		} else if (ga == UP) {
			// Up on the first row leaves the list and goes back to the tab bar.
			if (listCursor > 0) {
				listCursor--;
			} else {
				inList = false;
			}
		} else if (ga == DOWN) {
			if (listCursor < rows - 1) {
				listCursor++;
			}
		} else if (ga == FIRE && listCursor < rows) {
			fireEntry(listSlots[listCursor]);
		}
	}

	private void fireEntry(int slot) {
		selectionState = tabIndex;
		pendingItem = null;
		if (tabIndex == 0) {
			selectedSlot = slot;
			pendingItem = bag[slot];
			// Nine labels and eight actions: the first label is the item description header, and
			// each remaining label matches the action at one index less.
			popupMenu.show(1, -1, new String[] {describeItem(bag[slot][0], bag[slot][2], true), "使用", "装备", "强化", "出售", "丢弃", "快捷键", "存入仓库", "返回"},
					new Action[] {new ItemUseAction(this), new EquipItemAction(this), new EquipStrengthenAction(this), new ItemInfoAction(this),
							new DiscardItemAction(this), new SetHotkeyAction(this), new WarehouseFullAction(this), new CancelAction(this)}, this);
		} else if (tabIndex == 1) {
			if (equipped[slot][0] >= 0) {
				selectedSlot = slot;
				pendingItem = equipped[slot];
				popupMenu.show(1, -1, new String[] {describeItem(equipped[slot][0], equipped[slot][2], true), "卸下", "返回"},
						new Action[] {new UnequipAction(this), new CancelAction(this)}, this);
			}
		} else if (tabIndex == 2) {
			popupMenu.show(0, 0, new String[] {"力量", "敏捷", "智力", "体质", "重置属性点", "返回"},
					new Action[] {new StartBattleAction(this, 0), new StartBattleAction(this, 1), new StartBattleAction(this, 2),
							new StartBattleAction(this, 3), new ResetStatsAction3(this), new CancelAction(this)}, this);
		} else if (tabIndex == 3) {
			if (slot < 0) {
				new LearnSkillAction(this).perform(popupMenu, this);
			} else {
				selectedSkill = slot;
				new SkillInfoAction(this).perform(popupMenu, this);
			}
		} else if (tabIndex == 4) {
			selectedSlot = slot;
			popupMenu.show(1, -1, new String[] {describeItem(shopItems[slot][0], 0, false) + "|价格 " + ActionTable.itemInfo[itemType(shopItems[slot][0])][3], "购买", "返回"},
					new Action[] {new BuyAction(this), new CancelAction(this)}, this);
		} else if (tabIndex == 5) {
			if (slot < 0) {
				new MaxLevelAction(this).perform(popupMenu, this);
			} else if (itemSlots[slot][0] >= 0) {
				selectedSlot = slot;
				popupMenu.show(1, -1, new String[] {describeItem(itemSlots[slot][0], itemSlots[slot][2], true), "取出", "返回"},
						new Action[] {new BagFullCheckAction(this), new CancelAction(this)}, this);
			}
		} else {
			new QuestInfoAction(this, (int[]) acceptedTasks.elementAt(slot)).perform(popupMenu, this);
		}
	}

	// ===== 弹出菜单 =====

	final void showDialog(String[] labels, int type, int selected) {
		// Type 0 gets one action per label; other types treat label 0 as text with no action.
		Action[] acts = new Action[labels.length - (type == 0 ? 0 : 1)];
		for (int i = 0; i < acts.length; i++) {
			acts[i] = new CancelAction(this);
		}
		popupMenu.show(type, selected, labels, acts, this);
	}

	static void showDialog(GameState g, String[] labels, int type, int selected) {
		g.showDialog(labels, type, selected);
	}

	private static String amountLabel(int amount) {
		return new StringBuffer().append("数量 ").append(amount).toString();
	}

	/** 数量选择：左右键在 base 与 limit 之间改变数量，确定后执行 InventoryAction(code) */
	static void showAmountPicker(GameState g, int code, int current, int base, int limit, String name) {
		// current is clamped to limit here but not raised to base.
		current = Math.min(current, limit);
		g.popupMenu.show(3, 0, new String[] {amountLabel(current), "确定", "返回"},
				new Action[] {new InventoryAction(g, code, name), new CancelAction(g)}, g);
		g.popupMenu.current = current;
		g.popupMenu.base = base;
		g.popupMenu.limit = limit;
	}

	private void confirm(String prompt, Action yes) {
		popupMenu.show(2, 0, new String[] {prompt, "确定", "返回"}, new Action[] {yes, new CancelAction(this)}, this);
	}

	static void confirmBuy(GameState g, int amount, int price, String name) {
		g.confirm(new StringBuffer().append("是否花费").append(amount * price).append("金币购买").append(amount).append("个").append(name).toString(),
				new PurchaseAction(g, amount));
	}

	static void confirmSell(GameState g, int amount, int price, String name) {
		g.confirm(new StringBuffer().append("是否以").append(amount * price).append("金币出售").append(amount).append("个").append(name).toString(),
				new SellItemAction(g, amount));
	}

	static void confirmDiscard(GameState g, int amount, String prompt) {
		g.confirm(prompt, new ApplyMapAction(g, amount));
	}

	static void confirmAddPoints(GameState g, int str, int agi, int intel, int sta, String prompt) {
		g.confirm(prompt, new RefreshStatsTextAction(g, str, agi, intel, sta));
	}

	// ===== 物品 =====

	/** 物品在 ActionTable.itemInfo 中的行，没有时为 -1 */
	static int itemType(int itemId) {
		for (int i = 0; i < ActionTable.itemInfo.length; i++) {
			if (ActionTable.itemInfo[i][0] == itemId) {
				return i;
			}
		}
		return -1;
	}

	static String itemName(int itemId) {
		int[] info = ActionTable.itemInfo[itemType(itemId)];
		return ActionTable.names[info[2]][info[1]][0];
	}

	/** 装备的固有加成（武器为攻击力，其余为防御力），强化每级多 1% */
	static int equipBonus(int itemId, int level) {
		int price = ActionTable.itemInfo[itemType(itemId)][3];
		// Weapons (id/100 == 2) give price/5 and others price/10, scaled by (100+level)/100: a
		// weapon priced 500 at +3 gives 100·103/100 = 103.
		return (itemId / 100 == 2 ? price / 5 : price / 10) * (100 + level) / 100;
	}

	/** 放入物品：可叠加的并入同ID同等级的格子，否则占一个空格；返回格子，放不下时为 -1 */
	final int addItem(int[][] slots, int id, int count, int level) {
		// Category 1 items (equipment, as describeItem treats them) never stack. Other items merge
		// only with a slot of the same id and the same level.
		if (ActionTable.itemInfo[itemType(id)][2] != 1) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i][0] == id && slots[i][2] == level) {
					slots[i][1] += count;
					return i;
				}
			}
		}
		for (int i = 0; i < slots.length; i++) {
			// Only -1 counts as free, so locked warehouse slots (-2) are never filled.
			if (slots[i][0] == -1) {
				slots[i][0] = id;
				slots[i][1] = count;
				slots[i][2] = level;
				return i;
			}
		}
		return -1;
	}

	final void removeItem(int[][] slots, int slot, int count) {
		if (slot < 0) {
			return;
		}
		slots[slot][1] -= count;
		// Removing the whole count clears the slot back to empty.
		if (slots[slot][1] <= 0) {
			slots[slot][0] = slots[slot][1] = slots[slot][2] = -1;
		}
	}

	final int countItem(int id) {
		return countItem(id, -1);
	}

	/** 包裹里物品的数量；level 为 -1 时不论强化等级 */
	final int countItem(int id, int level) {
		int n = 0;
		for (int i = 0; i < bag.length; i++) {
			if (bag[i][0] == id && (level == -1 || bag[i][2] == level)) {
				n += bag[i][1];
			}
		}
		return n;
	}

	final int findSlot(int id) {
		for (int i = 0; i < bag.length; i++) {
			if (bag[i][0] == id) {
				return i;
			}
		}
		return -1;
	}

	static int freeSlots(int[][] slots) {
		int n = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == -1) {
				n++;
			}
		}
		return n;
	}

	/** 已解锁的格子数 */
	static int countFilled(int[][] slots) {
		int n = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] != -2) {
				n++;
			}
		}
		return n;
	}

	final String describeItem(int id, int level, boolean withPrice) {
		int[] info = ActionTable.itemInfo[itemType(id)];
		StringBuffer sb = new StringBuffer();
		if (level > 0) {
			sb.append("+").append(level).append(" ");
		}
		sb.append(ActionTable.names[info[2]][info[1]][0]).append("|品级 ").append(ActionTable.gradeNames[info[4]])
				.append("|").append(ActionTable.names[info[2]][info[1]][1]);
		if (info[2] == 1) {
			int[] req = ActionTable.requirements[info[1]];
			sb.append(id / 100 == 2 ? "|攻击力 +" : "|防御力 +").append(equipBonus(id, level)).append("|需要等级 ").append(req[0]);
			if (req[1] > 0) {
				sb.append("|需要力量 ").append(req[1]);
			}
		}
		if (withPrice) {
			// Items sell for a tenth of their listed price.
			sb.append("|售价 ").append(info[3] / 10);
		}
		return sb.toString();
	}

	/** 使用选中的包裹物品；不能使用时返回 1 */
	final int useSelectedItem() {
		return useItem(selectedSlot);
	}

	private int useItem(int slot) {
		if (slot < 0 || bag[slot][0] < 0) {
			return 1;
		}
		int[] info = ActionTable.itemInfo[itemType(bag[slot][0])];
		// Only category 0 items can be used; slotInfo's first value picks HP (0) or MP, and the
		// second is the amount restored.
		if (info[2] != 0) {
			return 1;
		}
		Monster hero = hero();
		int[] effect = ActionTable.slotInfo[info[1]];
		if (effect[0] == 0) {
			hero.setHp(hero.hp + effect[1]);
		} else {
			hero.mp = Math.min(hero.maxMp, hero.mp + effect[1]);
		}
		removeItem(bag, slot, 1);
		return 0;
	}

	static int depositItem(GameState g, int amount) {
		return g.moveItem(g.bag, g.itemSlots, amount);
	}

	static int withdrawItem(GameState g, int amount) {
		return g.moveItem(g.itemSlots, g.bag, amount);
	}

	/** 把选中格子的 amount 个移到另一边；另一边满时返回 1 */
	private int moveItem(int[][] from, int[][] to, int amount) {
		int[] s = from[selectedSlot];
		// The destination is filled first, and the source is reduced only if that worked, so a
		// full destination leaves the item where it was.
		if (addItem(to, s[0], amount, s[2]) == -1) {
			return 1;
		}
		removeItem(from, selectedSlot, amount);
		return 0;
	}

	final int upgradeCost() {
		// The cost grows with the unlocked slots: 12 unlocked cost 1000 and 24 cost 2000.
		return 1000 * countFilled(itemSlots) / 12;
	}

	/** 仓库升级确认 */
	final void upgrade() {
		confirm(new StringBuffer().append("仓库升级需要金币").append(upgradeCost()).append("，天星石50个，是否升级？").toString(), new UpgradeAction(this));
	}

	// ===== 强化 =====

	static int strengthenGoldCost(int[][] slots, int slot) {
		// Costs depend on the current level L: gold 200·(L+1), stones L+1, success max(10,
		// 100−10L)%, a level loss of 1 below 6 and 2 from 6 up. At L=4 that is 1000 gold, 5 stones
		// and a 60% chance.
		return 200 * (slots[slot][2] + 1);
	}

	static int strengthenStoneCost(int[][] slots, int slot) {
		return slots[slot][2] + 1;
	}

	static int strengthenSuccessRate(int[][] slots, int slot) {
		return Math.max(10, 100 - slots[slot][2] * 10);
	}

	static int strengthenLevelLoss(int[][] slots, int slot) {
		return slots[slot][2] < 6 ? 1 : 2;
	}

	/** EnhanceFailAction 开始强化后，十帧后结算：成功升一级，失败时 3 级起降级，9 级起装备消失 */
	private void strengthenTick() {
		// The first call records the slot. The counter increments on every call, so settlement
		// happens on the tenth call, once the counter reaches 10.
		if (enhanceTimer++ == 0) {
			enhanceSlot = selectedSlot;
			return;
		}
		if (enhanceTimer < 10) {
			return;
		}
		enhanceState = -1;
		int[] item = bag[enhanceSlot];
		gold -= strengthenGoldCost(bag, enhanceSlot);
		removeItem(bag, findSlot(700), strengthenStoneCost(bag, enhanceSlot));
		String result;
		// After a failure, 9 and above destroys the item and is checked before 3 and above, which
		// only lowers the level.
		if (GameMath.random(1, 100) <= strengthenSuccessRate(bag, enhanceSlot)) {
			item[2]++;
			result = "强化成功！装备强化到+" + item[2];
			playSound(24, 0);
		} else if (item[2] >= 9) {
			removeItem(bag, enhanceSlot, item[1]);
			result = "强化失败，装备消失了！";
		} else if (item[2] >= 3) {
			item[2] -= strengthenLevelLoss(bag, enhanceSlot);
			result = "强化失败，装备强化等级降到" + item[2] + "级";
		} else {
			result = "强化失败！";
		}
		showDialog(new String[] {result, "返回"}, 2, 0);
	}

	// ===== 技能 =====

	/** 技能的升级按钮：条件满足时升一级并重新显示技能，否则说明哪个条件不满足 */
	static void showSkillInfo(GameState g) {
		int row = g.selectedSkill / 10;
		int col = g.selectedSkill % 10;
		int[] stats = NamedTables.skillStats[row][col];
		int lv = g.skillLevels[row][col];
		Monster hero = g.hero();
		String fail = null;
		// skillStats holds [0] value per level, [1] base required level, [2] extra required level
		// per skill level, [3] maximum level, [4] prerequisite as row·10+column or -1, and [5]
		// prerequisite level. With [1]=5 and [2]=3, going past level 2 needs hero level 11.
		if (lv >= stats[3]) {
			fail = "已经达到最大等级！";
		} else if (hero.level < stats[1] + lv * stats[2]) {
			fail = "人物等级不足，无法升级";
		} else if (hero.skillPoints <= 0) {
			fail = "技能点不足，无法升级";
		} else if (stats[4] != -1 && g.skillLevels[stats[4] / 10][stats[4] % 10] < stats[5]) {
			fail = "前置技能等级不足，无法升级";
		}
		if (fail != null) {
			g.showDialog(new String[] {fail, "返回"}, 2, 0);
			return;
		}
		g.skillLevels[row][col]++;
		hero.skillPoints--;
		hero.setSkillLevels(g.skillLevels);
		new SkillInfoAction(g).perform(g.popupMenu, g);
	}

	final void playSound(int note, int repeat) {
		try {
			// Plays a tone at pitch 60+note for 200 ms per repeat at volume 80, so note 24 gives
			// pitch 84.
			Manager.playTone(60 + note, 200 * (repeat + 1), 80);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===== 绘制 =====

	protected synchronized void paint(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		// The loading text covers the screen until the map exists and the loading countdown ends.
		if (tileMap == null || sceneId == 14) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			DrawUtil.drawFontText(g, Fonts.smallFont, "读取中...", 0xFFFFFF, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		} else if (sceneId == 1) {
			paintMainMenu(g);
		} else if (sceneId == 0) {
			paintText(g);
		} else {
			paintWorld(g);
			if (sceneId == 11 || sceneId == 12) {
				g.setClip(0, 0, screenWidth, screenHeight);
				DrawUtil.drawOutlinedFontText(g, Fonts.largeFont, sceneId == 11 ? "你已经死亡" : "正在支付...", 0xFFFFFF,
						screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER, 0xFF0000);
			}
		}
		// The strengthening notice is drawn over any scene while a settlement is pending.
		if (enhanceState == 0) {
			g.setClip(0, 0, screenWidth, screenHeight);
			DrawUtil.drawOutlinedFontText(g, Fonts.largeFont, "强化中...", 0xFFFF00, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER, 0);
		}
		popupMenu.paint(g, arrowImage, screenWidth, screenHeight);
	}

	private void paintWorld(Graphics g) {
		Monster hero = hero();
		g.setColor(SKY[mapId]);
		g.fillRect(0, 0, screenWidth, screenHeight);
		tileMap.paint(g, 0, 0);
		for (int i = 0; i < doors.size(); i++) {
			((CursorSprite) doors.elementAt(i)).sprite.paint(g);
		}
		for (int i = 0; i < npcs.size() + monsters.size(); i++) {
			// NPCs are drawn first and then monsters, and the hero comes last so it stays on top.
			Entity e = (Entity) (i < npcs.size() ? npcs.elementAt(i) : monsters.elementAt(i - npcs.size()));
			e.sprite.paint(g);
			e.drawStatus(g);
		}
		hero.sprite.paint(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		DropItem.draw(g);
		if (dust.active) {
			dust.sprite.paint(g);
		}
		effects.paintEffects(g, digits, tileMap.offsetX, tileMap.offsetY);
		if (weather != null) {
			weather.render(g, null);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(2, 2, 62, 12);
		g.setColor(0xFF0000);
		// The bars scale to 60 pixels: hp 30 of 120 fills 15.
		g.fillRect(3, 3, 60 * hero.hp / hero.maxHp, 4);
		g.setColor(0x3060FF);
		g.fillRect(3, 8, 60 * hero.mp / hero.maxMp, 4);
		DrawUtil.drawOutlinedFontText(g, Fonts.smallFont, new StringBuffer().append("Lv").append(hero.level).append("  金币 ").append(gold).toString(),
				0xFFFFFF, 68, 1, Graphics.TOP | Graphics.LEFT, 0);
		if (title.text != null) {
			DrawUtil.drawOutlinedFontText(g, title.font, title.text, title.color, title.offsetX, title.offsetY, Graphics.TOP | Graphics.LEFT, title.shadow);
		}
		if (combo.count > 0) {
			DrawUtil.drawNumber(g, digits[0], combo.count, combo.displayX, 44);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(comboImage, combo.displayX + combo.digitWidth * combo.text.length() + 5, 43, Graphics.TOP | Graphics.LEFT);
		}
		levelBar.paint(g);
	}

	private void paintMainMenu(Graphics g) {
		g.setColor(0x101830);
		g.fillRect(0, 0, screenWidth, screenHeight);
		int w = screenWidth / TABS.length;
		for (int i = 0; i < TABS.length; i++) {
			g.setColor(i == tabIndex ? (inList ? 0x406080 : 0xC08020) : 0x304060);
			g.fillRect(i * w, 0, w - 1, 20);
			DrawUtil.drawFontText(g, Fonts.smallFont, TABS[i], 0xFFFFFF, i * w + (w >> 1), 3, Graphics.TOP | Graphics.HCENTER);
		}
		String[] rows = listRows();
		// The number of rows that fit between the 24-pixel tab area and the footer.
		int visible = (screenHeight - 44) / ROW_HEIGHT;
		// The cursor is pulled back when the list shrinks, and listTop is moved to keep it
		// visible: with 5 visible rows and the cursor at 7, listTop becomes 3.
		if (listCursor >= rows.length) {
			listCursor = Math.max(0, rows.length - 1);
		}
		if (listCursor < listTop) {
			listTop = listCursor;
		} else if (listCursor >= listTop + visible) {
			listTop = listCursor - visible + 1;
		}
		int y = 24;
		for (int i = listTop; i < rows.length && i < listTop + visible; i++) {
			// 属性页按 boxSizes 把 statTexts 分组画框
			if (tabIndex == 2 && (i == listTop || listSlots[i] != listSlots[i - 1])) {
				// Consecutive rows with the same group index share one frame, and n counts only
				// rows that are visible.
				int n = 1;
				while (i + n < rows.length && i + n < listTop + visible && listSlots[i + n] == listSlots[i]) {
					n++;
				}
				g.setColor(0x5070A0);
				g.drawRect(2, y - 1, Math.max(boxSizes[listSlots[i]][0], 40) + 6, ROW_HEIGHT * n + 1);
			}
			if (inList && i == listCursor) {
				g.setColor(0x406080);
				g.fillRect(4, y, screenWidth - 8, ROW_HEIGHT - 2);
			}
			DrawUtil.drawFontText(g, Fonts.smallFont, rows[i], 0xFFFFFF, 6, y + 2, Graphics.TOP | Graphics.LEFT);
			y += ROW_HEIGHT;
		}
		// 弹出菜单所说的物品的图标
		if (pendingItem != null && pendingItem[0] >= 0 && popupMenu.items != null) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(itemImages[ActionTable.itemInfo[itemType(pendingItem[0])][5]], screenWidth - 20, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
		}
		DrawUtil.drawFontText(g, Fonts.smallFont, new StringBuffer().append("金币 ").append(gold).append("  天星石 ").append(countItem(700)).toString(),
				0xFFFF00, 4, screenHeight - 18, Graphics.TOP | Graphics.LEFT);
	}

	private void paintText(Graphics g) {
		g.setColor(0x202020);
		g.fillRect(0, 0, screenWidth, screenHeight);
		String[] lines = DrawUtil.wrapText(questText, Fonts.smallFont, screenWidth - 12);
		// Keeps at least the last line on screen when the text is shorter than the scroll.
		if (textScroll > lines.length - 1) {
			textScroll = Math.max(0, lines.length - 1);
		}
		for (int i = textScroll; i < lines.length; i++) {
			DrawUtil.drawFontText(g, Fonts.smallFont, lines[i], 0xFFFFFF, 6, 6 + (i - textScroll) * 16, Graphics.TOP | Graphics.LEFT);
		}
	}
}
