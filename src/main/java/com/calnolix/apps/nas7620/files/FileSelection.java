/*
 * Holds a named snapshot of entries, where the name may be null. Each element of sel must be a
 * FileInfo and is copied, so the copies start unselected without thumbnails.
 */
package com.calnolix.apps.nas7620.files;

import java.util.ArrayList;

public final class FileSelection {
    public ArrayList items = new ArrayList();
    public String name;

    public FileSelection(ArrayList sel, String name) {
        if (name != null) {
            this.name = new String(name);
        }
        int N = sel.size();
        for (int i = 0; i < N; i++) {
            this.items.add(new FileInfo((FileInfo)sel.get(i)));
        }
    }
}
