import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 12: the right soft key, pauseApp, hideNotify and showNotify drop a game to the menu, and
 * Continue resumes the same game.
 */
public class Job12PauseTest {

	@Test
	public void everyWayOutOfAGameLetsContinueResumeIt() throws Exception {
		Phone.newGame(12);
		Phone.set("score", Integer.valueOf(7));
		Phone.set("health", Integer.valueOf(100));
		Phone.frames(300);
		int frames = 302;
		Runnable[] ways = { () -> Phone.press(-7), () -> Phone.midlet.pauseApp(),
				() -> Phone.canvas.hideNotify(), () -> Phone.canvas.showNotify() };
		for (Runnable way : ways) {
			way.run();
			Phone.frame();
			assertTrue(Phone.frame().shows("Continue"));
			Phone.press(-5);
			Phone.frame();
			Screen screen = Phone.frame();
			frames += 2;
			assertTrue(Integer.parseInt(screen.string(0)) >= 7);
			assertEquals(String.valueOf((1000 - frames) >> 4), screen.string(1));
			assertTrue(screen.healthBar <= 50);
		}
	}

}
