/*
 * Pinch-zoom touch listener for the gallery. Each touch sequence records the selected image's
 * scale at touch-down. It then scales that value by the ratio of the current finger spread to the
 * spread seen at the first two-finger move.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

import android.view.MotionEvent;
import android.view.View;

final class GalleryZoomTouchListener implements View.OnTouchListener {
	final ImageGallery gallery;
    float startScale;
    float startDistance;

    GalleryZoomTouchListener(ImageGallery gallery) {
    	this.gallery = gallery;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		View view = this.gallery.getSelectedView();
    	if(view instanceof DImageView) {
    		this.gallery.selectedImage = (DImageView) view;
    		if(event.getAction() == MotionEvent.ACTION_DOWN) {
    			this.startDistance = 0.0f;
    			this.startScale = this.gallery.selectedImage.getCurrentScale();
    			
    		}
    		if(event.getAction() == MotionEvent.ACTION_MOVE) {
    			if(event.getPointerCount() == 2) {
    				float x1 = event.getX(0) - event.getX(1);
    				float y1 = event.getY(0) - event.getY(1);
    				float currentDistance = (float) Math.sqrt(x1 * x1 + y1 * y1);
    				// The first two-finger move only records the base distance, which also avoids
    				// dividing by zero. Example: with a base of 200px, a current spread of 300px
    				// and a start scale of 1.5, the zoom is 2.25.
    				if(this.startDistance == 0.0f) {
    					this.startDistance = currentDistance;
    				} else {
    					float currentScale = currentDistance / this.startDistance * this.startScale;
    					
    					// x1 + getX(1) equals getX(0), so the zoom centres on the first pointer.
    					this.gallery.selectedImage.zoomTo(currentScale, x1 + event.getX(1), y1 +event.getY(1));
    				}
    			}
    		}
    	}
		// Returning false leaves the event for the gallery's own handling.
		return false;
	}
}
