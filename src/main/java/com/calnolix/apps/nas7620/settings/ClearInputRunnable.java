/*
 * Resets FileSafeboxActivity's entry and redraws the dots, so PinPadClickListener, which ignores
 * keys once every dot is filled, accepts digits again.
 */
package com.calnolix.apps.nas7620.settings;

/**
 * Run a moment after each prompt change: the entered digits are cleared for the next entry.
 */
final class ClearInputRunnable implements Runnable {
	final FileSafeboxActivity activity;

	ClearInputRunnable(FileSafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.inputBuffer.setLength(0);
		this.activity.selectedIndex = 0;
		this.activity.updateDots();
	}
}
