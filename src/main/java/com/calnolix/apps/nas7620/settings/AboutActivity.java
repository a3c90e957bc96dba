/*
 * Shows an about screen whose sizes come from ScreenDimens scale factors, and turns taps on the
 * back button, the weibo icon, the taobao icon and the vendor icons or website text into closing
 * the screen or opening a fixed web page. onCreate binds the views, rescales their sizes and
 * margins, picks one of two sublayouts by locale and starts an InternetCheckTask that is given the
 * activity's handler. onClick reads networkState on every tap: a page opens only while it equals
 * 1, and otherwise a no-internet dialog is shown.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

public class AboutActivity extends Activity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private RelativeLayout sublayout1;
    private RelativeLayout sublayout2;
    private LinearLayout shareLayout;

    private ImageView backButton;
    private ImageView appLogoIcon;
    private ImageView vendorNameIcon;
    private ImageView weiboIcon;
    private ImageView vendorIcon;
    private ImageView taobaoIcon;
    private ImageView vendorIcon2;

    private TextView aboutTitle;
    private TextView appName;
    private TextView appVersionName;
    private TextView appCopyright;
    private TextView vendorWebsite;

    /**
     * Computed once, when the class is first initialized, from the ScreenDimens scale factors at
     * that moment; later changes to those factors are not seen. Example: a widthScale of 1.5 gives
     * a logo width of (int)(156 × 1.5) = 234 px.
     */
    private static final int logoWidth = (int) (156f * ScreenDimens.widthScale);
    private static final int logoHeight = (int) (156f * ScreenDimens.heightScale);
    private static final int nameIconWidth = (int) (146f * ScreenDimens.widthScale);
    private static final int nameIconHeight = (int)(42f * ScreenDimens.heightScale);
    private static final int shareLayoutHeight = (int)(94f * ScreenDimens.heightScale);

    /**
     * Started from onCreate and given handler rather than the activity itself.
     */
    InternetCheckTask internetCheckTask = null;
    
    /**
     * Starts at 0, so every link tap shows the no-internet dialog until this becomes 1; only the
     * value 1 lets onClick open a web page.
     */
    int networkState = 0;
    
    /**
     * Built during field initialization, before onCreate runs, so it already exists when onCreate
     * passes it to the InternetCheckTask.
     */
    Handler handler = new AboutActivityHandler(AboutActivity.this);

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreate; a tap on any other
        // view falls through every branch and does nothing.
        if (v == backButton) {
            finish();
        } else if (v == weiboIcon) {
            if(networkState==1){
                Intent actionViewIntent = new Intent();
                actionViewIntent.setAction(Intent.ACTION_VIEW);
                actionViewIntent.setData(Uri.parse("http://weibo.com/examplevendor"));
                this.startActivity(actionViewIntent);
            }
            else{
                SettingsUtils.showMessageDialog(this, R.string.no_internet);
            }
        } else if (v == vendorIcon || v == vendorIcon2 || v == vendorWebsite) {
        	if(networkState==1){
                Intent actionViewIntent = new Intent();
                actionViewIntent.setAction(Intent.ACTION_VIEW);
                actionViewIntent.setData(Uri.parse("http://www.vendor.example"));
                this.startActivity(actionViewIntent);        		
        	}else{
                SettingsUtils.showMessageDialog(this, R.string.no_internet);        		
        	}
        } else if (v == taobaoIcon) {
        	if(networkState==1){
                Intent actionViewIntent = new Intent();
                actionViewIntent.setAction(Intent.ACTION_VIEW);
                actionViewIntent.setData(Uri.parse("http://shop.vendor.example"));
                this.startActivity(actionViewIntent);
        	}
        	else{
                SettingsUtils.showMessageDialog(this, R.string.no_internet);
        	}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_layout);

        titleLayout = (RelativeLayout) findViewById(R.id.about_title_layout);
        sublayout1 = (RelativeLayout) findViewById(R.id.about_sublayout_1);
        sublayout2 = (RelativeLayout) findViewById(R.id.about_sublayout_2);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        backButton = (ImageView) findViewById(R.id.about_back);
        appLogoIcon = (ImageView) findViewById(R.id.app_logo_icon);
        weiboIcon = (ImageView) findViewById(R.id.weibo_icon);
        vendorIcon = (ImageView) findViewById(R.id.rapoo_icon);
        taobaoIcon = (ImageView) findViewById(R.id.taobao_icon);
        vendorIcon2 = (ImageView) findViewById(R.id.rapoo_icon2);
        vendorNameIcon = (ImageView) findViewById(R.id.rapoo_name_icon);
        aboutTitle = (TextView) findViewById(R.id.about_title);
        appName = (TextView) findViewById(R.id.app_name);
        appVersionName = (TextView) findViewById(R.id.app_version_name);
        appCopyright = (TextView) findViewById(R.id.app_copyright);
        vendorWebsite = (TextView) findViewById(R.id.rapoo_website);

        // Each view's layout parameters are read, changed and written back with setLayoutParams so
        // the new size takes effect; the casts require each of these views to sit directly in a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        lp.height = ScreenDimens.topBarHeight;
        titleLayout.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        lp.width = ScreenDimens.backButtonWidth;
        backButton.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) appLogoIcon.getLayoutParams();
        lp.height = logoHeight;
        lp.width = logoWidth;
        // The compound assignment scales the XML margin and truncates back to int, so a 41 px
        // margin at heightScale 0.75 becomes 30 px.
        lp.topMargin *= ScreenDimens.heightScale;
        appLogoIcon.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams)shareLayout.getLayoutParams();
        lp.height = shareLayoutHeight;
        lp.topMargin *= ScreenDimens.heightScale;
        shareLayout.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams)appCopyright.getLayoutParams();
        lp.bottomMargin *= ScreenDimens.heightScale;
        appCopyright.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams)vendorNameIcon.getLayoutParams();
        lp.height = nameIconHeight;
        lp.width = nameIconWidth;
        lp.bottomMargin *= ScreenDimens.heightScale;
        vendorNameIcon.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams)vendorWebsite.getLayoutParams();
        lp.leftMargin *= ScreenDimens.widthScale;
        vendorWebsite.setLayoutParams(lp);
        
        // This size is in raw pixels, while the setTextSize(float) calls below use the platform
        // default unit, scaled pixels.
        appCopyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, SettingsUtils.LARGE_TEXT_SIZE);

        aboutTitle.setTextSize(ScreenDimens.titleTextSize);
        appName.setTextSize(ScreenDimens.titleTextSize);
        appVersionName.setTextSize(ScreenDimens.bodyTextSize);
        // The version name from SettingsUtils is formatted into the version_info string resource.
        appVersionName.setText(getString(R.string.version_info,
                SettingsUtils.getAppVersionName(this)));
        vendorWebsite.setTextSize(ScreenDimens.bodyTextSize);

        backButton.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        vendorIcon.setOnClickListener(this);
        taobaoIcon.setOnClickListener(this);
        vendorIcon2.setOnClickListener(this);
        vendorWebsite.setOnClickListener(this);

        // Exactly one of the two sublayouts is visible: sublayout1 for a Chinese locale,
        // sublayout2 otherwise.
        if (SettingsUtils.isChineseLocale()) {
            sublayout1.setVisibility(View.VISIBLE);
            sublayout2.setVisibility(View.GONE);
        } else {
            sublayout1.setVisibility(View.GONE);
            sublayout2.setVisibility(View.VISIBLE);
        }
        // A new activity instance reaches this point with the field still null, so each instance
        // starts its own check thread.
        if(internetCheckTask == null)
        {
            internetCheckTask = new InternetCheckTask(handler);
            internetCheckTask.start();
        }
    }
}
