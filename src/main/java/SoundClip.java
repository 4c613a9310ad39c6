import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * This class is used to play sound clips on demand.
 */
public final class SoundClip {

	private Player player = null;
	private int priority = 0;
	private int duration = 0;
	
	private static boolean enabled = true;
	private static SoundClip current = null;
	private static long endTime = 0L;
	

	public static final boolean getEnabled() { return enabled; }

	public static final void setEnabled(boolean s) {
		if (enabled != s) {
			// Stops any playing clip before the flag changes, so no sound keeps running after
			// sound is switched off.
			releaseCurrent();
			enabled = s;
		}
	}
	
	public static final void toggle() {
		releaseCurrent();
		enabled = !enabled;
	}


	public SoundClip() {
	}

	/**
	 * Loads an AMR clip from the given resource and primes the player.
	 */
	public SoundClip(String path, int priority) {
		
		InputStream is = getClass().getResourceAsStream(path);
		
		try {
			// If loading fails, player may stay null and play() then does nothing for this clip.
			player = Manager.createPlayer(is, "audio/amr");
			player.realize();
			// Starting and stopping once primes the player so later playback starts with less
			// delay.
			player.start();
			player.stop();
			Thread.yield();
		} catch (Exception e) {
		}

		duration = player != null ? (int) (player.getDuration() / 1000) : 0;
		this.priority = priority;
	}


	/**
	 * Call this to stop the current sound.
	 */
	public static final void releaseCurrent() {
		endTime = 0L;
		if (current != null) {
			current.stop();
			current = null;
		}
	}


	public final void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
		}
	}

	
	private final void startPlayback() {
	
		// Don't interrupt a still playing clip of priority 1.
		if (current != null) {
			if ( (System.currentTimeMillis() < endTime) && (current.priority == 1) )
				return;
			if (current.player != null) {
				releaseCurrent();
			}
		}
		
		try {
			// Rewinds so each play starts from the beginning; a failed rewind still lets playback
			// try.
			player.setMediaTime(0);
		} catch (Exception e) {}
		
		try {
			player.start();
			
			// A clip becomes current only if start succeeded.
			current = this;
			endTime = System.currentTimeMillis() + duration;

		} catch (Exception e) {
		}

	}


	/**
	 * Call this to start playing the sound clip.
	 */
	public final void play() {
		
		if (!enabled) return;
		
		if (player != null) {
			startPlayback();
		}
	}

}
