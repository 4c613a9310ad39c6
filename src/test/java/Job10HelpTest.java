/*
 * Opens Help and checks where the first line sits and which arrow shows. The down arrow is at 83,
 * 200 and the up arrow at 83, 20. Held keys move the text 4 px a frame and stop at its bounds,
 * while a released key stops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Job 10: the help scrolls while up or down is held, between its bounds, arrows showing the way. */
public class Job10HelpTest {

	private static final String FIRST = "    STORY   ";
	private static final int ARROW = 0xFFFFFF;

	@Test
	public void helpScrollsWhileHeldAndStopsAtItsBounds() throws Exception {
		Phone.menu();
		Screen screen = Phone.choose("Help");
		assertEquals(31, screen.y(FIRST));
		// At the top bound only the lower arrow is drawn.
		assertTrue(screen.rgb(83, 200) == ARROW && screen.rgb(83, 20) != ARROW);
		Phone.canvas.keyPressed(-2);
		assertEquals(27, Phone.frame().y(FIRST));
		assertEquals(23, Phone.frame().y(FIRST));
		Phone.canvas.keyReleased(-2);
		assertEquals(23, Phone.frame().y(FIRST));
		Phone.canvas.keyPressed(56);
		screen = Phone.frames(100);
		// The lower bound comes from 14 lines of the small plain system font, each its height plus
		// 2 px.
		int lines = 14 * (Font.getFont(0, 0, 8).getHeight() + 2);
		// The travel is rounded up to a multiple of 4. For example, a font 12 high gives 196, so
		// the first line ends at 31 - 196 = -165.
		assertEquals(31 - (lines + 3) / 4 * 4, screen.y(FIRST));
		assertTrue(screen.rgb(83, 200) != ARROW && screen.rgb(83, 20) == ARROW);
		Phone.canvas.keyReleased(56);
		Phone.canvas.keyPressed(50);
		// Key 50 moves the text back down, one 4 px step on its first frame.
		assertEquals(31 - (lines + 3) / 4 * 4 + 4, Phone.frame().y(FIRST));
		screen = Phone.frames(100);
		Phone.canvas.keyReleased(50);
		assertEquals(31, screen.y(FIRST));
		assertTrue(screen.rgb(83, 200) == ARROW && screen.rgb(83, 20) != ARROW);
		Phone.press(-7);
		assertTrue(Phone.frame().shows("Help"));
	}

}
