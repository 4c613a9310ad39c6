/*
 * Sets health to 4 and paints frames until game over, checking that some frame drew a bar of width
 * 0 before the end. Once the score matches the seventh table entry, -7 must lead to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: a hit taken at 0 health ends the game; the right soft key leaves it. */
public class Job06GameOverTest {

	@Test
	public void onlyAHitAtZeroHealthEndsTheGameAndAScoreOffTheTableGoesToTheMenu() throws Exception {
		Phone.newGame(6);
		Screen screen;
		Phone.set("health", Integer.valueOf(4));
		boolean playedAtZero = false;
		while (!(screen = Phone.frame()).shows("!! GAME OVER !!")) {
			playedAtZero |= screen.healthBar == 0;
		}
		assertTrue(playedAtZero);
		assertEquals(0, screen.healthBar);
		int score = screen.number("Your score:");
		// Fifty frames on, the game-over screen still shows the same score.
		assertTrue(Phone.frames(50).shows("Your score: " + score));
		((int[]) Phone.field(null, "highscoreScores"))[6] = score;
		Phone.press(-7);
		Phone.frame();
		assertTrue(Phone.frame().shows("New Game"));
	}

}
