package com.calnolix.apps.nas7620.ImageBrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GalleryDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ImageGallery gallery;

    GalleryDoubleTapListener(ImageGallery gallery) {
    	this.gallery = gallery;
    }

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// Runs when the gallery detects a double tap.
		View view = this.gallery.getSelectedView();
    	if(view instanceof DImageView) {
    		this.gallery.selectedImage = (DImageView) view;
        	// Zoomed in past the fit scale goes back to fit, and at or below fit zooms to 1.0, so
        	// repeated double taps alternate between the two.
        	if(this.gallery.selectedImage.getCurrentScale() > this.gallery.selectedImage.getFitScale()) {
        		this.gallery.selectedImage.animateZoomTo(this.gallery.selectedImage.getFitScale(), ImageBrowserActivity.screenWidth / 2, ImageBrowserActivity.screenHeight / 2);
                
        	} else {
        		this.gallery.selectedImage.animateZoomTo(1.0f, ImageBrowserActivity.screenWidth / 2, ImageBrowserActivity.screenHeight / 2);
        	}
    	}
		// Returns true for every double tap, even when the selected view is not a DImageView.
		return true;
	}
}
