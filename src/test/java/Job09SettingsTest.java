import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: left, right and the left soft key switch the sound; Back saves it. */
public class Job09SettingsTest {

	@Test
	public void soundSwitchesAndBackSavesIt() throws Exception {
		Phone.menu();
		SoundClip.setEnabled(true);
		assertTrue(Phone.choose("Settings").shows("SOUND ON"));
		Phone.press(-6);
		assertTrue(Phone.frame().shows("SOUND OFF"));
		Phone.press(-4);
		assertTrue(Phone.frame().shows("SOUND ON"));
		Phone.press(52);
		assertTrue(Phone.frame().shows("SOUND OFF"));
		assertTrue(Phone.saved().readBoolean());
		Phone.press(-7);
		assertTrue(Phone.frame().shows("Settings"));
		assertFalse(Phone.saved().readBoolean());
	}

}
