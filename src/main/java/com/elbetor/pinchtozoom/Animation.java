package com.elbetor.pinchtozoom;

/**
 * Interface to be implemented by all animation classes that are used for animation of view in the {@link GestureImageView} class.
 */
public interface Animation {
    /**
     * Called with elapsed milliseconds; returns true while the animation should keep running.
     */
    public boolean update(GestureImageView view, long timeElapsed);
}
