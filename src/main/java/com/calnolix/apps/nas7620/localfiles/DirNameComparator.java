/*
 * Orders two File objects by lower-cased name, so "alpha" sorts before "Zeta";
 * LocalFileView.loadPath sorts subdirectories with it before listing them ahead of files.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.io.File;

final class DirNameComparator
implements java.util.Comparator
{
    final LocalFileView owner;

    DirNameComparator(LocalFileView localFileView)
    {
        owner = localFileView;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        File file = (File)obj;
        File file1 = (File)obj1;
        return file.getName().toLowerCase().compareTo(file1.getName().toLowerCase());
    }
}
