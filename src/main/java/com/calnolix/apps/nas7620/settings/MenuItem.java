/*
 * Plain holder of three resource ids and a state number for one menu row; all fields are public,
 * and setState changes only the state.
 */
package com.calnolix.apps.nas7620.settings;

/**
 * One row of a settings menu, drawn by SettingsMenuAdapter. introResId -1 means no intro text,
 * state -1 means no state text.
 */
public final class MenuItem {
	public int iconResId;
	public int titleResId;
	public int introResId;
	public int state;

	public MenuItem(int iconResId, int titleResId, int introResId, int state) {
		this.iconResId = iconResId;
		this.titleResId = titleResId;
		this.introResId = introResId;
		this.state = state;
	}

	public final void setState(int state) {
		this.state = state;
	}
}
