package com.elbetor.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be pinched to zoom, dragged and flung. A new picture is fitted
 * into the view whole and centred; it zooms from that size up to MAX_SCALE times, around the
 * fingers, and never moves further than its edges.
 */
public class GestureImageView extends ImageView {
	static final float MAX_SCALE = 5f;
	/** Time between two animation steps, in milliseconds. */
	static final long FRAME = 16;

	private final Matrix matrix = new Matrix();
	/** Drawable to view size when the picture just fits. */
	private float fitScale = 1f;
	/** The user's zoom on top of fitScale, 1 to MAX_SCALE. */
	private float scale = 1f;
	/** Where the middle of the picture is in the view. */
	private float centerX, centerY;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	private Animation animation;
	private long lastFrame;
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (animation == null)
				return;
			long now = SystemClock.uptimeMillis();
			boolean running = animation.update(GestureImageView.this, now - lastFrame);
			lastFrame = now;
			if (running)
				postDelayed(this, FRAME);
			else
				animation = null;
		}
	};

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling.
				animationStop();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float move_x, float move_y) {
						moveBy(move_x, move_y);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(fling);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Fits the picture whole into the view, centred, and drops the user's zoom. Does nothing
	 * until the view has a size and a picture (the ImageView constructor sets android:src
	 * before this class is set up).
	 */
	private void fit() {
		Drawable d = getDrawable();
		if (getWidth() == 0 || getHeight() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		animationStop();
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		scale = 1f;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;
		redraw();
	}

	private void moveBy(float dx, float dy) {
		if (getDrawable() == null)
			return;
		centerX += dx;
		centerY += dy;
		redraw();
	}

	/** Zooms so the point under the fingers (focusX, focusY) stays where it is. */
	private void zoomTo(float newScale, float focusX, float focusY) {
		if (getDrawable() == null)
			return;
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		float ratio = newScale / scale;
		centerX = focusX + (centerX - focusX) * ratio;
		centerY = focusY + (centerY - focusY) * ratio;
		scale = newScale;
		redraw();
	}

	private void redraw() {
		Drawable d = getDrawable();
		float s = fitScale * scale;
		float w = d.getIntrinsicWidth() * s;
		float h = d.getIntrinsicHeight() * s;
		centerX = limit(centerX, w, getWidth());
		centerY = limit(centerY, h, getHeight());
		matrix.reset();
		matrix.postScale(s, s);
		matrix.postTranslate(centerX - w / 2, centerY - h / 2);
		setImageMatrix(matrix);
	}

	/** A picture smaller than the view stays centred; a larger one keeps the view covered. */
	private static float limit(float center, float size, int viewSize) {
		if (size <= viewSize)
			return viewSize / 2f;
		return Math.max(viewSize - size / 2, Math.min(size / 2, center));
	}

	private void animationStart(Animation newAnimation) {
		animation = newAnimation;
		lastFrame = SystemClock.uptimeMillis();
		removeCallbacks(animator);
		postDelayed(animator, FRAME);
	}

	private void animationStop() {
		animation = null;
		removeCallbacks(animator);
	}
}
