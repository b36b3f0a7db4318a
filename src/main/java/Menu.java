/*
 * Lays out and draws a vertical menu of speech bubbles, which may be topped by a header bubble,
 * and moves a highlight cursor through it. show must run first: it builds every bubble, gives each
 * a slide-in start and a target box, and works out how many rows fit on screen. paint then draws
 * the header and the rows from scrollTop onward, with side markers and scroll triangles.
 * selectPrevious and selectNext move the cursor, wrap at either end and shift all rows by whole
 * row steps when the visible window must move.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏菜单
 * 气泡文字菜单：支持滚动、语句气泡显示、选中箭头动画
 */
public final class Menu {

	// === 菜单状态 ===
	int menuType;                     // 菜单类型 (0~3)
	/**
	 * Used only when menuType is 3. paint shows the left marker on the header while current is
	 * above base, and the right marker while it is below limit.
	 */
	int current;                      // 当前数值
	int base;                         // 最小值边界
	int limit;                        // 最大值边界
	/**
	 * Absolute index into items, so when there is a header the cursor starts at 1, not 0.
	 */
	int cursor;                       // 光标位置
	SpeechBubble[] items;             // 气泡菜单项
	Action[] actions;                 // 对应的动作
	boolean dirty;                    // 是否已触发动作

	// === 布局参数 ===
	private int itemHeight;           // 菜单项高度
	private int screenWidth;          // 屏幕宽度
	private int screenHeight;         // 屏幕高度
	private int upArrowX;             // 向上箭头X
	private int upArrowY;             // 向上箭头Y
	private int downArrowX;           // 向下箭头X
	private int downArrowY;           // 向下箭头Y
	/**
	 * 999 is a sentinel meaning every row fits. Otherwise it is the number of non-header rows
	 * shown at once.
	 */
	private int visibleCount;         // 可见项数量
	/**
	 * 0 when there is no header bubble, and 1 when items[0] is the header (menu types 1 to 3).
	 */
	private int firstIndex;           // 第一项索引（可能跳过菜单名）
	/**
	 * Index of the first visible row. Scrolling keeps cursor within scrollTop to scrollTop +
	 * visibleCount - 1.
	 */
	private int scrollTop;            // 滚动顶部索引

	// === 引用 ===
	GameState owner;                  // 所属 GameState 实例
	private DrawUtil painter = new DrawUtil(); // 绘制工具
	/**
	 * paint divides it by 5 for the side markers and by 3 for the triangles, so larger values push
	 * them further out. It is not advanced in this class.
	 */
	int animTick;                     // 动画帧计数

