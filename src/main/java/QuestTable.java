/**
 * 任务表，按任务ID索引；本版只放置了任务 0、1、2 与 54，其余ID为空。
 * 完成任务 54 开启幻镜之门。
 */
public interface QuestTable {

	// names[任务] = {标题, 说明}
	String[][] names = {
		{"清除野狼", "城外的野狼越来越多，请消灭3只野狼。"},	// 0
		{"收集狼牙", "带回3颗狼牙，证明你的实力。"},	// 1
		{"森林深处", "森林深处的树妖伤人，请消灭2只树妖。"},	// 2
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,	// 3-53 未放置
		{"幻镜之门", "击败狼穴中的狼王，并交纳1000金币，开启通往幻镜之门的道路。"},	// 54
	};

	/**
	 * All of these per-quest arrays are read by quest ID, the same index as names. So each one
	 * needs an entry at the highest placed ID (54), and a new quest must be added to every array
	 * together. The 1000 at the end is the 幻镜之门 fee named in its description. Entries for the
	 * unplaced IDs 3–53 hold 0 here, while names, requirementItems, requirementCounts and
	 * rewardItems hold null there, so code reading those arrays must skip or guard null.
	 */
	int[] goldCost = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1000};

	// difficultyNames 的下标，0 为不限难度
	int[] difficulty = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};

	/**
	 * Quest 2 needs level 5 and quest 54 needs level 10. The zeros at 3–53 belong to unplaced
	 * quests, not to quests with no level requirement.
	 */
	int[] levelReq = {1, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10};

	/**
	 * Quest 54 pays no gold although it charges 1000; its only rewards are the experience below
	 * and opening the gate.
	 */
	int[] rewardGold = {100, 50, 300, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Quest 0 is the only one marked repeatable, so its 50 experience and 100 gold can be earned
	 * more than once.
	 */
	int[] rewardExp = {50, 80, 200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 500};

	// requirementItems[任务][i] = {物品ID, 数量, 强化等级}
	int[][][] requirementItems = {
		{},	// 0
		{{800, 3, 0}},	// 1
		{},	// 2
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,	// 3-53 未放置
		{},	// 54
	};

	// requirementCounts[任务][i] = {计数类型(怪物), 数量}
	int[][][] requirementCounts = {
		{{0, 3}},	// 0
		{},	// 1
		{{4, 2}},	// 2
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,	// 3-53 未放置
		{{9, 1}},	// 54
	};

	// 1: 完成后回到未接受，可重复
	int[] repeatable = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	// rewardItems[任务][i] = {物品ID, 数量, 强化等级}
	int[][][] rewardItems = {
		{{1, 2, 0}},	// 0
		{{201, 1, 1}},	// 1
		{},	// 2
		null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,	// 3-53 未放置
		{},	// 54
	};
}
