/*
 * Holds one volume's path and optional description, plus the StorageHelper that created it;
 * system-config and vold.fstab volumes have no description.
 */
package com.calnolix.apps.nas7620.config;

public final class StorageVolume {
	final StorageHelper owner;
	public String path;
	public String description;

	public StorageVolume(StorageHelper helper) {
		owner = helper;
	}

	public StorageVolume(StorageHelper helper, String path) {
		owner = helper;
		this.path = path;
		this.description = null;
	}
}
