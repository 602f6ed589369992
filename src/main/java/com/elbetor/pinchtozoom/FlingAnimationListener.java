package com.elbetor.pinchtozoom;

/**
 * Interface used for moving of the image when Animation based on the Fling value. see {@link FlingAnimation} for details
 */
public interface FlingAnimationListener {

    /**
     * Called after the last onMove, when the fling stops.
     */
    public void onComplete();

    public void onMove(float move_x, float move_y);

}
