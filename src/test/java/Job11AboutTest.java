/*
 * Opens About, checks the title and both credit labels, and checks that -7 returns to the menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: the credits; Back. */
public class Job11AboutTest {

	@Test
	public void aboutShowsTheCreditsAndBackReturns() throws Exception {
		Phone.menu();
		Screen screen = Phone.choose("About");
		assertTrue(screen.shows("ABOUT") && screen.shows("Developer:") && screen.shows("Music:"));
		Phone.press(-7);
		assertTrue(Phone.frame().shows("About"));
	}

}
