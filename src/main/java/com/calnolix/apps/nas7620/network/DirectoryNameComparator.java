package com.calnolix.apps.nas7620.network;

import jcifs.smb.SmbFile;

import java.util.Comparator;

/**
 * Orders by the lower-cased getName() string; equal keys keep listing order because Collections.sort is
 * stable.
 */
final class DirectoryNameComparator implements Comparator {
    final SearchTask task;

    DirectoryNameComparator(SearchTask searchtask)
    {
        super();
        task = searchtask;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (SmbFile)obj;
        obj1 = (SmbFile)obj1;
        String s = ((SmbFile) (obj)).getName();
        obj = ((SmbFile) (obj1)).getName();
        s = s.toLowerCase();
        return s.compareTo(((String) (obj)).toLowerCase());
    }
}
