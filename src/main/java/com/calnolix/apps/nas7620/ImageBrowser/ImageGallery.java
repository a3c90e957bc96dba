/*
 * Gallery of DImageView pages. A horizontal drag pans a picture larger than the screen and scrolls
 * the gallery only once the picture's edge in the drag direction is showing. A fling always steps
 * exactly one item by becoming a left or right D-pad key press. Every touch event also goes to a
 * GestureDetector with a GalleryDoubleTapListener, and a GalleryZoomTouchListener is set as the
 * touch listener. Sizes come from ImageBrowserActivity's static screen fields.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class ImageGallery extends Gallery {
    private GestureDetector gestureDetector;
    /**
     * Last DImageView found as the selected view by onScroll or onTouchEvent.
     */
    DImageView selectedImage;

    public ImageGallery(Context context) {
        this(context, null);
    }

    /**
     * The two constructors with attributes attach the double-tap detector and the zoom touch
     * listener; the one-argument constructor goes through this one.
     */
    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        GalleryDoubleTapListener doubleTapListener = new GalleryDoubleTapListener(this);
        this.gestureDetector = new GestureDetector(doubleTapListener);
        setOnTouchListener(new GalleryZoomTouchListener(this));
    }

    public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.gestureDetector = new GestureDetector(new GalleryDoubleTapListener(this));
        setOnTouchListener(new GalleryZoomTouchListener(this));
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {
        int keyCode;
        // A finger moving right picks the previous item, otherwise the next; velocity is ignored
        // and a null key event is passed.
        if (e2.getX() > e1.getX()) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = getSelectedView();
        if (view instanceof DImageView) {
            selectedImage = (DImageView) view;
            Matrix imageMatrix = selectedImage.getImageMatrix();
            int sw = ImageBrowserActivity.screenWidth;
            int sh = ImageBrowserActivity.screenHeight;

            float[] values = new float[9];
            imageMatrix.getValues(values);

            float currScale = selectedImage.getCurrentScale();
            float aw = selectedImage.getImageWidth() * currScale;//相对于当前屏幕尺寸的图片显示大小
            float ah = selectedImage.getImageHeight() * currScale;//相对于当前屏幕尺寸的图片显示大小
            // Sizes are truncated before comparing, so a width of 1280.9 on a 1280-wide screen
            // counts as fitting and the gallery scrolls.
            if ((int) aw > sw || (int) ah > sh) { //图片大于屏幕才需要处理拖动
                // Right edge of the picture in view coordinates: scaled width plus the matrix's x
                // translation.
                float right = aw + values[Matrix.MTRANS_X];


                Rect rect = new Rect();

                // Visible part of the page in screen coordinates; a left above 0 or a right below
                // the screen width means the gallery is already between pages.
                selectedImage.getGlobalVisibleRect(rect);
                // Positive distanceX is a drag to the left. While the edge in that direction is
                // hidden, the picture pans by the negated distances on both axes with no vertical
                // limit. A drag with distanceX of 0 does nothing.
                if (distanceX > 0) {
                    if (rect.left > 0) {//left window edge is shown already
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (right < sw) {//image right shown already
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        selectedImage.translate(-distanceX, -distanceY);
                    }
                } else if (distanceX < 0) {
                    if (rect.right < sw) {//right window edge is shown already
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (values[Matrix.MTRANS_X] > 0) {//left image edge is shown already
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        selectedImage.translate(-distanceX, -distanceY);
                    }
                }
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the gallery's own handling, so the detector sees every event.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                View view = getSelectedView();
                if (view instanceof DImageView) {
                    selectedImage = (DImageView) view;

                    int sw = ImageBrowserActivity.screenWidth;
                    int sh = ImageBrowserActivity.screenHeight;
                    float currScale = selectedImage.getCurrentScale();
                    float aw = selectedImage.getImageWidth() * currScale;//相对于当前屏幕尺寸的图片显示大小
                    float ah = selectedImage.getImageHeight() * currScale;//相对于当前屏幕尺寸的图片显示大小
                    if ((int) aw > sw || (int) ah > sh) {
                        float[] values = new float[9];
                        selectedImage.getImageMatrix().getValues(values);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
