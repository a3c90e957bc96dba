/*
 * Turns keypad clicks on FileSafeboxActivity into a PIN and acts on it. onClick edits inputBuffer
 * and selectedIndex and redraws the dots. Once the dot count is reached, onEntry uses mode and
 * inputState to decide what the entry means. startRequest sends a set or a clear to
 * RouterRequestThread.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnolix.apps.nas7620.R;

/**
 * The safebox keypad. A digit fills the next dot and delete empties the last one. A full entry (one
 * digit per dot) is taken by mode: 0 unlocks browsing, 1 sets a first password (entered twice), 3
 * clears it (after the password), 4 changes it (old, new, new again). Setting and clearing go to
 * the device through RouterRequestThread, whose answer comes to FileSafeboxHandler.
 */
final class PinPadClickListener implements View.OnClickListener {
	/**
	 * The index of an id in this array is the digit that key types, so the order must stay 0 to 9.
	 */
	private static final int[] keys = { R.id.btn_keypad_0, R.id.btn_keypad_1, R.id.btn_keypad_2,
			R.id.btn_keypad_3, R.id.btn_keypad_4, R.id.btn_keypad_5, R.id.btn_keypad_6,
			R.id.btn_keypad_7, R.id.btn_keypad_8, R.id.btn_keypad_9 };

	final FileSafeboxActivity activity;

	PinPadClickListener(FileSafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The number of dots is read from the layout on every click, so the PIN length follows the
		// layout.
		int length = ((ViewGroup) this.activity.findViewById(R.id.safebox_show_pwd_layout)).getChildCount();
		// Clicks are ignored while a request runs, and once every dot is filled, until
		// selectedIndex is reset, as ClearInputRunnable does.
		if (this.activity.passwordTask != null || this.activity.selectedIndex >= length) {
			return;
		}
		if (v.getId() == R.id.btn_keypad_del) {
			if (this.activity.selectedIndex > 0) {
				this.activity.selectedIndex--;
				this.activity.inputBuffer.setLength(this.activity.selectedIndex);
				this.activity.updateDots();
			}
			return;
		}
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == v.getId()) {
				// append(int) adds the digit as text, so key 7 appends "7".
				this.activity.inputBuffer.append(i);
				this.activity.selectedIndex++;
				this.activity.updateDots();
			}
		}
		if (this.activity.selectedIndex == length) {
			onEntry(this.activity.inputBuffer.toString());
		}
	}

	private void onEntry(String pin) {
		FileSafeboxActivity a = this.activity;
		switch (a.mode) {
		case 0:
			if (a.checkPassword(pin)) {
				Intent intent = new Intent();
				intent.putExtra("isverifed", true);
				intent.putExtra("userpassword", pin);
				a.setResult(Activity.RESULT_OK, intent);
				a.finish();
			} else {
				a.updateInputState(0);
			}
			break;
		case 3:
			if (a.checkPassword(pin)) {
				startRequest("");
			} else {
				a.updateInputState(0);
			}
			break;
		case 4:
			// In inputState 0 the old password is checked: a match moves to state 3 and a miss
			// stays at 0. Later entries fall through to the new-password steps.
			if (a.inputState == 0) {
				a.oldPasswordVerified = a.checkPassword(pin);
				a.updateInputState(a.oldPasswordVerified ? 3 : 0);
				break;
			}
			// the new password is taken like a first one
		default:
			// The first entry is kept in pins[0], and state 2 asks for it again; a matching second
			// entry is sent, while a mismatch moves to state 1.
			if (a.inputState != 2) {
				a.pins[0] = pin;
				a.updateInputState(2);
			} else if (pin.equals(a.pins[0])) {
				startRequest(pin);
			} else {
				a.updateInputState(1);
			}
			break;
		}
	}

	// Sets the share password (or clears it when empty); the entry stays on the dots until the answer.
	private void startRequest(String password) {
		this.activity.pins[1] = password;
		this.activity.loadingView.setVisibility(View.VISIBLE);
		// The user name is fixed, and what 3 sends the answer to case 3 of FileSafeboxHandler.
		this.activity.passwordTask = new RouterRequestThread("ACMENAS", password, 3, this.activity.handler);
		// An empty password selects operation 1, which clears the password; any other value
		// selects 0, which sets it.
		this.activity.passwordTask.setOperation(password.length() > 0 ? 0 : 1);
		this.activity.passwordTask.start();
	}
}
