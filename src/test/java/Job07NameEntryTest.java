import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Job 7: the name is typed by multi-tap and goes into the table at the score's rank. */
public class Job07NameEntryTest {

	private static void keys(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
		}
	}

	@Test
	public void multiTapNameGoesIntoTheTableAtTheScoresRank() throws Exception {
		Phone.newGame(7);
		Phone.set("health", Integer.valueOf(0));
		Screen screen = Phone.until("!! GAME OVER !!");
		int score = screen.number("Your score:");
		String[] names = (String[]) Phone.field(null, "highscoreNames");
		int[] scores = (int[]) Phone.field(null, "highscoreScores");
		for (int i = 0; i < 7; i++) {
			names[i] = String.valueOf((char) ('A' + i));
			scores[i] = score + (i < 2 ? 2 - i : 1 - i);
		}
		Phone.press(-7);
		Phone.frame();
		assertTrue(Phone.frame().shows("Enter your name:"));
		keys(52, 52);
		assertTrue(Phone.frame().shows("H"));
		// I, then round to G again
		keys(52, 52);
		assertTrue(Phone.frame().shows("G"));
		// another key commits the G: P, Q, R, S, P
		keys(55, 55, 55, 55, 55);
		assertTrue(Phone.frame().shows("GP"));
		// 1 has no letters but commits the P; 0 types a space at once
		keys(49, 48);
		assertTrue(Phone.frame().shows("GP "));
		// the left soft key deletes the space
		keys(-6, 50);
		assertTrue(Phone.frame().shows("GPA"));
		Thread.sleep(510);
		Phone.frame();
		// 500 ms committed the A, so 2 starts a new A; the eighth letter, T, fills the name, the W
		// stays pending and the last 2 counts for nothing
		keys(50, 51, 53, 54, 56, 57, 50);
		assertTrue(Phone.frame().shows("GPAADJMTW"));
		Phone.press(-7);
		screen = Phone.frame();
		assertEquals("ff0000", screen.colour("GPAADJMT"));
		assertEquals(80, screen.y("GPAADJMT"));
		assertEquals(80, screen.y(String.valueOf(score)));
		assertEquals("ffffff", screen.colour("B"));
		assertEquals(60, screen.y("B"));
		assertEquals(100, screen.y("C"));
		assertEquals(100, screen.y(String.valueOf(score - 1)));
		assertEquals(160, screen.y("F"));
		assertFalse(screen.shows("G"));

		// a second entry in the same run starts empty, and DONE at once keeps the pending letter
		Phone.press(-7);
		Phone.choose("New Game");
		Phone.set("health", Integer.valueOf(0));
		Phone.until("!! GAME OVER !!");
		Arrays.fill(scores, -1);
		Phone.press(-7);
		Phone.frame();
		assertTrue(Phone.frame().shows("Enter your name:"));
		keys(52, 52, -7);
		assertEquals("ff0000", Phone.frame().colour("H"));
	}

}
