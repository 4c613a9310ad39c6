/*
 * Plays to the level 1 banner, sets health to 120, sets vibration off and switches sound off in
 * Settings, and leaves with -7, which saves. The record then holds a boolean, a level, the score,
 * health, a boolean, an int and seven name/score pairs. After the in-memory values are
 * overwritten, a restart must read them all back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/** Job 13: what the game saves to "setWOW" is read back, field by field, when it starts again. */
public class Job13SaveLoadTest {

	private static final int GROUND2 = 0x8C785A;

	@Test
	public void aSavedGameIsReadBackOnTheNextStartAndContinues() throws Exception {
		Phone.newGame(13);
		Phone.until("Level 1 completed!");
		Phone.set("health", Integer.valueOf(120));
		String score = Phone.frame().string(0);
		ShooterCanvas.vibrationEnabled = false;
		SoundClip.setEnabled(true);
		Phone.press(-7);
		Phone.choose("Settings");
		Phone.press(-6);
		Phone.press(-7);
		String[] names = (String[]) Phone.field(null, "highscoreNames");
		int[] scores = (int[]) Phone.field(null, "highscoreScores");
		DataInputStream saved = Phone.saved();
		// Both flags read false, as sound was switched off and vibration set off before Back
		// saved.
		assertFalse(saved.readBoolean());
		assertEquals(1, saved.readInt());
		assertEquals(score, String.valueOf(saved.readInt()));
		assertEquals(120, saved.readInt());
		assertFalse(saved.readBoolean());
		assertEquals(1, saved.readInt());
		for (int i = 0; i < 7; i++) {
			assertEquals(names[i], saved.readUTF());
			assertEquals(scores[i], saved.readInt());
		}
		String first = names[0];
		names[0] = "someone else";
		ShooterCanvas.vibrationEnabled = true;
		SoundClip.setEnabled(true);
		Phone.restart();
		// The load writes into the same static array the test holds, so the overwritten name
		// returns.
		assertEquals(first, names[0]);
		assertFalse(ShooterCanvas.vibrationEnabled);
		assertFalse(SoundClip.getEnabled());
		Screen screen = Phone.choose("Continue");
		assertEquals(score, screen.string(0));
		// Health 120 draws a bar 60 wide, half the health, just as 128 gives 64 in a new game.
		assertEquals(60, screen.healthBar);
		// The continued game must show no banner until level 2 completes.
		while (!screen.shows("Level 2 completed!")) {
			assertTrue(screen.text.indexOf("completed") < 0);
			screen = Phone.frame();
		}
		assertEquals(GROUND2, screen.rgb(10, 150));
	}

}
