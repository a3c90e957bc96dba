/*
 * Holds one row for PasteToMenuView: an icon, a title, an optional subtitle and an enabled flag.
 * Size and free space start at -1, which MenuAdapter shows as empty text.
 */
package com.calnolix.apps.nas7620.localfiles;

final class MenuItem {
	long freeSpace;
	int iconRes;
	final PasteToMenuView owner;
	long size;
	String subtitle;
	String title;
	boolean enabled;

	public MenuItem(final PasteToMenuView owner, int iconResId,
			String title, String subtitle, boolean flag) {
		this.owner = owner;
		this.size = -1L;
		this.freeSpace = -1L;
		this.iconRes = iconResId;
		this.title = new String(title);
		if (subtitle != null) {
			this.subtitle = new String(subtitle);
		}

		this.enabled = flag;
	}
}
