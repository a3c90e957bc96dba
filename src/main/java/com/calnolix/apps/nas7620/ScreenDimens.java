/*
 * Holds process-wide pixel sizes for layouts and text, scaled from a 720x1280 reference screen.
 * SplashActivity calls applyScreenSize with the display metrics, and the screens read these fields
 * directly. Until that call, the fields keep their built-in defaults.
 */
package com.calnolix.apps.nas7620;

public final class ScreenDimens {
	
	public static int screenWidthPx;
	public static int screenHeightPx;

	public static float widthScale = 1.0f;
	public static float heightScale = 1.0f;
	public static float minScale = 1.0f;

	public static int topBarHeight = 88;
	public static int searchBarHeight = 125;

	public static int editHeight = 86;
	public static int editMargin = 69;

	public static int backButtonWidth = 109;
	
	public static int listItemHeight = 183;
	public static int folderItemHeight = 121;

	public static int columnGap = 3;
	public static int columnWidth = 233;
	public static int sideGap = 3;
	
	public static int titleTextSize = 23;
	public static int bodyTextSize = 21;
	public static int captionTextSize = 16;
	public static int hintTextSize = 16;	
	public static int smallTextSize = 12;
	
	/**
	 * Base and lower limit used to scale iconTextSize.
	 */
	private static int baseTextSize = 13;
	private static int minTextSize = 11;
	public static int iconTextSize = 13;
	
	/**
	 * Most bar and row heights follow minScale, the smaller of the two scales. The edit height and
	 * folder rows follow heightScale, and gaps and margins follow widthScale. Example at
	 * 1080x1920: every scale is 1.5, so topBarHeight is 132 and listItemHeight is (int)274.5=274.
	 */
	public static void applyScreenSize(int screenWidth, int screenHeight) {
		screenWidthPx = screenWidth;
		screenHeightPx = screenHeight;
		
		widthScale = screenWidthPx / 720.0f;
		heightScale = screenHeightPx / 1280.0f;

		minScale = widthScale > heightScale ? heightScale : widthScale;
		
		topBarHeight = (int)(88 * minScale);
		searchBarHeight = (int)(125 * minScale);
		backButtonWidth = (int)(109 * minScale);
		listItemHeight = (int)(183 * minScale);
		
		editHeight = (int)(86 * heightScale);
			
		columnGap = (int)(3 * widthScale);
		// Three columns share the width left after two gaps. At 1080 wide this gives
		// (1080-9)/3=357 and sideGap (1080-1071)/2=4, because integer division drops the odd
		// pixel.
		columnWidth = (screenWidth - (int)(widthScale * 3 * 2)) / 3;
		sideGap = (screenWidth - columnWidth * 3) / 2;
		
		folderItemHeight = (int)(121 * heightScale);
		editMargin = (int)(69 * widthScale);
		
		// Text only ever shrinks: when widthScale is 1 or more, the sizes keep their earlier
		// values. At 480 wide (scale 0.667), the title works out to 15 and is raised to its floor
		// of 18, and small text works out to 8 and is raised to 10.
		if (widthScale < 1.0f) {
			titleTextSize = (int)(23 * widthScale);
			if (titleTextSize < 18) {
				titleTextSize = 18;
			}
			bodyTextSize = (int)(21 * widthScale);
			if (bodyTextSize < 18) {
				bodyTextSize = 18;
			}
			captionTextSize = (int)(16 * widthScale);
			if (captionTextSize < 12) {
				captionTextSize = 12;
			}
			hintTextSize = (int)(16 * widthScale);
			if (hintTextSize < 12) {
				hintTextSize = 12;
			}
			smallTextSize = (int)(12 * widthScale);
			if (smallTextSize < 10) {
				smallTextSize = 10;
			}
			
			iconTextSize = (int)(baseTextSize * widthScale);
			if (iconTextSize < minTextSize) {
				iconTextSize = minTextSize;
			}
		}
	}
}
