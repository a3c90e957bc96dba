/*
 * Orders FileItems by display name, ignoring case, by comparing the lowercased names. For example,
 * "apple" sorts before "Banana". Any other object type throws ClassCastException.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.util.Comparator;

import com.calnolix.apps.nas7620.media.FileItem;

final class NameComparator implements Comparator<Object> {
    final ListLoaderThread loader;

	NameComparator(ListLoaderThread webMediaLoader) {
		loader = webMediaLoader;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		FileItem leftItem = (FileItem)lhs;
		FileItem rightItem = (FileItem)rhs;
		return leftItem.displayName.toLowerCase().compareTo(rightItem.displayName.toLowerCase());
	}
}
