package com.calnolix.apps.nas7620.player;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.http.HTTPServerList;

import android.content.Context;

import com.calnolix.apps.nas7620.files.MimeTypeResolver;
import com.calnolix.apps.nas7620.network.SmbConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;

/**
 * Local HTTP server that streams files from SMB shares for request paths starting with /smb.
 */
public final class SmbProxyThread extends Thread implements HTTPRequestListener {

    private HTTPServerList pool = new HTTPServerList();
    /**
     * Starting port, incremented on each failed open, so it keeps the last port tried and a later
     * reset() starts searching from there.
     */
    private int port = 2222;
    private String host = null;
    /**
     * Checked only during the port search and before publishing; setting it does not stop a pool
     * that is already running.
     */
    private boolean stopped = false;
    private final Context context;

    public SmbProxyThread(Context context) {
        this.context = context;
    }

    public final HTTPServerList getPool() {
        return pool;
    }

    @Override
    public final void httpRequestRecieved(HTTPRequest msg) {
        String filepath = msg.getURI();

        // Any path outside /smb gets a bad-request response.
        if (!filepath.startsWith("/smb")) {
            msg.returnBadRequest();
            return;
        }

        try {
            // If decoding fails, the raw path is used as is.
            filepath = URLDecoder.decode(filepath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "smb://" + filepath.substring(5);
        int pos = url.indexOf("&");
        if (pos != -1)
            url = url.substring(0, pos);

        try {
            // The domain is empty, and the credentials are read on every request, so changes to
            // SmbConfig apply to the next request.
            NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
                    "", SmbConfig.username, SmbConfig.password);

            SmbFile smbFile = new SmbFile(url, auth);
            long size = smbFile.length();
            String mime = MimeTypeResolver.getMimeType(context, url);

            InputStream is = smbFile.getInputStream();
            try {
                // Only non-empty files with a known, non-empty MIME type are streamed. Zero-length
                // files and unknown types get a bad request.
                if (size > 0 && mime != null && mime.length() > 0 && is != null) {
                    HTTPResponse header = new HTTPResponse();
                    header.setContentType(mime);
                    header.setStatusCode(200); // status ok
                    header.setContentLength(size);
                    header.setContentInputStream(is);
                    msg.post(header);
                } else {
                    msg.returnBadRequest();
                }
            } finally {
                is.close();
            }

        } catch (MalformedURLException e1) {
            // Every SMB or I/O failure while opening the file is reported to the client as a bad
            // request.
            msg.returnBadRequest();
        } catch (SmbException e2) {
            msg.returnBadRequest();
        } catch (IOException e3) {
            msg.returnBadRequest();
        }
    }

    public final void shutdown() {
        stopped = true;
    }

    public final void reset() {
        int tryportnum = port;
        HTTPServerList pool = this.pool;
        int count = 0;
        // Existing servers are closed and the list emptied before reopening, so the search below
        // starts from an empty pool.
        if (pool != null && pool.size() > 0) {
            for (int i = 0; i < pool.size(); i++) {
                pool.getHTTPServer(i).close();
            }
            pool.clear();
            count = 0;
            tryportnum = port;
        }

        boolean registerOk = false;
        while (!stopped) {
            registerOk = pool.open(tryportnum);
            if (registerOk) {
                break;
            }

            // With port 2222 and every port busy, ports 2222 through 2322 are tried: count reaches
            // 101 after the 101st failure. The method then returns without adding a listener or
            // publishing anything.
            if (100 < ++count) {
                // can not get valid port number, exit.
                return;
            }

            tryportnum = ++port;
        }

        pool.addRequestListener(this);
        pool.start();
        // The body returns on its first pass, so this acts as a single check that publishes server
        // 0's address only if the thread is not stopped and a server opened.
        while (!stopped && pool.size() > 0) {
            ServerConfig.host = pool.getHTTPServer(0).getBindAddress();
            ServerConfig.port = pool.getHTTPServer(0).getBindPort();
            return;
        }
    }

    @Override
    public final void run() {
        super.run();

        // Same port search and publish as reset(), but without closing any existing servers first.
        int tryportnum = port;
        HTTPServerList pool = this.pool;
        int count = 0;
        boolean registerOk = false;
        while (!stopped) {
            registerOk = pool.open(tryportnum);
            if (registerOk) {
                break;
            }

            if (100 < ++count) {
                // can not get valid port number, exit.
                return;
            }

            tryportnum = ++port;
        }

        pool.addRequestListener(this);
        pool.start();

        while (!stopped && pool.size() > 0) {
            ServerConfig.host = pool.getHTTPServer(0).getBindAddress();
            ServerConfig.port = pool.getHTTPServer(0).getBindPort();
            return;
        }
    }
}
