/*
 * Fills the static table with N0..N6 and scores 700 down to 100. It then checks that row i is
 * white at y 40 + 20i: for example, N3 and 400 both sit at y 100.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: seven names and scores with dotted leaders; Back returns to the menu. */
public class Job08HighscoresTest {

	@Test
	public void tableShowsSevenRowsWithLeadersAndBackReturns() throws Exception {
		Phone.menu();
		String[] names = (String[]) Phone.field(null, "highscoreNames");
		int[] scores = (int[]) Phone.field(null, "highscoreScores");
		for (int i = 0; i < 7; i++) {
			names[i] = "N" + i;
			scores[i] = 700 - 100 * i;
		}
		Screen screen = Phone.choose("Highscores");
		assertTrue(screen.shows("HIGHSCORES"));
		for (int i = 0; i < 7; i++) {
			assertEquals(40 + 20 * i, screen.y("N" + i));
			assertEquals("ffffff", screen.colour("N" + i));
			assertEquals(40 + 20 * i, screen.y(String.valueOf(700 - 100 * i)));
		}
		// Splitting on a newline followed by the dotted leader gives one piece more than there are
		// leaders, so the result must be 7.
		assertEquals(7, screen.text.toString().split("\n\\.  \\.  \\.").length - 1);
		Phone.press(-7);
		assertTrue(Phone.frame().shows("Highscores"));
	}

}
