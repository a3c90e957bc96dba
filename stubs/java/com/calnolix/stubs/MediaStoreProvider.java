/*
 * Unlike Android's media provider, this one only mirrors the files found on each walk, so rows
 * can't be added or changed through it.
 */
package com.calnolix.stubs;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for Android's media provider (authority "media"), which the host (Robolectric) lacks.
 * It answers the app's MediaStore queries and deletes on external/images/media, external/audio/media,
 * external/video/media and external/file from the real files on the emulated external storage:
 * before each query the storage is walked and one table of rows (_id kept per path) follows the
 * files there; selections, arguments and sort orders run as SQL on that table. A scan broadcast
 * (ACTION_MEDIA_SCANNER_SCAN_FILE) re-walks it; changes are notified on the Files URI, which the
 * app observes. Register it in a test or the start example with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
			+ " title_key TEXT, _display_name TEXT, bucket_display_name TEXT, mime_type TEXT, media_type INTEGER,"
			+ " date_modified INTEGER, _size INTEGER, artist TEXT, album_id INTEGER";
	private static final String[][] TYPES = {
			{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" }, { "gif", "image/gif" },
			{ "bmp", "image/bmp" }, { "webp", "image/webp" },
			{ "mp3", "audio/mpeg" }, { "wav", "audio/x-wav" }, { "ogg", "audio/ogg" }, { "m4a", "audio/mp4" },
			{ "aac", "audio/aac" }, { "flac", "audio/flac" }, { "amr", "audio/amr" }, { "wma", "audio/x-ms-wma" },
			{ "mp4", "video/mp4" }, { "3gp", "video/3gpp" }, { "avi", "video/x-msvideo" }, { "mkv", "video/x-matroska" },
			{ "mov", "video/quicktime" }, { "wmv", "video/x-ms-wmv" }, { "flv", "video/x-flv" } };

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		filter.addDataScheme("file");
		getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (sync()) {
					notifyChange();
				}
			}
		}, filter);
		return true;
	}

	/**
	 * The rows a URI names: all for external/file, else one media_type (1 images, 2 audio, 3 video),
	 * optionally one _id, ANDed with the caller's selection.
	 */
	private static String where(Uri uri, String selection) {
		List<String> seg = uri.getPathSegments();
		int type = java.util.Arrays.asList("file", "images", "audio", "video").indexOf(seg.get(1));
		StringBuilder w = new StringBuilder(type == 0 ? "1" : "media_type=" + type);
		if (seg.size() == 4) {
			w.append(" AND _id=").append(Long.parseLong(seg.get(seg.size() - 1)));
		}
		if (selection != null && selection.length() > 0) {
			w.append(" AND (").append(selection).append(")");
		}
		return w.toString();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (sync()) {
			notifyChange();
		}
		return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only rows are removed, not files, unlike Android's media provider, which deletes the
		// item's file too. The next query's walk finds the file again and re-adds its row under a
		// new _id.
		int n = db.delete("files", where(uri, selection), selectionArgs);
		if (n > 0) {
			notifyChange();
		}
		return n;
	}

	@Override
	public String getType(Uri uri) {
		Cursor c = db.query("files", new String[] { "mime_type" }, where(uri, null), null, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Opens the file of one row (used for thumbnails). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = db.query("files", new String[] { "_data" }, where(uri, null), null, null, null, null);
		try {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			c.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// This and update below both throw, where Android's media provider adds or changes a row.
		throw new UnsupportedOperationException("insert");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update");
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(MediaStore.Files.getContentUri("external"), null);
	}

	/** Brings the table in step with the files on external storage; true when a row changed. */
	private synchronized boolean sync() {
		Set<String> seen = new HashSet<String>();
		boolean changed = walk(Environment.getExternalStorageDirectory(), seen);
		Cursor c = db.query("files", new String[] { "_data" }, null, null, null, null, null);
		while (c.moveToNext()) {
			if (!seen.contains(c.getString(0))) {
				db.delete("files", "_data=?", new String[] { c.getString(0) });
				changed = true;
			}
		}
		c.close();
		return changed;
	}

	private boolean walk(File dir, Set<String> seen) {
		File[] children = dir.listFiles();
		boolean changed = false;
		if (children == null) {
			return false;
		}
		for (File f : children) {
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				changed |= walk(f, seen);
				continue;
			}
			String path = f.getAbsolutePath();
			seen.add(path);
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
			String mime = null;
			for (String[] t : TYPES) {
				if (t[0].equals(ext)) {
					mime = t[1];
				}
			}
			ContentValues v = new ContentValues();
			v.put("title", dot < 0 ? name : name.substring(0, dot));
			v.put("title_key", (dot < 0 ? name : name.substring(0, dot)).toLowerCase());
			v.put("_display_name", name);
			v.put("bucket_display_name", f.getParentFile().getName());
			v.put("mime_type", mime);
			v.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : 3);
			v.put("date_modified", f.lastModified() / 1000);
			v.put("_size", f.length());
			Cursor c = db.query("files", new String[] { "date_modified", "_size" }, "_data=?",
					new String[] { path }, null, null, null);
			boolean same = c.moveToFirst() && c.getLong(0) == f.lastModified() / 1000 && c.getLong(1) == f.length();
			boolean exists = c.getCount() > 0;
			c.close();
			if (!exists) {
				v.put("_data", path);
				db.insert("files", null, v);
				changed = true;
			} else if (!same) {
				db.update("files", v, "_data=?", new String[] { path });
				changed = true;
			}
		}
		return changed;
	}
}
