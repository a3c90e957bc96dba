/*
 * Resolves a file name to a MIME type through one shared MimeTypeMap, filled from the
 * R.xml.mimetypes resource on the first getMimeType call. Each type element adds its extension and
 * mimetype attributes as one mapping, and the MimeTypes root tags are passed over.
 */
package com.calnolix.apps.nas7620.files;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.calnolix.apps.nas7620.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MimeTypeResolver {
    // Singleton instance
    private static MimeTypeResolver instance = null;
    private MimeTypeMap mimeMap = null;
    private XmlPullParser parser = null;
    private Context appContext = null;

    private MimeTypeResolver(Context context) {
        appContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context from that
     * first call is kept from then on. instance is set before init() runs, so if init() throws,
     * later calls reuse it with whatever mappings were added.
     */
    private static synchronized MimeTypeResolver getInstance(Context context) {
        if (instance == null) {
            instance = new MimeTypeResolver(context);
            instance.init();
        }

        return instance;
    }

    /**
     * Returns null when init() failed before the map existed, or when the name's extension is
     * unmapped.
     */
    public static String getMimeType(Context context, String filename) {
        MimeTypeResolver instance = getInstance(context);
        if (instance.mimeMap == null)
            return null;
        return instance.mimeMap.getMimeTypeForName(filename);
    }

    private void init() {
        XmlResourceParser xrp = appContext.getResources().getXml(R.xml.mimetypes);
        try {
            parser = xrp;
            mimeMap = new MimeTypeMap();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but it is read only in the tag cases.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!name.equals("MimeTypes")) {
                            if (name.equals("type")) {
                                String ext = parser.getAttributeValue(null, "extension");
                                String type = parser.getAttributeValue(null, "mimetype");
                                mimeMap.addMapping(ext, type);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equals("MimeTypes")) {
                        }
                        break;
                }

                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // The first caller sees a parse failure as a RuntimeException, and the finally block
            // still closes the parser.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            xrp.close();
        }
    }
}
