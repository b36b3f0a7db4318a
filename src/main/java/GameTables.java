/**
 * 副本与幻境表
 */
public interface GameTables {

	/**
	 * Indexed as dungeonNames[区域][副本]; its first two dimensions must line up with
	 * dungeonRequirements.
	 */
	String[][] dungeonNames = {{"幽暗森林", "狼穴"}};

	String[] difficultyNames = {"普通", "困难", "噩梦"};

	// dungeonRequirements[区域][副本][难度] = {地图ID, 最低等级}
	int[][][][] dungeonRequirements = {
		{{{1, 1}, {1, 5}, {1, 10}}, {{2, 3}, {2, 8}, {2, 15}}}
	};

	String[] realmNames = {"天界", "魔界", "冥界"};

	/**
	 * realmLevels[i] pairs with realmNames[i] by index, so both arrays must keep the same length
	 * and order.
	 */
	int[] realmLevels = {5, 10, 15};

	// realmQuests[0][0][幻境] = {地图ID}
	int[][][][] realmQuests = {{{{4}, {5}, {6}}}};
}
