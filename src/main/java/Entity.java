/*
 * Holds a character's map position, pending movement, animation state, combat numbers and hero
 * progression. Movement methods only write nextX/nextY, and a caller checks tiles and commits them
 * through snapToTargetX/snapToTargetY, which also ends a jump's rise near its peak. setAction and
 * setFacing keep the sprite's animation, looping and mirroring in step with action and facing.
 * addExp, addAttributes, setEquipment and setSkillLevels all end in updateStats, which rebuilds
 * the derived stats from level, allocated points, equipment and skill levels.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 角色基类：主角（Monster）、怪物（Monster2 及其子类）与 NPC
 * posX/posY 为脚底中心的地图坐标；nextX/nextY 为移动方法算出、等待 GameState 按地块确认的位置。
 * 动作：0 站立 1 行走 2 跳跃 3 攻击 4 受伤 5 死亡；facing 0 朝右 1 朝左。
 */
public class Entity {
	// 类型 t 的怪物使用精灵 t % 5，这是各精灵的身高
	private static final int[] HEIGHTS = {22, 14, 30, 26, 26};
	/**
	 * The height in pixels above the take-off point that jump uses to set the peak, before the
	 * power argument is added.
	 */
	private static final int JUMP_HEIGHT = 56;

	int posX;
	int posY;
	int targetX;
	int targetY;
	int nextX;
	int nextY;
	int stepX;
	int stepY;
	int bodyHeight;
	int minX;
	int maxX;
	int sightRange;
	int reach;
	int reachTopY;
	int wanderChance;
	int chaseChance;
	int jumpChance;
	int attackChance;
	int facing;
	int action;
	int frame;
	int frameFlags;
	boolean rising;
	int jumpPeakY;
	boolean airborne;
	boolean canMove = true;
	boolean stunned;
	boolean suspended;
	boolean busy;
	boolean dead;
	boolean active;
	boolean defeated;
	boolean escaped;
	boolean isNpc;
	int characterId;
	int aiMode;
	int timer;
	int id;
	int type;
	int kind;
	String name = "";
	int level = 1;
	int rank;
	int iconIndex;
	int hp;
	int maxHp;
	int mp;
	int maxMp;
	int exp;
	int nextExp = 100;
	int attack;
	int defense;
	int hitRate;
	int dodgeRate;
	int hpRegen;
	int mpRegen;
	int strength = 5;
	int agility = 5;
	int intellect = 5;
	int stamina = 5;
	int allocStrength;
	int allocAgility;
	int allocIntellect;
	int allocStamina;
	int attributePoints;
	int skillPoints;
	/**
	 * A single row refilled by updateStats in the order strength, agility, stamina, intellect,
	 * with stamina placed before intellect.
	 */
	int[][] attributes = new int[1][4];
	int baseAccuracy;
	int accuracyBonus;
	/**
	 * Holds {ownId, targetId} for each target this swing has already hit, so one swing damages
	 * each target at most once; attack clears it for a new swing.
	 */
	Vector pairs = new Vector();
	int moveDelay = 1200;
	AnimatedSprite sprite;
	DrawUtil drawUtil = new DrawUtil();
	private int[][] skillLevels;
	private int[][] equipment;
	private long nextSwing;
	private long guardUntil;

	/** 按怪物类型设定名称、外形与属性 */
	public final void setType(int t) {
		type = t;
		name = NamedTables.names[t];
		// Everything follows from t: for t=7 the rank is 1, the level is 15, sprite file 2 is used
		// and the speed is 2. The sprite must exist before setAction(0) so the standing animation
		// is applied to it.
		rank = t / 5;
		level = 1 + t * 2;
		bodyHeight = HEIGHTS[t % 5];
		sprite = new AnimatedSprite(new StringBuffer().append("/character/monster_").append(t % 5).append(".sprite").toString(),
				new StringBuffer().append("/character/monster_").append(t % 5).append(".png").toString());
		setLevel(level);
		setSpeed(t % 5 == 1 ? 3 : 2, 2);
		sightRange = 96;
		reach = 20;
		wanderChance = 300;
		chaseChance = 2000;
		jumpChance = 100;
		attackChance = 600;
		active = true;
		setAction(0);
	}

	/** 怪物按等级设定属性并回满；类型 10 为首领 */
	final void setLevel(int lv) {
		level = lv;
		// Level 3 gives maxHp 115, attack 20, defense 8 and hitRate 83, and type 10 multiplies
		// only the HP by 4. HP is refilled because hp is set to the new maximum.
		maxHp = (40 + lv * 25) * (type == 10 ? 4 : 1);
		attack = 8 + lv * 4;
		defense = 2 + lv * 2;
		hitRate = 80 + lv;
		dodgeRate = 10;
		hp = maxHp;
	}

	public final void setKind(int k) {
		kind = k;
	}

	public final void setFacing(int f) {
		facing = f;
		// frameFlags doubles as the sprite mirror value: 1 flips the frame to face left.
		frameFlags = f;
		if (sprite != null) {
			// Only standing (0) and walking (1) loop; the other actions play once so that finished
			// can end them.
			sprite.configure(frameFlags, action < 2);
		}
	}

