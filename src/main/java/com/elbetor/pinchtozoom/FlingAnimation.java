package com.elbetor.pinchtozoom;

/**
 * FlingAnimation is responsible for moving of the image. it reacts on the fling action.
 */
public class FlingAnimation implements Animation {
    private float velocityX, velocityY;
    private float factor = 0.95f;
    private float threshold = 10f;
    private FlingAnimationListener listener;

    public FlingAnimation() {}

    @Override
    public boolean update(GestureImageView view, long timeElapsed) {
        // Velocity is per second, so 16 ms at 1000 px/s moves 16 px.
        float factorDelta = timeElapsed / 1000f;

        float move_x = velocityX * factorDelta;
        float move_y = velocityY * factorDelta;

        // Decay is applied per call, not per second, so the slowdown depends on frame rate; 1000
        // becomes 950.
        velocityX *= factor;
        velocityY *= factor;

        // true while the fling is still above the threshold and should keep running
        boolean finished = (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold);

        if (listener != null) {
            listener.onMove(move_x, move_y);

            // onComplete fires after the final move, once both axes fall to the threshold or
            // below.
            if (!finished) listener.onComplete();
        }

        return finished;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
