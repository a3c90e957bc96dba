/*
 * Maps extensions to MIME types. Lookups use the dotted extension from FileUtils.getExtension,
 * lowercased, so keys must be stored lowercase with the dot, e.g. ".jpg".
 */
package com.calnolix.apps.nas7620.files;

import java.util.HashMap;
import java.util.Map;

public final class MimeTypeMap {
    private Map mimeMap = new HashMap();

    public final String getMimeTypeForName(String fileName) {
        String ext = FileUtils.getExtension(fileName);
        if (ext != null) {
            return (String)mimeMap.get(ext.toLowerCase());
        }
        return null;
    }

    public final void addMapping(String extension, String mimeType) {
        mimeMap.put(extension, mimeType);
    }
}
