/*
 * Walks the menu with each key, building the shown items into one comma list, and checks that the
 * list wraps. After ten frames of a game and a return to the menu, Continue leads the list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: left and right step through the menu and wrap; select runs the shown item. */
public class Job02MenuTest {

	private static String item() {
		// The menu item is taken as the first string the frame draws.
		return Phone.frame().string(0);
	}

	private static String walk(int key, int steps) {
		StringBuffer seen = new StringBuffer(item());
		for (int i = 0; i < steps; i++) {
			Phone.press(key);
			seen.append(", ").append(item());
		}
		return seen.toString();
	}

	@Test
	public void itemsWrapWithAndWithoutContinueAndSelectRunsTheShownItem() throws Exception {
		Phone.menu();
		// Key -4 steps forward: six steps over six items come back to New Game.
		assertEquals("New Game, Highscores, Settings, Help, About, Exit, New Game", walk(-4, 6));
		// Key 52 steps backward, so one step from New Game wraps to Exit.
		assertEquals("New Game, Exit, About", walk(52, 2));
		Phone.press(-5);
		assertTrue(Phone.frame().shows("ABOUT"));
		Phone.press(-7);
		Phone.choose("New Game");
		Phone.frames(10);
		Phone.press(-7);
		Phone.frame();
		assertEquals("Continue, New Game, Highscores, Settings, Help, About, Exit, Continue",
				walk(54, 7));
		// Key -3 also steps backward, wrapping from Continue to Exit.
		assertEquals("Continue, Exit", walk(-3, 1));
	}

}
