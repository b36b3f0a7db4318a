import java.util.Random;

/**
 * 数学工具：随机数
 */
public final class GameMath {

	private static final Random random = new Random();

	/**
	 * Returns a value from min to max inclusive, by the same rule as DrawUtil.randomInRange.
	 */
	public static int random(int min, int max) {
		int rand = random.nextInt();
		if (rand < 0) {
			rand = -rand;
		}
		return rand % (1 + max - min) + min;
	}
}