	/**
	 * 显示菜单
	 */
	public final void show(int menuType, int selectedItem,
	                       String[] labels, Action[] acts, GameState ctx) {
		this.menuType = menuType;
		this.owner = ctx;
		this.screenWidth = owner.screenWidth;
		this.screenHeight = owner.screenHeight;
		// Reset on every call, so a reused Menu does not keep the previous visible count.
		itemHeight = 22;
		visibleCount = 999;
		items = new SpeechBubble[labels.length];
		int startY = 40;
		// Type 0 has no header. Types 1, 2 and 3 put labels[0] in a header bubble and differ only
		// in its target box.
		if (menuType == 0) {
			firstIndex = 0;
		} else if (menuType == 1) {
			firstIndex = 1;
			items[0] = new SpeechBubble(null, Fonts.smallFont, 1, itemHeight, screenWidth, screenHeight);
			items[0].setText(labels[0], screenWidth >> 1, screenHeight >> 1, selectedItem);
			// The type 1 header gets the height left after reserving one row plus two borders per
			// label. For example, screenHeight 320, 5 labels and borderHeight 4 give 320 - 10 - 5
			// * 30 = 160. It is raised to at least one row when too small.
			int sh = screenHeight - 10 - items.length * (itemHeight + (items[0].borderHeight << 1));
			if (sh - (items[0].borderHeight << 1) < itemHeight) {
				sh = itemHeight + (items[0].borderHeight << 1);
			}
			items[0].setTarget(10, 10, screenWidth - 20, sh);
			// Rows start 5 pixels below the header's target box.
			startY = items[0].targetY + items[0].targetHeight + 5;
		} else if (menuType == 2) {
			firstIndex = 1;
			items[0] = new SpeechBubble(null, Fonts.smallFont, 1, itemHeight, screenWidth, screenHeight);
			items[0].setText(labels[0], screenWidth >> 1, screenHeight >> 1, selectedItem);
			items[0].setTarget(10, items[0].y, screenWidth - 20, items[0].height);
			startY = items[0].targetY + items[0].targetHeight + 5;
		} else if (menuType == 3) {
			firstIndex = 1;
			items[0] = new SpeechBubble(null, Fonts.smallFont, 1, itemHeight, screenWidth, screenHeight);
			items[0].setText(labels[0], screenWidth >> 1, screenHeight >> 1, selectedItem);
			// The type 3 header is centered and only as wide as a sample amount string plus its
			// borders.
			int width = Fonts.smallFont.stringWidth("\u6570\u91cf 123456") + (items[0].borderWidth << 1);
			items[0].setTarget(screenWidth - width >> 1, items[0].y, width, items[0].height);
			startY = items[0].targetY + items[0].targetHeight + 5;
		}
		int maxWidth = 0;
		for (int i = firstIndex; i < labels.length; i++) {
			int w;
			if ((w = Fonts.smallFont.stringWidth(labels[i])) > maxWidth) {
				maxWidth = w;
			}
		}
		// Row text width is capped at screenWidth - 50.
		maxWidth = maxWidth > screenWidth - 50 ? screenWidth - 50 : maxWidth;
		for (int i = firstIndex; i < items.length; i++) {
			items[i] = new SpeechBubble(null, Fonts.smallFont, maxWidth + 4, itemHeight, screenWidth, screenHeight);
			// Rows slide in from alternating sides: even indexes start right of the screen, odd
			// ones start left of it.
			int sx = 0 - items[i].width;
			sx = i % 2 == 0 ? screenWidth + items[i].width : sx;
			// Each row sits one bubble height plus a 4-pixel gap below the previous one, the same
			// step the scroll methods use.
			items[i].setText(labels[i], sx, startY + (i - firstIndex) * (items[i].height + 4), 0);
			items[i].setTarget(screenWidth - items[i].width >> 1, items[i].y, items[i].width, items[i].height);
			// The first row whose target bottom passes the screen edge sets visibleCount to the
			// number of rows before it. For example, overflow at i = 7 with firstIndex 1 gives 6.
			if (items[i].targetY + items[i].targetHeight > screenHeight) {
				if (visibleCount == 999) {
					visibleCount = i - firstIndex;
				}
			}
		}
		// labels must hold at least one row after the header, or this index fails.
		items[firstIndex].highlighted = true;
		actions = new Action[acts.length];
		// Copies the actions, so later changes to the caller's array do not alter this menu.
		System.arraycopy(acts, 0, actions, 0, acts.length);
		dirty = false;
		cursor = firstIndex;
		scrollTop = firstIndex;
		// The arrows are anchored just above the first visible row and just below the last one.
		if (visibleCount < 999) {
			upArrowX = items[scrollTop].targetX + (items[scrollTop].targetWidth >> 1);
			upArrowY = items[scrollTop].targetY - 2;
			downArrowX = items[scrollTop + visibleCount - 1].targetX + (items[scrollTop + visibleCount - 1].targetWidth >> 1);
			downArrowY = items[scrollTop + visibleCount - 1].targetY + items[scrollTop + visibleCount - 1].targetHeight + 2;
		}
	}

