/*
 * Totals the file count and byte size of each media category on a background thread and writes
 * them into the page's categoryItems. For every code in page.typeCodes it checks for cancellation,
 * queries MediaStore for the size column only, sums the rows into the categoryItems entry at that
 * code, and posts a ScanDoneNotifier to the main looper so the page redraws. Categories are
 * handled one after another, and each finished category triggers its own refresh. On API 10 and
 * below, documents and archives are handed to page.scanner as folder scans, and this thread writes
 * no totals for them.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.calnolix.apps.nas7620.FileTypes;

import java.util.ArrayList;
import java.util.List;

final class MediaSizeScanner extends Thread {

    /**
     * Set from another thread through cancel(). It is read only at the top of each category, so a
     * query already running still finishes and posts its result.
     */
    private boolean cancelled = false;

    /**
     * Guards every read and write of cancelled between the UI thread and this thread.
     */
    private Object lock = new Object();

    /**
     * Source of typeCodes, folderItems, the activity's ContentResolver and the categoryItems that
     * receive the results.
     */
    final LocalFilesMenu page;

    MediaSizeScanner(LocalFilesMenu page) {
        this.page = page;
    }

    /**
     * Asks the external Files table for the size of every row whose path ends with an archive
     * extension. There is one "DATA LIKE ?" term per extension, joined with OR, so two extensions
     * give "DATA LIKE ? OR DATA LIKE ?" with args "%" plus each extension. May return null.
     */
    private Cursor queryFilesByExtension() {
        List exts = FileTypes.getArchiveExtensions();
        ContentResolver cr = this.page.activity.getContentResolver();
        String columns[] = new String[] {
                MediaStore.Files.FileColumns.SIZE
            };
        StringBuilder where = new StringBuilder();
        String[] whereArgs = new String[exts.size()];
        for (int i = 0; i < exts.size(); i++) {
            if (i > 0) {
                where.append(" OR ");
            }
            where.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            // The wildcard is only in front, so each term is a suffix match on the full stored
            // path.
            whereArgs[i] = "%" + exts.get(i);
        }
        String whereClause = where.toString();
        Cursor c = cr
                .query(
                        MediaStore.Files.getContentUri("external"),
                        columns,
                        whereClause,
                        whereArgs,
                        MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        if (c == null) {
            return null;
        }
        return c;
    }

    public final void cancel() {
        synchronized (lock) {
            cancelled = true;
        }
    }

    @Override
    public final void run() {
        super.run();
        // Each pass overwrites only the categoryItems entry at its own type code.
        for (int i = 0; i < this.page.typeCodes.length; i++) {
            synchronized (lock) {
                if (cancelled) {
                    return;
                }
            }
            // The code picks the query and is also the index into categoryItems, so categoryItems
            // must have an entry at every code in typeCodes.
            int type = this.page.typeCodes[i];
            ContentResolver cr = this.page.activity.getContentResolver();
            Cursor c;
            if (type == 0) {
                String columns[] = new String[] {
                        MediaStore.MediaColumns.SIZE
                    };
                c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Images.Media.DEFAULT_SORT_ORDER);
            } else if (type == 2) {
                String columns[] = new String[] {
                        MediaStore.MediaColumns.SIZE
                    };
                c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            } else if (type == 1) {
                String columns[] = new String[] {
                        MediaStore.MediaColumns.SIZE
                    };
                c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Video.Media.DEFAULT_SORT_ORDER);
            } else if (type == 3) {
                // Build.VERSION.SDK is the API level as a string. MediaStore.Files exists only
                // above GINGERBREAD_MR1, so older devices take the folder scan below.
                if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    List exts = FileTypes.getDocumentExtensions();
                    ContentResolver resolver = this.page.activity.getContentResolver();
                    String columns[] = new String[] {
                            MediaStore.Files.FileColumns.SIZE
                        };
                    StringBuilder where = new StringBuilder();
                    String[] whereArgs = new String[exts.size()];
                    for (int j = 0; j < exts.size(); j++) {
                        if (j > 0) {
                            where.append(" OR ");
                        }
                        where.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
                        whereArgs[j] = "%" + exts.get(j);
                    }
                    String whereClause = where.toString();
                    // The sort order has no effect on the result, because only sizes are summed.
                    c = resolver.query(MediaStore.Files.getContentUri("external"), columns, whereClause,
                            whereArgs, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
                } else {
                    // Without the Files provider the folders are scanned instead
                    ArrayList paths = new ArrayList();
                    for (int j = 0; j < this.page.folderItems.size(); j++) {
                        paths.add(this.page.folderItems.get(j).path);
                    }
                    // c stays null, so this category's totals are neither written nor refreshed by
                    // this thread.
                    this.page.scanner.startDocumentScan(paths);
                    c = null;
                }
            } else if (type == 4) {
                if (Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    c = queryFilesByExtension();
                } else {
                    // Without the Files provider the folders are scanned instead
                    ArrayList paths = new ArrayList();
                    for (int j = 0; j < this.page.folderItems.size(); j++) {
                        paths.add(this.page.folderItems.get(j).path);
                    }
                    this.page.scanner.startArchiveScan(paths);
                    c = null;
                }
            } else {
                // Unknown codes leave their category entry unchanged and post no refresh.
                c = null;
            }

            if (c != null) {
                // An empty cursor still posts a refresh, so the row redraws with 0 files and 0
                // bytes.
                if (c.getCount() <= 0) {
                    // a category that became empty shows 0 again
                    this.page.categoryItems.get(type).fileCount = 0;
                    this.page.categoryItems.get(type).fileSize = 0;
                    c.close();
                    // Fields are written on this thread before posting, so the main-thread refresh
                    // reads the new values.
                    new Handler(Looper.getMainLooper()).post(new ScanDoneNotifier(this));
                } else {
                    int count = c.getCount();
                    int fileCount = 0;
                    c.moveToFirst();
                    long totalSize;
                    if (type == 0) {
                        // Images smaller than 100 KB are not counted
                        totalSize = 0;
                        for (int k = 0; k < count; k++) {
                            long size = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.SIZE));
                            // With sizes 50000, 200000 and 150000, fileCount is 2 and totalSize is
                            // 350000.
                            if (size < 102400) {
                                c.moveToNext();
                            } else {
                                fileCount++;
                                totalSize += size;
                                c.moveToNext();
                            }
                        }
                    } else {
                        // Every other category counts all rows and sums all sizes without a
                        // threshold.
                        fileCount = c.getCount();
                        totalSize = 0;
                        for (int k = 0; k < count; k++) {
                            totalSize = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.SIZE)) + totalSize;
                            c.moveToNext();
                        }
                    }
                    this.page.categoryItems.get(type).fileCount = fileCount;
                    this.page.categoryItems.get(type).fileSize = totalSize;
                    c.close();
                    new Handler(Looper.getMainLooper()).post(new ScanDoneNotifier(this));
                }
            }
        }
    }
}
