/*
 * Builds, once per process, lists of storage volumes grouped into flash, SD card and USB.
 * initVolumes first takes SD card and USB paths from ProductConfigManager. It then discovers
 * volumes through StorageManager's getVolumeList by reflection, falling back to parsing vold.fstab
 * when that yields nothing. A discovered volume equal to the external storage directory counts as
 * flash; others are sorted by keyword matches on description and path, but only for a category the
 * system config did not already fill. All lists are built in the constructor, so later getInstance
 * calls ignore their context.
 */
package com.calnolix.apps.nas7620.config;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StorageHelper {

	/**
	 * Created on the first getInstance call; its context is kept only for the StorageManager
	 * lookup.
	 */
	private static StorageHelper instance = null;

	private Context context;
	private StorageManager storageManager;
	private ProductConfigManager productConfig;

	/**
	 * Every discovered volume that has a path, in discovery order; volumes taken from the system
	 * config are not added here.
	 */
	private List<StorageVolume> volumes = new ArrayList<StorageVolume>();
	private List<StorageVolume> flashVolumes = new ArrayList<StorageVolume>();
	/**
	 * Holds either the system-config SD card path or detected volumes, never both, because
	 * detection is skipped once the config supplied a non-empty path.
	 */
	private List<StorageVolume> sdCardVolumes = new ArrayList<StorageVolume>();
	/**
	 * Likewise holds either configured USB paths or detected volumes; one non-empty configured
	 * path is enough to turn detection off.
	 */
	private List<StorageVolume> usbVolumes = new ArrayList<StorageVolume>();

	private Map<String, StorageVolume> volumeMap = new HashMap<String, StorageVolume>();

	private StorageHelper(Context context) {
		this.context = context;
		initVolumes();
	}

	/**
	 * Only the first call's context is used; later calls return the same helper whatever context
	 * they pass.
	 */
	public static StorageHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (StorageHelper.class) {
				if (instance == null) {
					instance = new StorageHelper(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Returns the text from "/mnt" up to the next tab or space. For example, "dev_mount sd
	 * /mnt/sdcard auto" gives "/mnt/sdcard". Returns null without "/mnt" or if no separator follows.
	 */
	private StorageVolume parseMountLine(String line) {
		int i = line.indexOf("/mnt");
		if (i >= 0) {
			line = line.substring(i);
			for (i = 0; i < line.length(); i++) {
				if (line.charAt(i) == '\t' || line.charAt(i) == ' ') {
					break;
				}
			}
			if (i < line.length()) {
				StorageVolume volume = new StorageVolume(this);
				volume.path = new String(line.substring(0, i));
				return volume;
			}
		}
		return null;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Returns false only when path contains the path of a known volume other than the external
	 * storage directory. Example: with volumes /mnt/sdcard (the external storage directory) and
	 * /mnt/extsd, "/mnt/extsd/a.mp3" gives false and "/mnt/sdcard/a.mp3" gives true. Matching is
	 * by substring, not by path prefix.
	 */
	public static boolean isInternalStoragePath(Context context, String path) {
		boolean isInternal = true;

		// This may create the helper with this context if none exists yet.
		StorageHelper helper = StorageHelper.getInstance(context);
		if (helper.volumes != null && helper.volumes.size() > 0) {
			Iterator<StorageVolume> it = helper.volumes.iterator();
			while (it.hasNext()) {
				StorageVolume volume = it.next();
				if (volume.path != null && path.contains(volume.path)) {
					if (!volume.path.equals(Environment
							.getExternalStorageDirectory().getAbsolutePath())) {
						isInternal = false;
						break;
					}
				}
			}
		}
		return isInternal;
	}

	// true if only tabs or spaces stand between the previous newline and index
	private static boolean isLineStart(String line, int index) {
		boolean result = false;
		// Scanning backwards skips blanks and stops at the first other character; a match at index
		// 0 has nothing before it and so gives false.
		for (int i = index - 1; i >= 0; i--) {
			if (line.charAt(i) == '\t' || line.charAt(i) == ' ') {
				continue;
			}
			if (line.charAt(i) == '\n') {
				result = true;
			}
			break;
		}
		return result;
	}

	private void initVolumes() {
		// check system config
		productConfig = ProductConfigManager.getInstance();
		// These flags let the system config take precedence: once one is set, keyword detection
		// for that category is skipped.
		boolean hasSdCardFromSystemConfig = false;
		boolean hasUsbFromSystemConfig = false;

		if (productConfig.hasExternalSdcard()) {
			String path = productConfig.getExternalSdcardPath();
			if (!TextUtils.isEmpty(path)) {
				hasSdCardFromSystemConfig = true;
				sdCardVolumes.add(new StorageVolume(this, path));
				LogUtils.log("StorageHelper", "..............SYSTEM CONFIG: external_sdcard="
						+ path);
			}
		}

		if (productConfig.hasUsbHost()) {
			List<String> paths = productConfig.getUsbHostPaths();
			if (paths != null && paths.size() > 0) {
				for (String path : paths) {
					if (!TextUtils.isEmpty(path)) {
						usbVolumes.add(new StorageVolume(this, path));
						LogUtils.log("StorageHelper",
								"..............SYSTEM CONFIG: usb_host=" + path);
						hasUsbFromSystemConfig = true;
					}
				}
			}
		}

		// Without a context storageManager stays null, so discovery goes straight to vold.fstab.
		if (context != null) {
			storageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
		}

		// always check flash
		File flashDir = Environment.getExternalStorageDirectory();
		// vold.fstab is read only when StorageManager gives null or an empty array.
		StorageVolume[] temp = getVolumesFromStorageManager();
		if (temp == null || temp.length == 0) {
			temp = getVolumesFromVoldFstab();
		}
		if (temp != null && temp.length > 0) {
			for (int i = 0, n = temp.length; i < n; i++) {
				boolean isSdCard = false;
				boolean isUsb = false;
				StorageVolume volume = temp[i];
				// An entry left null, or whose path lookup failed, is skipped.
				if (volume == null || volume.path == null) {
					continue;
				}
				volumes.add(volume);
				// Flash is recognised by File.equals against the external storage directory, which
				// compares path strings without resolving links.
				if (flashDir.equals(new File(volume.path))) {
					LogUtils.log("StorageHelper", "..............FLASH: " + volume.path);
					flashVolumes.add(volume);
				} else {
					// SD card detection runs only when the config gave no SD card path; a match
					// skips the USB check through continue, so a volume matching both ends up as
					// SD card.
					if (!hasSdCardFromSystemConfig) {
						isSdCard = false;
						if (volume != null && !TextUtils.isEmpty(volume.path)) {
							// detect by description first
							String descrip = volume.description != null ? volume.description
									.toLowerCase() : null;
							// Description keywords are tried before the path, and "card" alone is
							// enough, e.g. a description "USB card reader" counts as SD card.
							if (!TextUtils.isEmpty(descrip)) {
								if (descrip.contains("sdcard")
										|| descrip.contains("sd card")
										|| descrip.contains("sd")
										|| descrip.contains("card")) {
									isSdCard = true;
								}
							}
							// detect by path if not detect by description
							if (!isSdCard) {
								String path = volume.path != null ? volume.path
										.toLowerCase() : null;
								// Path example: "/mnt/extsd" matches "extsd", while
								// "/mnt/usbhost1" contains none of these and falls through to the
								// USB check.
								if (!TextUtils.isEmpty(path)) {
									if (path.contains("sdcard")
											|| path.contains("extsd")
											|| path.contains("ext")
											|| path.contains("sd")) {
										isSdCard = true;
									}
								}
							}
						}
						if (isSdCard) {
							LogUtils.log("StorageHelper", "..............SDCARD: "
									+ volume.path);
							sdCardVolumes.add(volume);
							continue;
						}
					}
					// USB detection also runs when SD card detection was skipped by config, so
					// with a configured SD card a non-flash volume can only land in the USB list
					// or in no group.
					if (!hasUsbFromSystemConfig) {
						isUsb = false;
						if (volume != null && !TextUtils.isEmpty(volume.path)) {
							// detect by description first
							String descrip = volume.description != null ? volume.description
									.toLowerCase() : null;
							if (!TextUtils.isEmpty(descrip)) {
								if (descrip.contains("usbhost")
										|| descrip.contains("usb")) {
									isUsb = true;
								}
							}
							// detect by path if not detect by description
							if (!isUsb) {
								String path = volume.path != null ? volume.path
										.toLowerCase() : null;
								if (!TextUtils.isEmpty(path)) {
									// The single letter "u" is among the tests, so "/mnt/usbhost1"
									// and any other lower-cased path containing a u qualify.
									if (path.contains("usbhost")
											|| path.contains("usb")
											|| path.contains("u")) {
										isUsb = true;
									}
								}
							}
						}
						if (isUsb) {
							LogUtils.log("StorageHelper", "..............USB: " + volume.path);
							usbVolumes.add(volume);
							continue;
						}
					}
					// Volumes matching neither category remain only in volumes.
					LogUtils.log("StorageHelper", ".............. " + volume.path);
				}
			}
		}
	}

	/**
	 * Because the calls go through reflection, a missing method shows up as an exception, which
	 * yields null for the whole list or leaves a single entry's fields unset.
	 */
	private StorageVolume[] getVolumesFromStorageManager() {
		StorageVolume[] temp = null;
		if (storageManager != null) {
			Object[] objs;
			try {
				// get volumes
				objs = (Object[]) storageManager.getClass()
						.getMethod("getVolumeList").invoke(storageManager);

				// A null or empty list returns null so that initVolumes tries vold.fstab.
				if (objs == null || objs.length <= 0) {
					return null;
				}

				temp = new StorageVolume[objs.length];
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			for (int i = 0, n = objs.length; i < n; i++) {
				// get path and description
				Object obj = objs[i];
				if (obj != null) {
					// If getPath throws, the volume keeps a null path; if only getDescription
					// throws, the path is already set and the volume is still used with no
					// description.
					temp[i] = new StorageVolume(this);
					try {
						Method func = obj.getClass().getMethod("getPath");
						if (func != null) {
							temp[i].path = (String) func.invoke(obj);
						}

						func = obj.getClass().getMethod("getDescription");
						if (func != null) {
							temp[i].description = (String) func.invoke(obj);
						}

						LogUtils.log("StorageHelper", "VOLUME " + temp[i].path + " : "
								+ temp[i].description);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return temp;
	}

	/**
	 * Scans vold.fstab for "dev_mount" entries that begin a line and turns each one into a volume
	 * through parseMountLine.
	 */
	private StorageVolume[] getVolumesFromVoldFstab() {
		StorageVolume[] temp = null;
		List<StorageVolume> volumeList = new ArrayList<StorageVolume>();
		File file = new File("/system/etc/vold.fstab");
		if (file.exists()) {
			FileInputStream fis = null;
			final int BUF_SIZE = 8 * 1024;
			try {
				byte buf[] = new byte[BUF_SIZE];
				fis = new FileInputStream(file);
				// There is a single read of at most 8 KiB, so anything past that or past a short
				// read is not parsed, and the whole buffer, including unfilled zero bytes, is
				// decoded.
				int n = fis.read(buf);
				if (n > 0) {
					String content = new String(buf);
					n = 0;
					do {
						n = content.indexOf("dev_mount", n);
						if (n >= 0) {
							StorageVolume volume;
							// isLineStart rejects a "dev_mount" that follows other text on its
							// line, such as one after a '#' comment marker.
							if (isLineStart(content, n) && (volume = parseMountLine(content.substring(n))) != null) {
								volumeList.add(volume);
							}
							// Moving 10 past the match start, one more than the 9-character
							// keyword, makes the next indexOf find only a later occurrence.
							n += 10;
						} else {
							break;
						}
					} while (n > 0);
				}
			} catch (Exception e) {
				// keep the entries read so far
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}
		// When nothing was found the result is null, not an empty array.
		if (volumeList.size() > 0) {
			temp = new StorageVolume[volumeList.size()];
			for (int i = 0; i < volumeList.size(); i++) {
				temp[i] = volumeList.get(i);
			}
		}
		return temp;
	}

	public List<StorageVolume> getSdCardVolumes() {
		return sdCardVolumes;
	}

	public List<StorageVolume> getUsbVolumes() {
		return usbVolumes;
	}
}
