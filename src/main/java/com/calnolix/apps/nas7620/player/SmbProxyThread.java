package com.calnolix.apps.nas7620.player;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import b.a.a.e;
import b.a.a.f;
import b.a.a.g;
import b.a.a.i;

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
public final class SmbProxyThread extends Thread implements f {

    private i pool = new i();
    private int port = 2222;
    private String host = null;
    private boolean stopped = false;
    private final Context context;

    public SmbProxyThread(Context context) {
        this.context = context;
    }

    public final i getPool() {
        return pool;
    }

    @Override
    public final void a(e msg) {
        String filepath = msg.o();

        if (!filepath.startsWith("/smb")) {
            msg.r();
            return;
        }

        try {
            filepath = URLDecoder.decode(filepath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "smb://" + filepath.substring(5);
        int pos = url.indexOf("&");
        if (pos != -1)
            url = url.substring(0, pos);

        try {
            NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
                    "", SmbConfig.username, SmbConfig.password);

            SmbFile smbFile = new SmbFile(url, auth);
            long size = smbFile.length();
            String mime = MimeTypeResolver.getMimeType(context, url);

            InputStream is = smbFile.getInputStream();
            try {
                if (size > 0 && mime != null && mime.length() > 0 && is != null) {
                    g header = new g();
                    header.c(mime);
                    header.b(200); // status ok
                    header.a(size);
                    header.a(is);
                    msg.a(header);
                } else {
                    msg.r();
                }
            } finally {
                is.close();
            }

        } catch (MalformedURLException e1) {
            msg.r();
        } catch (SmbException e2) {
            msg.r();
        } catch (IOException e3) {
            msg.r();
        }
    }

    public final void shutdown() {
        stopped = true;
    }

    public final void reset() {
        int tryportnum = port;
        i pool = this.pool;
        int count = 0;
        if (pool != null && pool.size() > 0) {
            for (int i = 0; i < pool.size(); i++) {
                pool.a(i).f();
            }
            pool.clear();
            count = 0;
            tryportnum = port;
        }

        boolean registerOk = false;
        while (!stopped) {
            registerOk = pool.b(tryportnum);
            if (registerOk) {
                break;
            }

            if (100 < ++count) {
                // can not get valid port number, exit.
                return;
            }

            tryportnum = ++port;
        }

        pool.a(this);
        pool.b();
        while (!stopped && pool.size() > 0) {
            ServerConfig.host = pool.a(0).b();
            ServerConfig.port = pool.a(0).c();
            return;
        }
    }

    @Override
    public final void run() {
        super.run();

        int tryportnum = port;
        i pool = this.pool;
        int count = 0;
        boolean registerOk = false;
        while (!stopped) {
            registerOk = pool.b(tryportnum);
            if (registerOk) {
                break;
            }

            if (100 < ++count) {
                // can not get valid port number, exit.
                return;
            }

            tryportnum = ++port;
        }

        pool.a(this);
        pool.b();

        while (!stopped && pool.size() > 0) {
            ServerConfig.host = pool.a(0).b();
            ServerConfig.port = pool.a(0).c();
            return;
        }
    }
}
