/**
 * 技能信息
 */
final class SkillInfoAction implements Action {

	final GameState game;

	SkillInfoAction(GameState gameRef) {
		game = gameRef;
	}

	@Override
	public final void perform(Menu menu, GameState g) {
		menu.dirty = true;
		// Two actions go with three labels, and each action receives this object rather than the
		// game.
		Action[] acts = new Action[2];
		acts[0] = new CallbackAction(this);
		acts[1] = new EmptyAction(this);
		// The popup Menu is created once and reused on later calls.
		if (game.popupMenu == null) {
			game.popupMenu = new Menu();
		}
		// selectedSkill packs row * 10 + col, so 34 means row 3, column 4 of the skill tables.
		int skillIdx = game.selectedSkill;
		int row = skillIdx / 10;
		int col = skillIdx % 10;
		String name = NamedTables.skillNames[row][col][0];
		// Level 0 shows as not yet awakened instead of as a level.
		if (game.skillLevels[row][col] > 0) {
			name = name + " " + game.skillLevels[row][col] + " \u7ea7";
		} else {
			name = name + " \u672a\u89c9\u9192";
		}
		// Only column 0 of row 3 and above counts as active. Its cost, hotkey and cooldown come
		// from tables indexed by row - 3, with cost = base + level * step (for example 10 + 2 * 5
		// = 20).
		if (row < 3 || col != 0) {
			name = name + "|  [\u88ab\u52a8\u6280\u80fd]";
		} else {
			name = name + "|  [\u4e3b\u52a8\u6280\u80fd]";
			name = name + "|  \u4f7f\u7528\u6d88\u8017\u9b54\u6cd5 "
					+ (NamedTables.activeCosts[row - 3][0] + game.skillLevels[row][0] * NamedTables.activeCosts[row - 3][1]);
			name = name + "|  \u6280\u80fd\u5feb\u6377\u952e " + NamedTables.hotkeys[row - 3];
			// The cooldown is stored in milliseconds and printed as seconds with one decimal: 2500
			// gives 2.5, and 3000 gives 3.0.
			name = name + "|  \u51b7\u5374\u65f6\u95f4" + NamedTables.cooldowns[row - 3] / 1000 + "."
					+ (NamedTables.cooldowns[row - 3] % 1000 > 0 ? NamedTables.cooldowns[row - 3] % 1000 / 100 : 0) + "\u79d2";
		}
		name = name + "|\u6700\u5927\u7b49\u7ea7 " + NamedTables.skillStats[row][col][3] + "|"
				+ NamedTables.skillNames[row][col][1];
		// The current effect is level times skillStats column 0, placed between the texts from
		// skillNames columns 2 and 3.
		if (game.skillLevels[row][col] > 0) {
			name = name + "||[\u5f53\u524d\u5c5e\u6027]|" + NamedTables.skillNames[row][col][2]
					+ game.skillLevels[row][col] * NamedTables.skillStats[row][col][0] + NamedTables.skillNames[row][col][3];
		}
		// Column 3 is the maximum level. Below it, the next-level effect and requirements are
		// listed; at it, only a max-level note is added.
		if (game.skillLevels[row][col] < NamedTables.skillStats[row][col][3]) {
			name = name + "||[\u5347\u7ea7\u5c5e\u6027]|" + NamedTables.skillNames[row][col][2]
					+ (game.skillLevels[row][col] + 1) * NamedTables.skillStats[row][col][0] + NamedTables.skillNames[row][col][3];
			// The required player level is column 1 plus the current level times column 2, checked
			// against the current player's level.
			name = name + "||[\u5347\u7ea7\u6761\u4ef6]|\u4eba\u7269\u7b49\u7ea7\u8fbe\u5230 "
					+ (NamedTables.skillStats[row][col][1] + game.skillLevels[row][col] * NamedTables.skillStats[row][col][2]);
			if (game.players[game.currentPlayer].level >= NamedTables.skillStats[row][col][1]
					+ game.skillLevels[row][col] * NamedTables.skillStats[row][col][2]) {
				name = name + " [\u6ee1\u8db3]";
			} else {
				name = name + " [\u672a\u6ee1\u8db3]";
			}
			name = name + "|\u9700\u8981\u6280\u80fd\u70b9 1\u70b9";
			if (game.players[game.currentPlayer].skillPoints > 0) {
				name = name + " [\u6ee1\u8db3]";
			} else {
				name = name + " [\u672a\u6ee1\u8db3]";
			}
			// Column 4 packs a prerequisite skill the same way as selectedSkill, or holds -1 for
			// none. Column 5 is the level that prerequisite must reach.
			if (NamedTables.skillStats[row][col][4] != -1) {
				int preRow = NamedTables.skillStats[row][col][4] / 10;
				int preCol = NamedTables.skillStats[row][col][4] % 10;
				name = name + "|\u524d\u7f6e\u6280\u80fd " + NamedTables.skillNames[preRow][preCol][0] + " \u8fbe\u5230 "
						+ NamedTables.skillStats[row][col][5];
				if (game.skillLevels[preRow][preCol] >= NamedTables.skillStats[row][col][5]) {
					name = name + " [\u6ee1\u8db3]";
				} else {
					name = name + " [\u672a\u6ee1\u8db3]";
				}
			}
		} else {
			name = name + "||\u5df2\u7ecf\u8fbe\u5230\u6700\u5927\u7b49\u7ea7";
		}
		String[] items = {name, "\u5347\u7ea7", "\u8fd4\u56de"};
		// Menu type 1 puts the detail text in the header bubble, which leaves the two short labels
		// as the only selectable rows.
		game.popupMenu.show(1, -1, items, acts, g);
	}
}
