/*
 * Shows one bitmap through an image matrix made of baseMatrix followed by suppMatrix. Every zoom
 * and pan in this class changes only suppMatrix, and its x scale is read back as the current
 * scale. setImageBitmap fits the picture to the screen size that ImageBrowserActivity publishes,
 * then centres it. zoomTo clamps a requested scale and shifts the picture so it fills or is
 * centred in the view. animateZoomTo reaches a scale over 200 ms through ZoomAnimationTask frames
 * posted on the view's handler.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class DImageView extends ImageView {
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    /**
     * Scratch result of getDisplayMatrix; each call overwrites it, so a caller must use the
     * returned matrix before the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected Bitmap bitmap = null;
    int lastX = -1;
    int lastY = -1;
    float maxScale = 2.0F;
    /**
     * Created with the view, so animation frames posted to it run on the looper of the
     * constructing thread.
     */
    protected Handler handler = new Handler();

    private int imageWidth;
    private int imageHeight;

    float pendingScale = 0.0F;
    private float fitScale;//图片使它全部显示出来的全局缩放比例
    float minScale;//下限：图片宽度缩放到屏幕宽度的一半

    public DImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Combines the matrices with base first and supp second, so supp's scale and translation act
     * on the picture already mapped by base.
     */
    private Matrix getDisplayMatrix() {
        displayMatrix.set(this.baseMatrix);
        displayMatrix.postConcat(this.suppMatrix);
        return displayMatrix;
    }

    public final float getFitScale() {
        return fitScale;
    }

    public final void translate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Clamps the scale, then scales relative to the current supp scale around (centerX, centerY).
     * minScale is refreshed inside getCurrentScale, which runs after the clamp, so the clamp uses
     * the value from the previous call (0 before any).
     */
    protected final void zoomTo(float scale, float centerX, float centerY) {
        float f;
        if (scale > this.maxScale)
            f = this.maxScale;
        else if (scale < this.minScale)
            f = this.minScale;
        else
            f = scale;
        float ratio = f / getCurrentScale();
        this.suppMatrix.postScale(ratio, ratio, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        if (this.bitmap != null) {
            RectF rect = new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());
            getDisplayMatrix().mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float translateY = 0.0F;
            float translateX = 0.0F;
            int iHeight = this.getHeight();
            // A picture shorter than the view is centred; a taller one is moved so no gap shows at
            // the top or bottom. Example: view 800, picture 600 with top at 50 gives 100 - 50 =
            // 50, so the top lands at 100.
            if (height < iHeight) {
                translateY = (iHeight - height) / 2 - rect.top;
            } else if (rect.top > 0.0F) {
                translateY = -rect.top;
            } else if (rect.bottom < iHeight) {
                translateY = this.getHeight() - rect.bottom;
            }
            int iWidth = this.getWidth();
            if (width < iWidth) {
                translateX = (iWidth - width) / 2 - rect.left;
            } else if (rect.left > 0.0F) {
                translateX = -rect.left;
            } else if (rect.right < iWidth) {
                translateX = iWidth - rect.right;
            }
            this.translate(translateX, translateY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    public final int getImageWidth() {
        return this.imageWidth;
    }

    protected final void animateZoomTo(float targetScale, float centerX, float centerY) {
        // Speed in scale units per millisecond; 1.0 to 2.0 gives 0.005 per ms. The target is not
        // clamped here, but zoomTo clamps each frame.
        float scaleSpeed = (targetScale - getCurrentScale()) / ANIMATION_TIME.MS;
        float startScale = getCurrentScale();
        long startTime = System.currentTimeMillis();
        handler.post(new ZoomAnimationTask(this, startTime, startScale, scaleSpeed, centerX, centerY));
    }

    public final int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Returns suppMatrix's x scale, without baseMatrix. As a side effect it sets minScale to half
     * the screen width over the image width; a 1280 screen and a 640-pixel-wide image give 1.0.
     */
    protected final float getCurrentScale() {
        suppMatrix.getValues(matrixValues);

        minScale = ImageBrowserActivity.screenWidth / 2.0F / imageWidth;

        return matrixValues[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Consuming the first Back press and starting tracking lets onKeyUp see isTracking() on
        // the release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // Only a tracked, uncancelled Back release at a scale above 1 is consumed, and it zooms
        // back to 1 around the view centre.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getCurrentScale() > 1.0F) {
            zoomTo(1.0F, getWidth() / 2.0F, getHeight() / 2.0F);
            handled = true;
        } else
            handled = super.onKeyUp(keyCode, event);
        return handled;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        // Takes the smaller ratio so the whole picture fits; a 1280x672 screen and a 2560x1000
        // image give min(0.5, 0.672) = 0.5. zoomTo may still clamp it, so the centring below reads
        // getCurrentScale.
        fitScale = Math.min((float) ImageBrowserActivity.screenWidth / imageWidth, (float) ImageBrowserActivity.screenHeight / imageHeight);
        zoomTo(fitScale, ImageBrowserActivity.screenWidth / 2.0f, ImageBrowserActivity.screenHeight / 2.0f);

        // Then move the image to half the leftover space on each axis, from where zoomTo left it,
        // to centre it; an axis that overflows gets no shift.
        float dx = 0.0f;
        float dy = 0.0f;
        float px = imageWidth * this.getCurrentScale();
        float py = imageHeight * this.getCurrentScale();
        getDisplayMatrix().getValues(matrixValues);

        float restX = ImageBrowserActivity.screenWidth - px;
        if (restX > 0) {
            dx = restX / 2.0f - matrixValues[Matrix.MTRANS_X];
        }
        float restY = ImageBrowserActivity.screenHeight - py;
        if (restY > 0) {
            dy = restY / 2.0f - matrixValues[Matrix.MTRANS_Y];
        }

        translate(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }

    private static class ANIMATION_TIME {
        public static final float MS = 200.0F;
    }
}
