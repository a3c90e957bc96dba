package com.calnolix.apps.nas7620.callbacks;

/**
 * Receives the pause, stop and start lifecycle steps.
 */
public interface LifecycleCallback {
	public void onPause();
	public void onStop();
    public void onStart();
}
