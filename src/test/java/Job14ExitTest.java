/*
 * Starts a game with score 42, plays five frames and reads the drawn score. It reads the MIDlet's
 * private "destroyed" flag, which must be false before Exit and true after. The record's third
 * field must then hold that score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Job 14: the menu's Exit saves the game and ends the MIDlet. */
public class Job14ExitTest {

	@Test
	public void exitSavesAndEndsTheMidlet() throws Exception {
		Phone.menu();
		Phone.choose("New Game");
		Phone.set("score", Integer.valueOf(42));
		// Hits in these frames can raise the score above 42, so the drawn value is the one
		// compared.
		String score = Phone.frames(5).string(0);
		Phone.press(-7);
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertFalse(destroyed.getBoolean(Phone.midlet));
		Phone.choose("Exit");
		assertTrue(destroyed.getBoolean(Phone.midlet));
		DataInputStream saved = Phone.saved();
		saved.readBoolean();
		saved.readInt();
		assertEquals(score, String.valueOf(saved.readInt()));
	}

}
