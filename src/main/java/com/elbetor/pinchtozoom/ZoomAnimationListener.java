package com.elbetor.pinchtozoom;

/**
 * Zoom Animation Listener
 */
public interface ZoomAnimationListener {

	/**
	 * Callback method executed when the animation has been completed.
	 */
    public void onComplete();

    public void onZoom(float scale, float focus_x, float focus_y);

}
