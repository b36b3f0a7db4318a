import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts AppMIDlet on a MicroEmulator device, as the emulator does, and drives GameState by its keys. */
abstract class GameTestSupport {
    /**
     * Key code the game reads as the left soft key, which opens the main menu.
     */
    static final int SOFT_LEFT = -6;
    private static boolean deviceReady;

    /**
     * The device lives in static DeviceFactory state, so it is built once per JVM. The method is
     * synchronized so the flag and the device are set together.
     */
    static synchronized void setUpDevice() throws Exception {
        if (deviceReady) {
            return;
        }
        EmulatorContext ctx = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources are loaded through the running MIDlet's class, so they come from the
            // game's classpath.
            public java.io.InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        DeviceFactory.setDevice(DeviceImpl.create(ctx, GameTestSupport.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        deviceReady = true;
    }

    /** Starts a new AppMIDlet, waits until its GameState plays on the first map, then stops the loop so the test ticks it. */
    static GameState startGame() throws Exception {
        setUpDevice();
        AppMIDlet midlet = new AppMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        GameState game = null;
        // This polls up to 200 times, 20 ms apart, until the display shows a GameState in scene 2.
        // It ticks the game meanwhile, with an extra tick while tileMap is still null. If no
        // GameState appears, the next line throws NullPointerException.
        for (int i = 0; i < 200 && (game == null || game.sceneId != 2); i++) {
            Thread.sleep(20);
            if (Display.getDisplay(midlet).getCurrent() instanceof GameState) {
                game = (GameState) Display.getDisplay(midlet).getCurrent();
                if (game.tileMap == null) {
                    game.tick();
                }
            }
            if (game != null && game.sceneId != 2) {
                game.tick();
            }
        }
        // This stops the game's own loop. The 150 ms sleep lets a tick in progress finish, so from
        // here on only the test ticks.
        game.running = false;
        Thread.sleep(150);
        return game;
    }

    static void key(GameState g, int code) {
        g.keyPressed(code);
        g.keyReleased(code);
    }

    static void action(GameState g, int gameAction) {
        // Game actions are mapped to this device's key codes.
        key(g, g.getKeyCode(gameAction));
    }

    static void ticks(GameState g, int n) {
        for (int i = 0; i < n; i++) {
            g.tick();
        }
    }

    /** The text of the popup item under the cursor. */
    static String current(GameState g) {
        return g.popupMenu.items[g.popupMenu.cursor].text;
    }

    static String header(GameState g) {
        return g.popupMenu.items[0].text;
    }

    static boolean popupOpen(GameState g) {
        return g.popupMenu.items != null && !g.popupMenu.dirty;
    }

    /** Moves the popup cursor down to the item that starts with label and presses fire on it. */
    static void choose(GameState g, String label) {
        // The cursor moves at most items.length times, so a missing label fails with an
        // AssertionError instead of looping.
        for (int i = 0; i < g.popupMenu.items.length && !current(g).startsWith(label); i++) {
            action(g, Canvas.DOWN);
        }
        if (!current(g).startsWith(label)) {
            throw new AssertionError("no popup item " + label);
        }
        action(g, Canvas.FIRE);
    }

    /** Opens the main menu on a tab, enters its list and fires on row `row`. */
    static void menuEntry(GameState g, int tab, int row) {
        // This closes any popup first. In scene 1 soft-left is pressed an extra time before the
        // press that opens the menu.
        g.popupMenu.dirty = true;
        g.tick();
        if (g.sceneId == 1) {
            key(g, SOFT_LEFT);
        }
        key(g, SOFT_LEFT);
        // This never ends if no tab has that index.
        while (g.tabIndex != tab) {
            action(g, Canvas.RIGHT);
        }
        // The first DOWN enters the list, then row more presses reach the entry.
        action(g, Canvas.DOWN);
        for (int i = 0; i < row; i++) {
            action(g, Canvas.DOWN);
        }
        action(g, Canvas.FIRE);
    }

    /**
     * Only occupied slots (id >= 0) before the item are counted, so empty slots do not shift the
     * row. An absent item fails.
     */
    static int bagRow(GameState g, int itemId) {
        int row = 0;
        for (int i = 0; i < g.bag.length; i++) {
            if (g.bag[i][0] == itemId) {
                return row;
            }
            if (g.bag[i][0] >= 0) {
                row++;
            }
        }
        throw new AssertionError("not in bag: " + itemId);
    }

    static Monster2 monster(GameState g, int type) {
        for (int i = 0; i < g.monsters.size(); i++) {
            Monster2 m = (Monster2) g.monsters.elementAt(i);
            // Returns the first living monster of that type.
            if (m.type == type && !m.dead) {
                return m;
            }
        }
        throw new AssertionError("no monster of type " + type);
    }

    /** Loads a map through the game's own loader and ticks past the loading screen. */
    static void enterMap(GameState g, int map) {
        g.mapId = map;
        // mapStep is reset so loading starts from its first step.
        g.mapStep = 0;
        g.loadMap(0, 1, 2);
        ticks(g, 2);
    }

    /** Goes back to the town if needed and talks to the NPC with that id. */
    static void talkTo(GameState g, int npcId) {
        g.popupMenu.dirty = true;
        // Play state with the popup closed. The hero moves to the NPC's x, then one tick and FIRE
        // start the talk.
        g.setState(2, 0);
        if (g.mapId != 0) {
            enterMap(g, 0);
        }
        for (int i = 0; i < g.npcs.size(); i++) {
            NpcCharacter npc = (NpcCharacter) g.npcs.elementAt(i);
            if (npc.characterId == npcId) {
                // If several NPCs share the id, the last one wins.
                g.hero().posX = npc.posX;
            }
        }
        g.tick();
        action(g, Canvas.FIRE);
    }

    /** Waits until the monster stands on the ground, then puts the hero just left of it. */
    static void nextTo(GameState g, Monster2 m) {
        // Waits up to 50 ticks for the monster to land, so its posY is ground level.
        for (int i = 0; i < 50 && m.airborne; i++) {
            g.tick();
        }
        g.hero().posX = g.hero().nextX = m.posX - 10;
        g.hero().posY = m.posY;
    }

    /** Puts the hero next to the monster, facing it, and swings until it dies. */
    static void kill(GameState g, Monster2 m) throws InterruptedException {
        Monster hero = g.hero();
        hero.baseAccuracy = 1000000;
        // hp 1 means one hit kills. Up to 20 swings are made, each re-placing the hero, and after
        // a swing that does not kill it sleeps moveDelay ms before the next press.
        m.setHp(1);
        m.dead = false;
        m.suspended = true;
        for (int i = 0; i < 20 && !m.dead; i++) {
            hero.posX = hero.nextX = m.posX - 12;
            hero.posY = m.posY;
            hero.setFacing(0);
            action(g, Canvas.FIRE);
            ticks(g, 1);
            if (!m.dead) {
                Thread.sleep(hero.moveDelay);
            }
        }
    }
}
