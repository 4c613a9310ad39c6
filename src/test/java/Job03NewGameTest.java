import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: New Game starts at score 0, health 128 and level 0 on a ground of tiles, with the fly-in. */
public class Job03NewGameTest {

	private static final int GROUND0 = 0x6E5028;

	@Test
	public void newGameResetsScoreHealthAndLevelAfterAGameUnderWay() throws Exception {
		Phone.newGame(3);
		Phone.set("score", Integer.valueOf(9));
		Phone.set("health", Integer.valueOf(100));
		Phone.until("Level 1 completed!");
		Phone.press(-7);
		Screen screen = Phone.choose("New Game");
		// score 0, plus at most a hit of the shot still in flight from the last game
		assertTrue(Integer.parseInt(screen.string(0)) <= 1);
		assertTrue(screen.shows("62"));
		assertEquals(64, screen.healthBar);
		assertEquals(GROUND0, screen.rgb(10, 150));
		assertEquals(Boolean.TRUE, Phone.field(Phone.canvas, "levelCompleting"));
		assertFalse(screen.text.indexOf("completed") >= 0);
		assertTrue(Phone.until("Level 1 completed!").shows("Level 1 completed!"));
	}

}
