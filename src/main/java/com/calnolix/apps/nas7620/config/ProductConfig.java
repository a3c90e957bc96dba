/*
 * Plain holder for the device's storage settings; a new instance means no external SD card, no USB
 * hosts and an empty path list.
 */
package com.calnolix.apps.nas7620.config;

import java.util.ArrayList;
import java.util.List;

public final class ProductConfig {

	public boolean hasExternalSdcard;
	public String externalSdcardPath;
	public int usbHostCount;
	public List<String> usbHostPaths;

	public ProductConfig() {
		hasExternalSdcard = false;
		externalSdcardPath = null;
		usbHostCount = 0;
		usbHostPaths = new ArrayList<String>();
	}
}
