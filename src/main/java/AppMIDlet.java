/*
 * Builds one GameState tied to this MIDlet's Display and makes it the current screen each time the
 * platform calls startApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AppMIDlet extends MIDlet {

	private GameState gameCore;
	private Display display;

	public AppMIDlet() {
		display = Display.getDisplay(this);
		gameCore = new GameState(this, display);
	}

	protected void destroyApp(boolean unconditional) {
		// A conditional destroy request returns without calling notifyDestroyed, so the MIDlet
		// keeps running.
		if (unconditional) {
			notifyDestroyed();
		}
	}

	protected void pauseApp() {
		// 暂停逻辑（当前为空）
	}

	protected void startApp() {
		display.setCurrent(gameCore);
	}
}
