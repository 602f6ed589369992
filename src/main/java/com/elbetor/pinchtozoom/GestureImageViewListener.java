package com.elbetor.pinchtozoom;

/**
 * Listener interface for {@link GestureImageView}
 */
public interface GestureImageViewListener {

    public void onPosition(float x, float y);

    public void onScale(float scale);

    public void onTouch(float x, float y);
}
