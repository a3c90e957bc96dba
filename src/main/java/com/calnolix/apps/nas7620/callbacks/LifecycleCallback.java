package com.calnolix.apps.nas7620.callbacks;

/**
 * Told how many entries are checked: one, several or none.
 */
public interface LifecycleCallback {
	public void onOneSelected();
	public void onSeveralSelected();
    public void onNoneSelected();
}
