/*
 * One frame of an animated zoom. Each run sets the scale to startScale plus scaleSpeed times the
 * elapsed milliseconds, capped at 200, and reposts itself to the view's handler until the cap is
 * reached. Example: start 1.0 and speed 0.005 give 1.5 at 100 ms and 2.0 at or after 200 ms, which
 * is the last frame.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

final class ZoomAnimationTask implements Runnable {
    final DImageView view;
    private final float duration;
    private final long startTime;
    private final float startScale;
    private final float scaleSpeed;
    private final float pivotX;
    private final float pivotY;

    ZoomAnimationTask(DImageView imageView, long startTime, float startScale, float scaleSpeed, float pivotX, float pivotY) {
        this.view = imageView;
        this.duration = 200.0F;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleSpeed = scaleSpeed;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        float elapsed = Math.min(this.duration, (float) (now - this.startTime));
        float scale = this.startScale + this.scaleSpeed * elapsed;
        view.zoomTo(scale, this.pivotX, this.pivotY);
        if (elapsed < this.duration)
            view.handler.post(this);
    }
}
