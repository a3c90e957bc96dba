package com.calnolix.apps.nas7620;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.settings.HelpActivity;

public class SplashActivity extends Activity {

	RelativeLayout rootLayout;
	Bitmap backgroundBitmap;
	BitmapDrawable backgroundDrawable;
	
	private final int MSG_LEAVE_SPLASH = 1;

	final void startHelp() {
		// Detaches the background before recycling its bitmap, so no view draws the recycled
		// bitmap. The help screen is started with isfirststart set to true.
		rootLayout.removeAllViews();
		rootLayout.setBackgroundDrawable(null);
		backgroundDrawable = null;
		backgroundBitmap.recycle();
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("isfirststart", true);
		startActivity(intent);
		finish();
	}

	final void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// screen settings
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags have to be set before any content is added, so this comes
		// before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.splash_view, null);
		{
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_background);
			backgroundDrawable = new BitmapDrawable(backgroundBitmap);
			rootLayout.setBackgroundDrawable(backgroundDrawable);
		}
		
		setContentView(rootLayout);
		
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Must run before dimScale below is computed and before any later screen reads
			// ScreenDimens.
			ScreenDimens.applyScreenSize(dm.widthPixels, dm.heightPixels);
		}

		// dimScale takes the larger scale, unlike ScreenDimens.minScale. At 1080x1920 both scales
		// are 1.5, so the logo becomes 231 px square and its top margin is (int)(218*1.5)=327.
		float dimScale = ScreenDimens.heightScale > ScreenDimens.widthScale
				? ScreenDimens.heightScale : ScreenDimens.widthScale;

		View logoIcon = findViewById(R.id.splash_logo_icon);
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoIcon.getLayoutParams();
			lp.topMargin = (int)(logoTopMarginRatio * ScreenDimens.heightScale);
			lp.height = (int)(logoHeightBase * dimScale);
			lp.width = (int)(logoWidthBase * dimScale);
			logoIcon.setLayoutParams(lp);
		}

		View logoNameIcon = findViewById(R.id.splash_logo_name_icon);
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoNameIcon.getLayoutParams();
			lp.bottomMargin = (int)(nameBottomMarginRatio * ScreenDimens.heightScale);
			lp.width = (int)(nameWidthBase * dimScale);
			lp.height = (int)(nameHeightBase * dimScale);
			logoNameIcon.setLayoutParams(lp);
		}

		TextView copyright = (TextView) findViewById(R.id.splash_copyright);
		{
			copyright.setTextSize(TypedValue.COMPLEX_UNIT_PX, copyrightTextSize * dimScale);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) copyright.getLayoutParams();
			lp.bottomMargin = (int)(copyrightScale * ScreenDimens.heightScale);
			copyright.setLayoutParams(lp);
		}

		splashHandler.sendEmptyMessageDelayed(MSG_LEAVE_SPLASH, 2000);
	}
	
	/**
	 * The values used in onCreate apply unchanged at 720x1280, where both scales are 1.
	 */
	private final int logoTopMarginRatio = 218;
	private final int logoHeightBase = 154;
	private final int logoWidthBase = 154;
	private final int logoGapA = 26;
	private final int logoGapB = 826;
	private final int logoGapC = 1152;
	private final int nameBottomMarginRatio = 10;
	private final int nameWidthBase = 136;
	private final int nameHeightBase = 42;
	private final int copyrightMarginRatio = 10;
	private final float logoScaleA = 33.0f;
	private final float logoScaleB = 50.0f;
	private final float copyrightTextSize = 19.0f;
	private final float copyrightScale = 43.0f;

	/**
	 * Built when the activity is constructed, so it exists before onCreate sends it the delayed
	 * message.
	 */
	private Handler splashHandler = new SplashHandler(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving before the delay ends starts no next screen.
		splashHandler.removeMessages(MSG_LEAVE_SPLASH);
	}
}
