/*
 * Loads a frame-strip sprite and tracks its current animation, position, facing and visibility. A
 * binary description gives the frame size, the collision boxes of each frame and the animation
 * sequences, and one image holds all frames side by side. Callers pick an animation, call
 * nextFrame once per tick, and place the sprite in screen coordinates with setPosition. Painting
 * and collision tests then both work from the current frame, taking posX/posY as the bottom centre
 * and mirroring when facing left.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 动画精灵
 * .sprite 文件（DataInputStream 读取）：short 帧宽, short 帧高, byte 帧数；每帧 byte 碰撞框数与
 * 碰撞框 {x, y, w, h}（相对底部中心，朝右）；byte 动画数；每个动画 byte 长度与帧序号。
 * 图片为横向排列的帧条。位置 posX/posY 为屏幕坐标下的底部中心。
 */
public final class AnimatedSprite {
	int posX;
	int posY;
	boolean finished;
	private Image image;
	private int frameWidth;
	private int frameHeight;
	private byte[][][] boxes;
	private byte[][] animations;
	private int animation;
	private int animPos;
	private int mirror;
	private boolean loop = true;
	private boolean visible;

	public AnimatedSprite(String spritePath, String imagePath) {
		try {
			InputStream in = getClass().getResourceAsStream(spritePath);
			DataInputStream data = new DataInputStream(in);
			frameWidth = data.readShort();
			frameHeight = data.readShort();
			boxes = new byte[data.readByte()][][];
			for (int f = 0; f < boxes.length; f++) {
				// Each box is exactly four signed bytes, read straight into the preallocated row
				// by readFully.
				boxes[f] = new byte[data.readByte()][4];
				for (int b = 0; b < boxes[f].length; b++) {
					data.readFully(boxes[f][b]);
				}
			}
			animations = new byte[data.readByte()][];
			for (int a = 0; a < animations.length; a++) {
				animations[a] = new byte[data.readByte()];
				data.readFully(animations[a]);
			}
			data.close();
		} catch (Exception e) {
			// A read failure only prints a message, so fields read before the failure keep their
			// values and the image below is still loaded.
			System.out.println(new StringBuffer().append("资源:").append(spritePath).append("读取失败").toString());
		}
		image = DrawUtil.loadImage(imagePath);
	}

	/** 播放动画 anim，loop 为是否循环 */
	public final void setFrame(int anim, boolean loop) {
		this.loop = loop;
		setAnimation(anim);
	}

	/** mirror 1 为水平翻转（朝左），loop 为是否循环 */
	public final void configure(int mirror, boolean loop) {
		this.mirror = mirror;
		this.loop = loop;
	}

	/** 从第一帧开始播放动画 */
	public final void setAnimation(int anim) {
		animation = anim;
		animPos = 0;
		finished = false;
	}

	/**
	 * On the last step a looping animation wraps to step 0; otherwise it stays on the last frame
	 * and raises finished. For example, a non-looping length 3 goes 0, 1, 2, 2 with finished set
	 * on that final call.
	 */
	public final void nextFrame() {
		if (animPos < animations[animation].length - 1) {
			animPos++;
		} else if (loop) {
			animPos = 0;
		} else {
			finished = true;
		}
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/** 当前帧的碰撞框数 */
	public final int size() {
		return boxes[currentFrame()].length;
	}

	private int currentFrame() {
		return animations[animation][animPos];
	}

	/** 第 i 个碰撞框的屏幕矩形 {x, y, w, h} */
	private int[] box(int i) {
		byte[] b = boxes[currentFrame()][i];
		// Mirroring reflects the box about the bottom centre: a box at x=2 with w=6 covers 2..8
		// facing right and -8..-2 facing left.
		int x = mirror == 1 ? -(b[0] + b[2]) : b[0];
		return new int[] {posX + x, posY + b[1], b[2], b[3]};
	}

	public final boolean collidesAt(AnimatedSprite other, int i, int j) {
		// Either sprite being hidden rules out a hit, so released or not-yet-shown sprites never
		// collide.
		if (!visible || !other.visible) {
			return false;
		}
		int[] r = other.box(j);
		return overlaps(box(i), r[0], r[1], r[2], r[3]);
	}

	public final boolean overlapsRect(int x, int y, int w, int h) {
		// The visible test sits in the loop condition, so a hidden sprite returns false without
		// reading any boxes.
		for (int i = 0; visible && i < size(); i++) {
			if (overlaps(box(i), x, y, w, h)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The test is strict on both axes, so rectangles that only share an edge do not overlap: a box
	 * spanning x 0..10 does not meet a rectangle starting at x=10.
	 */
	private static boolean overlaps(int[] a, int x, int y, int w, int h) {
		return a[0] < x + w && x < a[0] + a[2] && a[1] < y + h && y < a[1] + a[3];
	}

	/** 释放图片，之后不再绘制 */
	public final void release() {
		image = null;
		visible = false;
	}

	public final void paint(Graphics g) {
		if (!visible || image == null) {
			return;
		}
		// Converts the bottom centre to a top-left corner, and the clip keeps drawing inside that
		// one frame cell.
		int left = posX - (frameWidth >> 1);
		int top = posY - frameHeight;
		g.setClip(left, top, frameWidth, frameHeight);
		// The source x selects the frame within the strip: frame 3 with a frame width of 24 starts
		// at x=72.
		g.drawRegion(image, currentFrame() * frameWidth, 0, frameWidth, frameHeight,
				mirror == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
