/*
 * Downloads, one at a time, the images in the host's file list whose local copy under the image
 * category directory FileUtils.isUnchanged rejects. checkFirstMissing cancels any running
 * download, finds the first such image, records its index in currentIndex and starts a
 * DownloadThread. That thread's DownloadCallback resumes the scan just past that index, so the
 * chain walks the list forward. currentIndex and the cancelled flag are shared with that callback,
 * and cancel stops both the running thread and the chain.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.content.Context;

import com.calnolix.apps.nas7620.files.DownloadThread;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class AutoDownloadChecker
{
    Context context;
    /**
     * Index of the item being downloaded; DownloadCallback resumes scanning at currentIndex + 1.
     */
    int currentIndex = 0;

    WifiFilesView host;
    private DownloadThread downloadTask;
    boolean cancelled = false;

    public AutoDownloadChecker(Context context, WifiFilesView host)
    {
        this.context = context;
        this.host = host;
    }

    /**
     * Returns base/name only if its canonical path stays inside the canonical base, and null on an
     * I/O error. E.g. for base /b/img, the name ../x.jpg resolves to /b/x.jpg and yields null. The
     * appended separator stops /b/img2/x from passing as inside /b/img.
     */
    private static String imageDestination(String name)
    {
        String base = FileUtils.getCategoryDirectory("image/");
        String dest = base + "/" + name;
        try
        {
            String basePath = new File(base).getCanonicalPath();
            if(!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            if(!new File(dest).getCanonicalPath().startsWith(basePath))
            {
                return null;
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return dest;
    }

    final void startDownload(FileInfo info)
    {
        String dest = imageDestination(info.name);
        if(dest == null) return;

        downloadTask = new DownloadThread(info.path, info.lastModified, info.size, dest, new DownloadCallback(this));
        downloadTask.start();
    }

    /**
     * Check and download the first missing image in the list.
     *
     * @return index of the first missing file, -1 if no file missing
     */
    public final int checkFirstMissing()
    {
        LogUtils.log("", "check");
        // Cancel first, then clear the flag, so the new chain is not stopped by the flag this
        // cancel just set.
        cancel();
        cancelled = false;

        ArrayList<FileInfo> items = host.getItems();
        if(items == null) return -1;

        FileInfo info = null;
        for(int i=0; i<items.size(); i++)
        {
            info = items.get(i);
            if(FileUtils.isImage(context, info.name))
            {
                String dest = imageDestination(info.name);
                if(dest == null) continue;

                if(!FileUtils.isUnchanged(dest, info.size, info.lastModified))
                {
                    // Set before startDownload so the callback resumes after this item.
                    currentIndex = i;
                    LogUtils.log("", "check to download: "+info.name);
                    LogUtils.log("", "mCurIndex: "+currentIndex);
                    startDownload(info);
                    return i;
                }
            }
        }

        return -1;
    }

    public final void cancel()
    {
        cancelled = true;
        if (downloadTask != null && downloadTask.isAlive())
        {
            downloadTask.cancel();
        }
    }
}
