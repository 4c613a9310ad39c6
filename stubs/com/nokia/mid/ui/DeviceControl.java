/*
 * Stand-in for the Nokia UI API's device control, which no registry serves. The phone's vibrator
 * is a device that cannot be had here, so the call is printed as one line on standard output.
 */
package com.nokia.mid.ui;

public final class DeviceControl {

	public static void startVibra(int freq, long duration) {
		System.out.println("startVibra freq=" + freq + " duration=" + duration);
	}

}
