import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * Job 5: when time runs out the level rises, the backdrop set changes, every enemy explodes, the
 * banner shows during the fly-in and the game is saved.
 */
public class Job05LevelTest {

	private static final int GROUND1 = 0x3C6E28;
	private static final int FX = 0xFFFFDC;

	@Test
	public void timeRunningOutCompletesTheLevelAndSavesIt() throws Exception {
		Screen screen = Phone.newGame(5);
		int frames = 2;
		while (!screen.shows("Level 1 completed!")) {
			screen = Phone.frame();
			frames++;
		}
		assertEquals(1001, frames);
		assertTrue(screen.shows("62"));
		assertEquals(GROUND1, screen.rgb(10, 150));
		assertTrue(screen.count(FX) > 0);
		DataInputStream saved = Phone.saved();
		saved.readBoolean();
		assertEquals(1, saved.readInt());
		saved.readInt();
		saved.readInt();
		saved.readBoolean();
		assertEquals(1, saved.readInt());
		assertTrue(Phone.frames(128).shows("Level 1 completed!"));
		assertFalse(Phone.frame().shows("Level 1 completed!"));
	}

}
