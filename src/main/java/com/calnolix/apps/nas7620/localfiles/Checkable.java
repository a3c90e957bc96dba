package com.calnolix.apps.nas7620.localfiles;

/**
 * Pages that take the back key: handleBack returns true when the page used it.
 */
public interface Checkable {
	public boolean handleBack();
}
