/**
 * 游戏中使用的实体和图片资源配置
 * 引用精灵文件和图片资源路径
 */
public interface EntityAssets {

	// 精灵配置文件路径
	String[] spritePaths = new String[] {
		"/entity/door.sprite",     // 门
		"/entity/fire.sprite"      // 火
	};

	// 图片资源路径
	String[] imagePaths = new String[] {
		"/entity/door.png",        // 门
		"/entity/fire.png"         // 火
	};
}
