import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game on the phone, as the tests drive it. MicroEmulator starts the MIDlet in-process once
 * for all tests (org.microemu.app.Headless, record stores in memory). Once the emulator has shown
 * the canvas, a blank screen is put in front of it, so that the emulator stops repainting it and
 * each test paints the frames itself, one paint a frame, into a Screen.
 */
final class Phone {

	static Midlet midlet;
	static ShooterCanvas canvas;
	private static boolean splashOver;

	/** Starts the emulator with the game, once. */
	static synchronized ShooterCanvas start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "Midlet" });
			midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
			canvas = midlet.canvas;
			while (!canvas.isShown()) {
				Thread.sleep(10);
			}
			Display.getDisplay(midlet).setCurrent(new Form(""));
			while (canvas.isShown()) {
				Thread.sleep(10);
			}
		}
		return canvas;
	}

	/** The game started anew with no saved game, at the main menu. */
	static ShooterCanvas menu() throws Exception {
		start();
		try {
			RecordStore.deleteRecordStore("setWOW");
		} catch (RecordStoreNotFoundException e) {
		}
		return restart();
	}

	/**
	 * The game started anew (a new Midlet, as a player's next start, with the menu's first item
	 * shown as in a new VM), at the main menu. The splash is waited out once; a later start goes
	 * through it at once.
	 */
	static synchronized ShooterCanvas restart() throws Exception {
		start();
		while (!splashOver) {
			splashOver = frame().text.length() > 1;
			Thread.sleep(20);
		}
		declared("menuIndex").setByte(null, (byte) 0);
		midlet = new Midlet();
		canvas = midlet.canvas;
		frame();
		frame();
		return canvas;
	}

	/** The game started anew with no saved game, in a new game, its random numbers seeded. */
	static Screen newGame(long seed) throws Exception {
		menu();
		seed(seed);
		return choose("New Game");
	}

	/** Paints frames until one shows s, 20000 at most, and returns the last. */
	static Screen until(String s) {
		Screen screen = frame();
		for (int i = 0; i < 20000 && !screen.shows(s); i++) {
			screen = frame();
		}
		return screen;
	}

	/** Paints one frame. */
	static Screen frame() {
		Screen screen = new Screen();
		canvas.paint(screen);
		return screen;
	}

	/** Paints n frames and returns the last. */
	static Screen frames(int n) {
		Screen screen = frame();
		while (--n > 0) {
			screen = frame();
		}
		return screen;
	}

	static void press(int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	/** Steps through the main menu to the given item, selects it and paints until keys count. */
	static Screen choose(String item) {
		for (int i = 0; i < 8 && !frame().shows(item); i++) {
			press(-4);
		}
		press(-5);
		frame();
		return frame();
	}

	/** The record the game saved to "setWOW". */
	static DataInputStream saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("setWOW", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(record));
	}

	/**
	 * Hands the clip a player of the test's own, as MicroEmulator has no AMR player: it notes each
	 * start and stop in log as "name.start " or "name.stop ".
	 */
	static void record(SoundClip clip, final String name, final StringBuffer log) throws Exception {
		Field player = SoundClip.class.getDeclaredField("player");
		player.setAccessible(true);
		player.set(clip, Proxy.newProxyInstance(Player.class.getClassLoader(),
				new Class[] { Player.class }, (proxy, method, args) -> {
					if (method.getName().matches("start|stop")) {
						log.append(name).append('.').append(method.getName()).append(' ');
					}
					return method.getReturnType() == long.class ? Long.valueOf(0) : null;
				}));
	}

	/** Makes the game's random numbers repeat from run to run. */
	static void seed(long seed) throws Exception {
		((Random) field(null, "random")).setSeed(seed);
	}

	private static Field declared(String name) throws Exception {
		Field f = ShooterCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A private field of the canvas (of the class where on is null), for what no screen shows. */
	static Object field(Object on, String name) throws Exception {
		return declared(name).get(on);
	}

	static void set(String name, Object value) throws Exception {
		declared(name).set(canvas, value);
	}

	/** Puts values into the first places of one of the canvas's arrays. */
	static void put(String name, Object values) throws Exception {
		System.arraycopy(values, 0, field(canvas, name), 0, java.lang.reflect.Array.getLength(values));
	}

}