	public final void setAction(int a) {
		action = a;
		frame = a;
		frameFlags = facing;
		if (sprite != null) {
			applyFrame(frame, frameFlags);
		}
	}

	/** 站立与行走循环播放，其余动作播放一次 */
	public final void applyFrame(int anim, int flags) {
		// Each call restarts the animation from its first step and makes the sprite visible.
		sprite.configure(flags, action < 2);
		sprite.setAnimation(anim);
		sprite.setVisible(true);
	}

	public final void setSpeed(int sx, int sy) {
		stepX = sx;
		stepY = sy;
	}

	public final void moveByX(int dx) {
		nextX = posX + dx;
	}

	public final void moveByY(int dy) {
		nextY = posY + dy;
	}

	public void moveLeft() {
		walk(1, -stepX);
	}

	public void moveRight() {
		walk(0, stepX);
	}

	/**
	 * Turning happens before the step so the sprite faces the way it moves. Only standing switches
	 * to walking, so jumping, attacking or hurt animations keep playing while moving sideways.
	 */
	private void walk(int dir, int dx) {
		if (stunned || !canMove || dead) {
			return;
		}
		if (facing != dir) {
			setFacing(dir);
		}
		moveByX(dx);
		if (action == 0) {
			setAction(1);
		}
	}

	public void moveUp() {
		if (!stunned && canMove) {
			moveByY(-stepY);
		}
	}

	public void moveDown() {
		if (!stunned && canMove) {
			moveByY(stepY);
		}
	}

	/** 从地面起跳 */
	public final void jump(int power) {
		// A jump only starts from the ground and not during an attack. Map y grows downward, so
		// from posY 200 with power 0 the peak is y=144.
		if (dead || rising || airborne || action == 3) {
			return;
		}
		rising = true;
		airborne = true;
		// Larger power raises the peak further: power 10 from y 200 gives a peak of y=134.
		jumpPeakY = posY - JUMP_HEIGHT - power;
		setAction(2);
	}

	/** 挥出一次攻击；两次攻击至少相隔 moveDelay 毫秒，新的一击清空命中记录 */
	public final void attack() {
		long now = System.currentTimeMillis();
		if (dead || action == 3 || now < nextSwing) {
			return;
		}
		// The cooldown is counted from the start of this swing, so with moveDelay 1200 the next
		// swing is refused for 1200 ms.
		nextSwing = now + moveDelay;
		pairs.removeAllElements();
		setAction(3);
	}

	public final void idle() {
		if (action == 1) {
			setAction(0);
		}
	}

	/** NPC 面向走近的角色 */
	public void think(Entity target) {
		// The 8-pixel dead zone keeps the NPC from flipping back and forth when the target stands
		// almost directly in front of it.
		if (target.posX < posX - 8 && facing != 1) {
			setFacing(1);
		} else if (target.posX > posX + 8 && facing != 0) {
			setFacing(0);
		}
	}

	/** 头顶血条 */
	public void drawStatus(Graphics g) {
		if (isNpc || dead) {
			return;
		}
		int x = sprite.posX - 10;
		int y = sprite.posY - bodyHeight - 6;
		g.setClip(x, y, 21, 4);
		g.setColor(0);
		g.fillRect(x, y, 21, 4);
		g.setColor(0xFF0000);
		// Integer scaling of the 19-pixel bar: hp 50 of 100 fills 9 pixels.
		g.fillRect(x + 1, y + 1, 19 * hp / maxHp, 2);
	}

	public void snapToTargetX() {
		posX = nextX;
	}

	public void snapToTargetY() {
		posY = nextY;
		// Rising ends once within 2 pixels of the peak. Climbing 6 pixels a step from 200 toward a
		// peak of 144 reaches 146 after nine steps, and 146 <= 146 stops the rise there.
		if (rising && posY <= jumpPeakY + 2) {
			rising = false;
		}
	}

	/** 出场时跳一下 */
	public void onEnter() {
		jump(0);
	}

	/** 伤害的等级系数，除以 2 后使用 */
	public final int levelFactor(int lv) {
		// Integer division steps the factor every 30 levels: levels 0 to 29 give 2, levels 30 to
		// 59 give 3 and level 60 gives 4.
		return 2 + lv / 30;
	}

	public int calcDamage(Entity target) {
		// Damage spreads about 10% around attack minus defense: attack 20 against defense 8 gives
		// 12, drawn from 11..13. When the difference is zero or less, the damage is drawn from
		// 1..5 instead.
		int dmg = attack - target.defense;
		if (dmg <= 0) {
			return drawUtil.randomInRange(1, 5);
		}
		return drawUtil.randomInRange(dmg - dmg / 10, dmg + dmg / 10);
	}

	public int getAccuracy() {
		return hitRate;
	}

	public int getMaxHp() {
		return maxHp;
	}

	public int getDodgeBonus() {
		return dodgeRate;
	}

