/*
 * Captures standard output, where DeviceControl prints each vibra call. With vibration on and then
 * off, it paints until the health bar changes and checks that the line appears only while
 * vibration is on.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 16: a hit on the hero calls DeviceControl.startVibra while vibration is on, not while off. */
public class Job16VibrationTest {

	@Test
	public void aHitVibratesOnlyWithVibrationOn() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Screen screen = Phone.newGame(16);
			for (int on = 1; on >= 0; on--) {
				ShooterCanvas.vibrationEnabled = on == 1;
				printed.reset();
				int bar = screen.healthBar;
				while ((screen = Phone.frame()).healthBar == bar) {
				}
				// This parses as (on == 1) == contains, so the line must be printed exactly when
				// vibration is on.
				assertTrue(on == 1 == printed.toString().contains("startVibra freq=14 duration=100"));
			}
		} finally {
			// Restoring System.out in finally keeps later tests printing even after a failed
			// assertion.
			System.setOut(out);
		}
	}

}
