/*
 * Receives a path together with an integer type code.
 */
package com.calnolix.apps.nas7620.callbacks;

public interface NameIndexListener {
	public  void onNameIndex(String path,int type);

}
