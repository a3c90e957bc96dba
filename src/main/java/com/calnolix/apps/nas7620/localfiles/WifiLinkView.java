/*
 * Shows a full-screen link page in the given container with the current Wi-Fi name and a link
 * button, and switches to the NAS file view once linking succeeds. Pressing the button while the
 * Wi-Fi gateway matches SmbConfig.serverAddress starts a RouterRequestThread, whose reply
 * LinkMessageHandler turns into onPasswordReceived or a password prompt; otherwise a dialog offers
 * the system Wi-Fi settings. onPasswordReceived sets the SMB credentials, starts one NtpSyncThread
 * and posts a RemoveViewTask. That task opens the remote view, removes this page and stops the
 * PollThread that refreshes the Wi-Fi name every 2.5 seconds.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.BaseActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;
import com.calnolix.apps.nas7620.network.SmbConfig;
import com.calnolix.apps.nas7620.network.WifiAdmin;
import com.calnolix.apps.nas7620.settings.NtpSyncThread;
import com.calnolix.apps.nas7620.settings.RouterRequestThread;
import com.calnolix.apps.nas7620.settings.SafeboxPreferences;

public final class WifiLinkView implements View.OnClickListener
{
    /**
     * Set to true by LinkMessageHandler when the status request returns 200.
     */
    public static boolean linkedStatic = false;
    private static boolean linkedFlag = false;

    BaseActivity activity;
    SafeboxPreferences settingsManager;

    /**
     * Set by onPasswordReceived and read through isLinked; being static, it outlives this view
     * until clearLinkedFlag.
     */
    private static boolean linked = false;

    RelativeLayout rootView;
    ViewGroup container;
    private ImageView wifiIcon;
    private TextView titleText;
    ProgressBar progressBar;
    WifiFilesView host;
    /**
     * Non-null while a link request runs; LinkMessageHandler clears it, so repeated clicks start
     * at most one request.
     */
    RouterRequestThread linkTask;

    WifiAdmin wifiInfo;
    /**
     * Same pattern for the status request: set in onPasswordReceived, cleared by message 5.
     */
    NtpSyncThread timeSyncTask;
    PollThread pollThread;

    /**
     * Layout sizes in design pixels, multiplied by ScreenDimens scale factors in the constructor;
     * e.g. 133 at heightScale 1.5 gives (int)199.5 = 199.
     */
    private final int iconTopMargin = 133;    // topMargin of icon to titleBar
    private final int iconSize = 120;         // width of icon
    private final int iconHeight = 120;       // height of icon
    private final int titleHeight = 350;
    private final int buttonTopMargin = 476;

    private final int buttonWidth = 228;
    private final int buttonHeight = 228;
    private final int messageBottomMargin = 220;
    private final int messageWidth = 658;
    private final int messageHeight = 60;

    private final int progressDelay = 100;
    /**
     * The no-argument Handler constructor binds to the looper of the thread constructing this
     * view, so messages from the worker threads are handled there.
     */
    Handler handler = new LinkMessageHandler(this);

    public WifiLinkView(BaseActivity activity, WifiFilesView host, ViewGroup container)
    {
        this.activity = activity;
        this.host = host;
        this.container = container;
        this.settingsManager = SafeboxPreferences.getInstance(this.activity);
        this.wifiInfo = new WifiAdmin(this.activity);

        rootView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.wifi_link_view, null);
        // Inflated with a null parent, so match-parent params are supplied when adding.
        container.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleText = (TextView) rootView.findViewById(R.id.wifi_link_titlebar);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        titleParams.height = ScreenDimens.topBarHeight;
        titleText.setLayoutParams(titleParams);
        titleText.setTextSize(ScreenDimens.titleTextSize);

        wifiIcon = (ImageView) rootView.findViewById(R.id.wifi_link_wifi_icon);
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) wifiIcon.getLayoutParams();
        iconParams.topMargin = (int)(iconTopMargin * ScreenDimens.heightScale);
        iconParams.width     = (int)(iconSize * ScreenDimens.heightScale);
        iconParams.height    = (int)(iconHeight * ScreenDimens.heightScale);
        wifiIcon.setLayoutParams(iconParams);

        View button = rootView.findViewById(R.id.wifi_link_view_btn);
        button.setOnClickListener(this);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
        buttonParams.topMargin = (int)(buttonTopMargin * ScreenDimens.heightScale);
        buttonParams.width     = (int)(buttonWidth * ScreenDimens.heightScale);
        buttonParams.height    = (int)(buttonHeight * ScreenDimens.heightScale);
        button.setLayoutParams(buttonParams);

        View message = rootView.findViewById(R.id.wifi_link_view_msg);
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) message.getLayoutParams();
        messageParams.bottomMargin = (int)(messageBottomMargin * ScreenDimens.heightScale);
        // The message's width and height scale by widthScale, while its bottom margin scales by
        // heightScale.
        messageParams.width = (int)(messageWidth * ScreenDimens.widthScale);
        messageParams.height = (int)(messageHeight * ScreenDimens.widthScale);
        message.setLayoutParams(messageParams);

        // Shows the current state before the first poll tick, which arrives only after 2.5
        // seconds.
        refreshWifiName();

        progressBar = (ProgressBar) rootView.findViewById(R.id.wifi_link_view_progressbar);

        pollThread = new PollThread(this);
        pollThread.start();
    }

    public static boolean isLinked()
    {
        return linked;
    }

    public static void clearLinkedFlag()
    {
        linked = false;
    }

    /**
     * Null keeps whatever SMB credentials are already set, as in the empty-password case of
     * LinkMessageHandler.
     */
    public final void onPasswordReceived(String password)
    {
        if(password != null)
        {
            SmbConfig.username = "ACMENAS";
            SmbConfig.password = new String(password);

            if(settingsManager != null)
            {
                settingsManager.setSafeboxPassword(password);
            }
        }
        linked = true;

        // start the status request only once
        if(timeSyncTask == null)
        {
            timeSyncTask = new NtpSyncThread(handler);
            timeSyncTask.start();
        }

        // switch to the connected files view on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new RemoveViewTask(this));
    }

    @Override
    public final void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.wifi_link_view_btn:
            // if already connected to NAS, skip setting wifi
            if(wifiInfo.isGatewayMatch(SmbConfig.serverAddress))
            {
                // Only one request at a time; clicking again while it runs just shows the progress
                // bar again.
                if (linkTask == null)
                {
                    linkTask = new RouterRequestThread("ACMENAS", "", 3, handler);
                    linkTask.setOperation(2);
                    linkTask.start();
                }

                // show progressBar
                progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                // Not on the NAS network: every dialog outcome other than the settings button does
                // nothing.
                new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.link_and_set).setMessage(R.string.link_nas_query)
                    .setPositiveButton(R.string.enter_settings, new WifiSettingsClickListener(this))
                    .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                    .setOnCancelListener(new CancelDialogListener(this)).show();
            }
            break;

        default:
            break;
        }

    }

    final void refreshWifiName()
    {
        // The connected look needs both a gateway match and a known SSID; if either is missing,
        // the not-connected text shows.
        if(wifiInfo.isGatewayMatch(SmbConfig.serverAddress) && wifiInfo.getSsid() != null)
        {
            titleText.setText(wifiInfo.getSsid());
            wifiIcon.setBackgroundResource(R.drawable.connect_wifi_h);
        }
        else
        {
            titleText.setText(R.string.not_connected);
            wifiIcon.setBackgroundResource(R.drawable.connect_wifi);
        }
    }
}