	/** 本次攻击第一次碰到 other 时记录并返回 true */
	public boolean tryPairWith(Entity other) {
		// A target already recorded for this swing is refused before any box checks.
		for (int k = 0; k < pairs.size(); k++) {
			if (((int[]) pairs.elementAt(k))[1] == other.id) {
				return false;
			}
		}
		// Every box of the current frame is tested against every box of the other's current frame;
		// the first overlap records the pair and stops the search.
		for (int a = 0; a < sprite.size(); a++) {
			for (int b = 0; b < other.sprite.size(); b++) {
				if (sprite.collidesAt(other.sprite, a, b)) {
					pairs.addElement(new int[] {id, other.id});
					return true;
				}
			}
		}
		return false;
	}

	public final void restore() {
		hp = maxHp;
		mp = maxMp;
		dead = false;
		active = true;
	}

	/** 增加经验，升级时加属性点与技能点并回满；返回是否升级 */
	public final boolean addExp(int amount) {
		boolean up = false;
		exp += amount;
		// The loop handles several level-ups from one gain. At level 1 with nextExp 100, gaining
		// 250 leaves 150 at level 2 with nextExp 50·4+50 = 250, so it stops there. Each level adds
		// 5 attribute points and 1 skill point.
		while (exp >= nextExp) {
			exp -= nextExp;
			level++;
			nextExp = 50 * level * level + 50;
			attributePoints += 5;
			skillPoints++;
			up = true;
		}
		if (up) {
			updateStats();
			restore();
		}
		return up;
	}

	public final void setSkillLevels(int[][] levels) {
		skillLevels = levels;
		updateStats();
	}

	/** 高于初始等级的技能等级之和 */
	public final int spentPoints() {
		int spent = 0;
		for (int r = 0; skillLevels != null && r < skillLevels.length; r++) {
			for (int c = 0; c < skillLevels[r].length; c++) {
				// The first column of the first four rows starts at level 1, and that free level
				// is not counted: row 0 column 0 at level 3 counts as 2.
				spent += skillLevels[r][c] - (r < 4 && c == 0 ? 1 : 0);
			}
		}
		return spent;
	}

	public final void addAttributes(int str, int agi, int intel, int sta) {
		allocStrength += str;
		allocAgility += agi;
		allocIntellect += intel;
		allocStamina += sta;
		// The four amounts are subtracted from the unspent points as one sum before the stats are
		// rebuilt.
		attributePoints -= str + agi + intel + sta;
		updateStats();
	}

	public final void setEquipment(int[][] slots) {
		equipment = slots;
		updateStats();
	}

	public final void setHp(int value) {
		// hp is clamped to 0..maxHp, and reaching 0 marks the entity dead. Raising hp later does
		// not clear dead; only restore does.
		hp = value < 0 ? 0 : value > maxHp ? maxHp : value;
		if (hp == 0) {
			dead = true;
		}
	}

	/** 在 ms 毫秒内不受伤害 */
	public final void setCooldown(int ms) {
		guardUntil = System.currentTimeMillis() + ms;
	}

	final boolean guarded() {
		return System.currentTimeMillis() < guardUntil;
	}

	private int skill(int row, int col) {
		if (skillLevels == null) {
			return 0;
		}
		// A skill's contribution is its level times the first value of its skillStats entry, and
		// it is 0 until skill levels are set.
		return skillLevels[row][col] * NamedTables.skillStats[row][col][0];
	}

	/** 主角的属性由等级、属性点、装备与被动技能算出 */
	final void updateStats() {
		strength = 5 + allocStrength;
		agility = 5 + allocAgility;
		intellect = 5 + allocIntellect;
		stamina = 5 + allocStamina;
		attributes[0][0] = strength;
		attributes[0][1] = agility;
		attributes[0][2] = stamina;
		attributes[0][3] = intellect;
		int equipAttack = 0;
		int equipDefense = 0;
		for (int s = 0; equipment != null && s < equipment.length; s++) {
			// A negative item id marks an empty slot. Column 2 holds the enhancement level passed
			// to equipBonus.
			if (equipment[s][0] >= 0) {
				// 武器位加攻击力，其余加防御力
				if (s == 0) {
					equipAttack += GameState.equipBonus(equipment[s][0], equipment[s][2]);
				} else {
					equipDefense += GameState.equipBonus(equipment[s][0], equipment[s][2]);
				}
			}
		}
		// With the starting strength 5, stamina 5, level 1 and no equipment or skills, attack is
		// 10+10+2 = 22 and defense is 3+5+1 = 9.
		attack = 10 + strength * 2 + level * 2 + equipAttack + skill(0, 0);
		defense = 3 + stamina + level + equipDefense + skill(1, 0);
		baseAccuracy = 80 + level;
		accuracyBonus = agility + skill(0, 1);
		hitRate = getAccuracy();
		dodgeRate = agility / 2 + skill(1, 1);
		maxHp = getMaxHp() + level * 20 + skill(2, 0);
		maxMp = 30 + intellect * 5 + level * 5 + skill(2, 1);
		hpRegen = 50 + stamina * 10;
		mpRegen = 50 + intellect * 10;
		// The maxima may have dropped, for example after unequipping, so current hp and mp are
		// clamped after the recomputation.
		if (hp > maxHp) {
			hp = maxHp;
		}
		if (mp > maxMp) {
			mp = maxMp;
		}
	}
}
