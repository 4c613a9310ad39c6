/*
 * Starts the emulator, logs the music player and times the splash by polling the pixel at 10, 10
 * every 20 ms. The first logo must hold at least 3000 ms despite a key press, then give way to the
 * game logo with exactly one music start. The game logo must hold another 3000 ms, drawing no
 * string, before "New Game" appears and a key press is answered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1: the logo for 3 s, the game logo with the music for 3 s, then the main menu, which
 * answers keys.
 */
public class Job01StartTest {

	private static final int LOGO = 0x141E5A;
	private static final int GAME_LOGO = 0x145028;

	@Test
	public void splashShowsLogoThenGameLogoThenTheMenuAnswersKeys() throws Exception {
		long start = System.currentTimeMillis();
		Phone.start();
		StringBuffer played = new StringBuffer();
		Phone.record(Phone.canvas.musicPlayer, "music", played);
		Screen screen = Phone.frame();
		assertEquals(LOGO, screen.rgb(10, 10));
		Phone.press(-4);
		while ((screen = Phone.frame()).rgb(10, 10) == LOGO) {
			Thread.sleep(20);
		}
		long gameLogo = System.currentTimeMillis();
		assertTrue(gameLogo - start >= 3000);
		assertEquals(GAME_LOGO, screen.rgb(10, 10));
		assertEquals("music.start ", played.toString());
		Phone.press(-4);
		while (!(screen = Phone.frame()).shows("New Game")) {
			// Text begins with a lone "\n", so a length of 1 means no string has been drawn in
			// this frame.
			assertEquals(0, screen.text.length() - 1);
			Thread.sleep(20);
		}
		assertTrue(System.currentTimeMillis() - gameLogo >= 3000);
		Phone.press(-4);
		assertTrue(Phone.frame().shows("Highscores"));
	}

}
