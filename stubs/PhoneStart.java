/*
 * Stand-in for the phone's paint rate. The game repaints from paint(), and the phone ran it at
 * 16 frames a second (the HUD shows time as frames / 16); MicroEmulator as it comes paints as
 * fast as it can. This caps its paint rate at 16 and then starts org.microemu.app.Main with the
 * given arguments, e.g. "Midlet".
 */
public final class PhoneStart {

	public static void main(String[] args) {
		org.microemu.device.ui.EventDispatcher.maxFps = 16;
		org.microemu.app.Main.main(args);
	}

}
