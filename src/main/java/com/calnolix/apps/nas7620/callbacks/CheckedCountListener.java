/*
 * Receives the number of entries currently checked in a file list.
 */
package com.calnolix.apps.nas7620.callbacks;

public interface CheckedCountListener {
	public void onCheckedCountChanged(int count);

}
