/**
 * 数学工具：随机数
 */
public final class GameMath {

	/**
	 * One shared generator serves every caller.
	 */
	private static final DrawUtil random = new DrawUtil();

	/**
	 * Returns a value from min to max inclusive, by DrawUtil.randomInRange.
	 */
	public static int random(int min, int max) {
		return random.randomInRange(min, max);
	}
}
