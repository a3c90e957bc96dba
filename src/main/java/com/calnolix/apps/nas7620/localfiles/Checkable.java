package com.calnolix.apps.nas7620.localfiles;

/**
 * Items that report whether they are currently selected.
 */
public interface Checkable {
	/**
	 * 是否已选中。
	 */
	public boolean isChecked();
}
