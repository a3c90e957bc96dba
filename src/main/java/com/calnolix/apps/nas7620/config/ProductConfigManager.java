/*
 * Gives the whole process access to the product storage config, loaded once from a fixed system
 * XML file on the first getInstance call. When that file is missing or unreadable, config stays
 * null and every getter falls back to false or null.
 */
package com.calnolix.apps.nas7620.config;

import java.io.File;
import java.util.List;

public class ProductConfigManager {

	// use Singleton pattern

	private static ProductConfigManager instance = null;
	private ProductConfig config;

	private ProductConfigManager() {
		// load config file
		File file = new File("/system/etc/product-config.xml");
		if (file.exists() && file.canRead()) {
			ConfigLoader loader = new ConfigLoader("/system/etc/product-config.xml");
			config = loader.load();
		}
	}

	public static ProductConfigManager getInstance() {
		if (instance == null) {
			synchronized (ProductConfigManager.class) {
				// The second check inside the lock keeps two racing threads from both constructing
				// the manager and loading the file.
				if (instance == null) {
					instance = new ProductConfigManager();
				}
			}
		}
		return instance;
	}

	public boolean hasExternalSdcard() {
		return config != null ? config.hasExternalSdcard : false;
	}

	public String getExternalSdcardPath() {
		return config != null ? config.externalSdcardPath : null;
	}

	public boolean hasUsbHost() {
		return ((config != null ? config.usbHostCount : 0) > 0);
	}

	public List<String> getUsbHostPaths() {
		// Returns the config's own list rather than a copy, so a caller's changes are seen by
		// later callers.
		return config != null ? config.usbHostPaths : null;
	}

}
