/*
 * Copies one file from an SMB URL to a local path on its own thread, reporting progress,
 * completion or failure to a ProgressCallback. run() deletes any existing destination, then
 * streams in 64 KiB chunks while the running flag stays true. On a clean finish it stamps the
 * given modification time and calls onResult. cancel(), called from another thread, clears
 * running, which stops the loop after the current chunk; the finally block then closes both
 * streams and deletes the partial file, because result was never set.
 */
package com.calnolix.apps.nas7620.files;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.NtlmPasswordAuthentication;

import android.util.Log;

import com.calnolix.apps.nas7620.callbacks.ProgressCallback;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class DownloadThread extends Thread {
    private long lastModified;
    private ProgressCallback listener;
    private boolean paused;
    /**
     * Volatile because cancel() writes it from another thread while run() polls it between chunks.
     */
    private volatile boolean running;
    private String url;
    private long totalSize;
    private String destPath;
    
    public DownloadThread(String url, long totalSize, long lastModified, String destPath, ProgressCallback listener) {
        this.running = true;
        this.paused = false;
        this.url = new String(url);
        this.destPath = new String(destPath);
        this.totalSize = totalSize;
        this.lastModified = lastModified;
        this.listener = listener;
    }

    public final void cancel() {
    	Log.d("debug", "onCancelled");
        this.running = false;
    }
    
    public final String getDestPath() {
    	return this.destPath;
    }

    @Override
    public final void run() {
        FileOutputStream outputStream = null;
        SmbFileInputStream smbInputStream = null;
        File downloadFile = new File(this.destPath);
        // Any earlier copy is removed first, so a failed run leaves no file at all rather than an
        // old one.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        // stays false unless the download finished without being cancelled
        boolean result = false;
        try {
            outputStream = new FileOutputStream(downloadFile);
            // Credentials are read from the shared SmbConfig fields when the download starts; the
            // domain argument is an empty string.
            NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication("", SmbConfig.username, SmbConfig.password);
            SmbFile smbfile = new SmbFile(this.url, auth);
            smbInputStream = new SmbFileInputStream(smbfile);
            byte[] buffer = new byte[65536];
            long position = 0;
            while (this.running) {
                while (this.paused) {
                    Thread.sleep(500);
                }
                // A read of -1 at end of stream ends the loop; a read of 0 is also treated as the
                // end.
                int len = smbInputStream.read(buffer);
                if (len <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, len);
                position += len;
                if (this.listener != null) {
                    // Fraction done as a float, e.g. 65536 bytes of a 262144-byte file gives 0.25.
                    this.listener.onProgress(((float) position) / ((float) this.totalSize));
                }
            }
            // Still true only if the loop reached end of stream; after cancel() it is false, so no
            // timestamp is set, onResult is skipped and the file is deleted below.
            if (this.running) {
                downloadFile.setLastModified(lastModified);
                listener.onResult(this);
                result = true;
            }
        } catch (SmbException e) {
            e.printStackTrace();
            this.listener.onFailed();
            this.running = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.listener.onFailed();
            this.running = false;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            this.listener.onFailed();
            this.running = false;
        } catch (IOException e) {
            e.printStackTrace();
            this.listener.onFailed();
            this.running = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            this.listener.onFailed();
            this.running = false;
        } finally {
            // Cleared on every exit path, success included.
            this.running = false;
            try {
                if (smbInputStream != null) {
                    smbInputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Removes partial data after a cancel or any caught exception; only a completed
            // download sets result and is kept.
            if (!result && downloadFile.exists()) {
                downloadFile.delete();
            }
        }
    }
}
