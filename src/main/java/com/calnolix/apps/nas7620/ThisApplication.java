/*
 * Stores the application object in a static field on creation; getInstance returns null until
 * then.
 */
package com.calnolix.apps.nas7620;

import android.app.Application;

public class ThisApplication extends Application {
	
	private static ThisApplication instance;
	
	public static ThisApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
	}
}
