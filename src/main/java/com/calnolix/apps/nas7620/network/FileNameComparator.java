/*
 * Orders SmbFile entries by name ignoring case, by lower-casing both names before
 * String.compareTo. Example: "B.txt" and "a.txt" compare as "b.txt" against "a.txt", so "a.txt"
 * sorts first.
 */
package com.calnolix.apps.nas7620.network;

import jcifs.smb.SmbFile;

import java.util.Comparator;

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
    	obj1 = (SmbFile)obj1;
    	obj2 = (SmbFile)obj2;

        String s1 = ((SmbFile) (obj1)).getName();
        obj1 = ((SmbFile) (obj2)).getName();
        s1 = s1.toLowerCase();
        return s1.compareTo(((String) (obj1)).toLowerCase());
    }
}