	/**
	 * 绘制所有气泡文字以及周围标记图片
	 */
	public final void paint(Graphics g, Image img, int screenWidth, int screenHeight) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length && items != null; i++) {
			if (items[i] == null) {
				continue;
			}
			// The header passes the first test and always the second, because i - scrollTop is
			// then negative. Rows pass only inside the visible window.
			if (i < firstIndex || i >= scrollTop) {
				if (i - scrollTop < visibleCount) {
					items[i].paint(g);
					// The highlight image is drawn left of the selected bubble and centered
					// vertically.
					if (items[i].highlighted && img != null) {
						g.setClip(0, 0, screenWidth, screenHeight);
						g.drawImage(img, items[i].x - img.getWidth() - 3, items[i].y + (items[i].height >> 1), Graphics.VCENTER | Graphics.LEFT);
					}
					// The left marker drifts right as animTick grows. It shows when the bubble is
					// past its first page, or, for the type 3 header, when current can still go
					// down.
					if (items[i].pageIndex > 0 || menuType == 3 && i == 0 && current > base) {
						if (img != null) {
							int w = img.getWidth();
							int h = img.getHeight();
							int y = items[i].y + (items[i].height - h >> 1);
							if (menuType == 1 && i == 0) {
								y = items[i].y + items[i].height - 20;
							}
							DrawUtil.drawImageRepeat(g, img, 0, 0, w, h,
									1, items[i].x + items[i].borderWidth - 3 - w + animTick / 5, y, Graphics.TOP | Graphics.LEFT);
						}
					}
					// The right marker mirrors the left one for a further page or for current
					// still below limit. On the type 1 header both markers sit 20 pixels above its
					// bottom.
					if (menuType == 3 && i == 0 && current < limit ||
							items[i].pages != null && items[i].pageIndex < items[i].pages.length - 1) {
						int h = img.getHeight();
						g.setClip(0, 0, screenWidth, screenHeight);
						int y = items[i].y + (items[i].height - h >> 1);
						if (menuType == 1 && i == 0) {
							y = items[i].y + items[i].height - 20;
						}
						g.drawImage(img, items[i].x + items[i].width - items[i].borderWidth + 3 - animTick / 5, y, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		// The up triangle appears only when rows are hidden above. The down triangle appears only
		// when rows remain after the window.
		if (visibleCount < 999) {
			g.setClip(0, 0, screenWidth, screenHeight);
			if (scrollTop > firstIndex && items != null) {
				if (scrollTop < items.length && items[scrollTop] != null) {
					DrawUtil.drawTriangle(g,
							upArrowX - 5, upArrowY - animTick / 3,
							upArrowX + 5, upArrowY - animTick / 3,
							upArrowX, upArrowY - 7 - animTick / 3, 0xFFFF00);
				}
			}
			if (scrollTop + visibleCount < items.length && items != null &&
					scrollTop + visibleCount - 1 < items.length &&
					items[scrollTop + visibleCount - 1] != null) {
				DrawUtil.drawTriangle(g,
						downArrowX - 5, downArrowY + animTick / 3,
						downArrowX + 5, downArrowY + animTick / 3,
						downArrowX, downArrowY + 7 + animTick / 3, 0xFFFF00);
			}
		}
	}

	/** 向上滚动菜单 */
	private void scrollItems(int amount) {
		if (items == null) {
			return;
		}
		// Moves y and targetY together, so a bubble still sliding keeps the same distance to its
		// target. The header before firstIndex never moves.
		for (int i = firstIndex; i < items.length; i++) {
			if (items[i] != null) {
				items[i].y -= amount;
				// targetY 作为最终目标位置，滚动同一距离后保持与 y 一致
				items[i].targetY -= amount;
			}
		}
	}

	/** 向下滚动菜单 */
	private void scrollItemsBack(int amount) {
		for (int i = firstIndex; i < items.length; i++) {
			if (items[i] != null) {
				items[i].y += amount;
				items[i].targetY += amount;
			}
		}
	}

	/** 向上选择项 */
	public final void selectPrevious() {
		if (items != null && cursor < items.length && items[cursor] != null) {
			items[cursor].highlighted = false;
		}
		if (items != null) {
			// At the top, the cursor wraps to the last row and the window jumps to the end. For
			// example, 10 items, firstIndex 1 and visibleCount 6 give scrollTop 4 and a shift of 3
			// row steps.
			if (cursor > firstIndex) {
				cursor--;
				if (cursor < scrollTop) {
					if (scrollTop > firstIndex) {
						scrollTop--;
						scrollItemsBack(items[firstIndex].height + 4);
					}
				}
			} else {
				cursor = items.length - 1;
				if (visibleCount < 999) {
					scrollTop = items.length - visibleCount;
					scrollItems((items[firstIndex].height + 4) * (items.length - firstIndex - visibleCount));
				}
			}
			// The arrow anchors are recomputed after any move because the rows' targetY values may
			// have changed.
			if (visibleCount < 999) {
				upArrowX = items[scrollTop].targetX + (items[scrollTop].targetWidth >> 1);
				upArrowY = items[scrollTop].targetY - 2;
				downArrowX = items[scrollTop + visibleCount - 1].targetX + (items[scrollTop + visibleCount - 1].targetWidth >> 1);
				downArrowY = items[scrollTop + visibleCount - 1].targetY + items[scrollTop + visibleCount - 1].targetHeight + 2;
			}
		}
		if (items != null && cursor < items.length) {
			if (items[cursor] != null) {
				items[cursor].highlighted = true;
			}
		}
	}

	/** 向下选择项 */
	public final void selectNext() {
		if (items != null && cursor < items.length && items[cursor] != null) {
			items[cursor].highlighted = false;
		}
		if (items != null) {
			// Moving past the last row wraps to firstIndex and scrolls back by the same total that
			// the upward wrap applies.
			if (cursor < items.length - 1) {
				cursor++;
				// Scrolls by one row step when the cursor would leave the bottom of the window.
				if (cursor - scrollTop >= visibleCount) {
					scrollTop++;
					scrollItems(items[firstIndex].height + 4);
				}
			} else {
				cursor = firstIndex;
				if (visibleCount < 999) {
					scrollTop = firstIndex;
					scrollItemsBack((items[firstIndex].height + 4) * (items.length - firstIndex - visibleCount));
				}
			}
			if (visibleCount < 999) {
				upArrowX = items[scrollTop].targetX + (items[scrollTop].targetWidth >> 1);
				upArrowY = items[scrollTop].targetY - 2;
				downArrowX = items[scrollTop + visibleCount - 1].targetX + (items[scrollTop + visibleCount - 1].targetWidth >> 1);
				downArrowY = items[scrollTop + visibleCount - 1].targetY + items[scrollTop + visibleCount - 1].targetHeight + 2;
			}
		}
		if (items != null && cursor < items.length) {
			if (items[cursor] != null) {
				items[cursor].highlighted = true;
			}
		}
	}
}
