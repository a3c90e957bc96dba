package com.calnolix.apps.nas7620.network;

import a.d.bd;

import java.util.Comparator;

/**
 * Same case-insensitive rule as DirectoryNameComparator, applied to files; toLowerCase follows the
 * default locale.
 */
final class FileNameComparator implements Comparator {
    final SearchTask task;

    FileNameComparator(SearchTask searchtask)
    {
        super();
        task = searchtask;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
    	obj1 = (bd)obj1;
    	obj2 = (bd)obj2;

        String s1 = ((bd) (obj1)).d();
        obj1 = ((bd) (obj2)).d();
        s1 = s1.toLowerCase();
        return s1.compareTo(((String) (obj1)).toLowerCase());
    }
}
