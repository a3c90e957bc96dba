/*
 * Full-screen image browser. onCreate reads the ImageItemInfo list and the start index from the
 * launching intent, sizes the top bar and its two buttons from ScreenDimens, and binds the list to
 * an ImageGallery through an ImageGridAdapter. It then publishes the screen size in static fields
 * that DImageView and ImageGallery read for fitting and panning. Selecting an item shows the last
 * segment of its path as the title. The second button opens the selected image in another app,
 * turning SMB paths into an HTTP URL on the configured server.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.files.DownloadThread;
import com.calnolix.apps.nas7620.files.FileUtils;
import com.calnolix.apps.nas7620.player.ServerConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ImageBrowserActivity extends Activity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Set only in onCreate, so code that reads them before that line runs sees the values from an
     * earlier onCreate, or zero if none has run in this process.
     */
    public static int screenWidth, screenHeight;
    private ImageGallery gallery;
    private ImageGridAdapter adapter;
    private ArrayList fileInfos;
    private ActivityProgressListener downloadListener;
    private TextView titleView;

    public final ImageGridAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The destination is the image category directory plus the file name from the item's path. The
     * item's lastModified and size fields go to DownloadThread in that order, and progress goes to
     * downloadListener.
     */
    public final void downloadFile(ImageItemInfo fileInfo) {
        String url = fileInfo.path;
        long totalSize = fileInfo.lastModified;
        long lastModified = fileInfo.size;
        String categoryDirectory = FileUtils.getCategoryDirectory("image");
        String destPath = categoryDirectory + "/" + FileUtils.getFileName(fileInfo.path);
        DownloadThread downloadThread = new DownloadThread(url, totalSize, lastModified, destPath, this.downloadListener);
        downloadThread.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_browser_back) {
            ImageBrowserActivity.this.finish();
        } else if (view.getId() == R.id.image_browser_callThirdApk) {
            // The selected item id is used directly as the index into fileInfos.
            int id = (int) gallery.getSelectedItemId();
            String str = ((ImageItemInfo) fileInfos.get(id)).path;

            if (FileUtils.isSmbPath(str)) {
                String host = "http://" + ServerConfig.host + ":" + ServerConfig.port + "/" + "smb=";
                Log.e("", ServerConfig.host + ":" + ServerConfig.port + " " + str);

                str = str.substring(6);
                try {
                    str = URLEncoder.encode(str, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the path continues unencoded.
                    e.printStackTrace();
                }

                str = host + str;

                Log.e("", "url: " + str);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(str), "image/*");
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Local paths go out as a file URI with the generic image type.
                intent.setDataAndType(Uri.fromFile(new File(str)), "image/*");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser);

        this.fileInfos = getIntent().getParcelableArrayListExtra("files_info");

        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.image_browser_topbar);
        LinearLayout.LayoutParams topBarLayoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        topBarLayoutParams.height = ScreenDimens.topBarHeight;
        topBar.setLayoutParams(topBarLayoutParams);

        View backButton = findViewById(R.id.image_browser_back);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        backLayoutParams.width = ScreenDimens.backButtonWidth;
        backButton.setLayoutParams(backLayoutParams);
        backButton.setOnClickListener(this);

        View callThirdApkButton = findViewById(R.id.image_browser_callThirdApk);
        RelativeLayout.LayoutParams callThirdApkLayoutParams = (RelativeLayout.LayoutParams) callThirdApkButton.getLayoutParams();
        callThirdApkLayoutParams.width = ScreenDimens.backButtonWidth;
        callThirdApkButton.setLayoutParams(callThirdApkLayoutParams);
        callThirdApkButton.setOnClickListener(this);

        this.titleView = ((TextView) findViewById(R.id.image_browser_title));
        this.titleView.setTextSize(ScreenDimens.titleTextSize);

        this.adapter = new ImageGridAdapter(this, this.fileInfos);


        this.gallery = (ImageGallery) findViewById(R.id.gallery);
        this.gallery.setVerticalFadingEdgeEnabled(false);
        this.gallery.setHorizontalFadingEdgeEnabled(false);
        this.gallery.setAdapter(this.adapter);
        this.gallery.setOnItemSelectedListener(this);
        // Start position, 0 when the extra is absent.
        int i = getIntent().getIntExtra("current_index", 0);
        this.gallery.setSelection(i);
        this.downloadListener = new ActivityProgressListener(this);

        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The height excludes the top bar, so fitting and panning use only the area below it.
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight() - ScreenDimens.topBarHeight;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // A position past the end of fileInfos leaves the title unchanged.
        if (position < this.fileInfos.size()) {
            ImageItemInfo info = ((ImageItemInfo) this.fileInfos.get(position));
            this.titleView.setText(FileUtils.getLastPathSegment(info.path));
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
