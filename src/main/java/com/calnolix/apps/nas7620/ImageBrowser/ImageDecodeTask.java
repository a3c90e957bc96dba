/*
 * Background thread that decodes one image file at a reduced sample size for a thumbnail. It hands
 * the bitmap, or the failed path, to a ThumbnailCache callback.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnolix.apps.nas7620.callbacks.ThumbnailCache;

import java.io.File;

public final class ImageDecodeTask extends Thread {
    private String path;
    private int reqHeight;
    private int reqWidth;
    private ThumbnailCache listener;

    /**
     * Note the parameter order: the required height comes before the width.
     */
    public ImageDecodeTask(String path, int reqHeight, int reqWidth, ThumbnailCache listener) {
        this.path = new String(path);
        this.reqHeight = reqHeight;
        this.reqWidth = reqWidth;
        this.listener = listener;
    }

    @Override
    public final void run() {
        super.run();
        String file = this.path;
        Bitmap bitmap = null;
        File f = new File(file);
        // A missing file gets no decode and is handed to onDecodeFailed below.
        if (f.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);

            final int height = options.outHeight;
            final int width = options.outWidth;
            float ratio = 1.0f;
            // Only the longer side sets the ratio: a 3000x2000 image with reqWidth 300 gives 10,
            // while a portrait image is measured against reqHeight.
            if (height > width) {
                ratio = (float) height / (float) reqHeight;
            } else {
                ratio = (float) width / (float) reqWidth;
            }
            options.inJustDecodeBounds = false;
            // The cast truncates, so a ratio under 1 becomes 0, which BitmapFactory treats as 1.
            // BitmapFactory also rounds other values down to a power of two, so 10 decodes at 1/8
            // (375x250).
            options.inSampleSize = (int) ratio;
            bitmap = BitmapFactory.decodeFile(file, options);
        }
        // A failed decode goes to onDecodeFailed. Only a decoded bitmap is passed to putThumbnail.
        if (bitmap == null) {
        	this.listener.onDecodeFailed(this.path);
        } else {
        	this.listener.putThumbnail(this.path, bitmap);
        }
    }
}
