/*
 * Callback interface through which a move reports its horizontal and vertical amounts in onMove.
 */
package com.elbetor.pinchtozoom;

public interface MoveAnimationListener {

    public void onMove(float move_x, float move_y);

}
