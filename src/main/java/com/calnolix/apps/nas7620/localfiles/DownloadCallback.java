/*
 * Completion callback of the AutoDownloadChecker download chain. onResult asks the host to refresh
 * its list and, unless the checker was cancelled, scans from currentIndex + 1 for the next image
 * that FileUtils.isUnchanged rejects. It stores that index and starts the download, which again
 * reports here. Progress and failure are ignored, so a failed download ends the chain.
 */
package com.calnolix.apps.nas7620.localfiles;

import com.calnolix.apps.nas7620.callbacks.ProgressCallback;
import com.calnolix.apps.nas7620.files.DownloadThread;
import com.calnolix.apps.nas7620.files.FileInfo;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.media.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

final class DownloadCallback implements ProgressCallback
{
    final AutoDownloadChecker owner;

    DownloadCallback(AutoDownloadChecker owner)
    {
        this.owner = owner;
    }

    /**
     * Same containment rule as AutoDownloadChecker's copy: null when the name resolves outside the
     * image directory or on an I/O error, so both scans skip the same names.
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

    @Override
    public final void onProgress(float fraction)
    {
    }

    // refresh the file list and go on with the next missing image
    @Override
    public final void onResult(DownloadThread task)
    {
        // The refresh runs even after cancel, so a finished file still shows in the list.
        owner.host.postRefresh();

        if (owner.cancelled)
        {
            return;
        }

        // check and go on downloading
        int index = owner.currentIndex + 1;

        LogUtils.log("", "goonCheck");
        ArrayList<FileInfo> items = owner.host.getItems();
        if(items != null)
        {
            if(index >= 0 && index < items.size())
            {
                FileInfo info = null;
                for(int i=index; i<items.size(); i++)
                {
                    info = items.get(i);
                    if(FileUtils.isImage(owner.context, info.name))
                    {
                        String dest = imageDestination(info.name);
                        if(dest == null) continue;

                        if(!FileUtils.isUnchanged(dest, info.size, info.lastModified))
                        {
                            owner.currentIndex = i;
                            LogUtils.log("", "go on check to download: "+info.name);
                            LogUtils.log("", "mCurIndex: "+owner.currentIndex);
                            owner.startDownload(info);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onFailed()
    {
    }
}
