package com.calnolix.apps.nas7620.network;

import a.d.bd;

import java.util.Comparator;

/**
 * Orders by the lower-cased d() string; equal keys keep listing order because Collections.sort is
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
        obj = (bd)obj;
        obj1 = (bd)obj1;
        String s = ((bd) (obj)).d();
        obj = ((bd) (obj1)).d();
        s = s.toLowerCase();
        return s.compareTo(((String) (obj)).toLowerCase());
    }
}
