import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job 15: clips play on their events while sound is on, none while it is off, and a playing
 * clip of priority 1 is not cut off.
 */
public class Job15SoundTest {

	@Test
	public void clipsPlayOnTheirEventsOnlyWhileSoundIsOn() throws Exception {
		ShooterCanvas canvas = Phone.menu();
		SoundClip.setEnabled(true);
		StringBuffer played = new StringBuffer();
		Phone.record(canvas.gunSound, "gun", played);
		Phone.record(canvas.bonusSound, "bonus", played);
		Phone.record(canvas.hitSound, "hit", played);
		Phone.press(-4);
		Phone.press(-5);
		assertEquals("bonus.start bonus.stop gun.start ", played.toString());
		played.setLength(0);
		Phone.press(-7);
		SoundClip.setEnabled(false);
		Phone.press(-4);
		Phone.press(-5);
		assertEquals("gun.stop ", played.toString());
		SoundClip.setEnabled(true);
		Phone.press(-7);
		Phone.choose("New Game");
		Phone.set("health", Integer.valueOf(0));
		Phone.until("!! GAME OVER !!");
		assertTrue(played.toString().endsWith("gun.start gun.stop hit.start "));

		// a clip of priority 1 still playing is not cut off
		SoundClip first = new SoundClip("/1.amr", 1);
		Phone.record(first, "first", played);
		Field duration = SoundClip.class.getDeclaredField("duration");
		duration.setAccessible(true);
		duration.setInt(first, 60000);
		first.play();
		assertTrue(played.toString().endsWith("first.start "));
		played.setLength(0);
		canvas.gunSound.play();
		assertEquals("", played.toString());
		SoundClip.releaseCurrent();
	}

}
