/*
 * Background thread that decodes one image file into a bitmap that fits the screen. It falls back
 * to the list_photo drawable when the file is missing or does not decode. It stores the result in
 * the controller's cache as a soft reference, then removes the path from the controller's pending
 * collection under its lock. Finally it notifies the listener and, if autoStart is set, asks the
 * controller to start decoding again.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnolix.apps.nas7620.R;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * <p>
 * 为ImageDecodeController解码单个图片文件的线程
 * </p>
 * 
 * @see ImageDecodeController
 */
final class DecodeTask extends Thread {
	final ImageDecodeController controller;
	String path;
	/**
	 * Set true at the start of run and false only after the listener and any startDecoding call
	 * have returned; both accessors synchronize on this task.
	 */
	boolean running;

	DecodeTask(ImageDecodeController controller, String path) {
		this.controller = controller;
		this.path = new String(path);
	}

	private synchronized void setRunning(boolean running) {
		this.running = running;
	}

	final synchronized boolean isRunning() {
		return running;
	}

	@Override
	public final void run() {
		super.run();
		setRunning(true);
		String file = this.path;
		Bitmap bitmap = null;
		File f = new File(file);
		if (!f.exists()) {
			bitmap = BitmapFactory.decodeResource(controller.context
					.getResources(), R.drawable.list_photo);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, options);
			Bitmap tmp = null;
			if (options.outWidth < 0 || options.outHeight < 0) {
				tmp = BitmapFactory.decodeResource(controller.context
						.getResources(), R.drawable.list_photo);
			}
			// These are the ratios of image size to screen size, and a value above 1 on either
			// axis means the image must shrink. Example: a 2000x1500 image on an 800x480 screen
			// gives scale 2.5 and vscale 3.125.
			float scale = (float) options.outWidth
					/ (float) ImageBrowserActivity.screenWidth;
			float vscale = (float) options.outHeight
					/ (float) ImageBrowserActivity.screenHeight;
			options.inJustDecodeBounds = false;
			if (scale <= 1.0f && vscale <= 1.0f) {
				bitmap = BitmapFactory.decodeFile(file, options);
			} else {
				int newWidth;
				int newHeight;

				// The larger ratio decides the fit, so both sides end within the screen; in the
				// example vscale wins, giving 640x480 with scale set to 3.125.
				if (scale > vscale) {
					// use scale
					newWidth = ImageBrowserActivity.screenWidth;
					newHeight = (int) ((float) options.outHeight / scale);
				} else {
					// use vscale
					newWidth = (int) ((float) options.outWidth / vscale);
					newHeight = ImageBrowserActivity.screenHeight;
					scale = vscale;
				}
				// Decode with inSampleSize
				options.inSampleSize = (int) Math.ceil(scale);
				tmp = BitmapFactory.decodeFile(file, options);
				if (tmp == null) {
					bitmap = BitmapFactory.decodeResource(controller.context
							.getResources(), R.drawable.list_photo);
				} else {
					// Resize
					if (tmp.getWidth() != newWidth
							|| tmp.getHeight() != newHeight) {
						Bitmap result = Bitmap.createScaledBitmap(tmp,
								newWidth, newHeight, true);
						tmp.recycle();
						bitmap = result;
					} else {
						bitmap = tmp;
					}
				}
			}
			// A decode that produced no bitmap falls back to the placeholder drawable.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(controller.context
						.getResources(), R.drawable.list_photo);
			}
		}
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
		controller.cache.put(file, ref);
		Bitmap bm = (Bitmap) ((SoftReference) controller.cache.get(file)).get();
		// The pending entry is removed only after the cache holds the result, and it is removed
		// under the controller's lock.
		synchronized (controller.lock) {
			controller.pending.remove(this.path);
		}
		if (controller.listener != null) {
			controller.listener.onImageReady(this.path, bm);
		}
		if (controller.autoStart) {
			controller.startDecoding();
		}
		setRunning(false);
	}

}
