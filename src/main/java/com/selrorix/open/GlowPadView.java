package com.selrorix.open;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrorix.R;

/**
 * Lock screen unlock ring: a handle in the middle that the user drags onto one of the targets
 * placed around it (unlock to the right, camera at the top, phone to the left, messages at the
 * bottom). Dropping the handle on a target reports that target's index.
 */
public class GlowPadView extends View {

	/**
	 * Told when the handle is grabbed and released and when a target is reached.
	 */
	public interface OnTriggerListener {
		public void onGrabbed(View v, int handle);

		public void onReleased(View v, int handle);

		public void onTrigger(View v, int target);

		public void onGrabbedStateChange(View v, int handle);

		public void onFinishFinalAnimation();

		public void onFlingUp();
	}

	private static final int[] TARGET_RESOURCES = { R.drawable.open_ic_lockscreen_unlock,
			R.drawable.open_ic_lockscreen_photo, R.drawable.open_ic_lockscreen_phone,
			R.drawable.open_ic_lockscreen_message };

	private final Drawable[] targets = new Drawable[TARGET_RESOURCES.length];
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable handle;
	private OnTriggerListener onTriggerListener;
	private boolean grabbed = false;
	private boolean paused = false;
	private float handleX;
	private float handleY;
	private float downY;

	public GlowPadView(Context context) {
		this(context, null);
	}

	public GlowPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < TARGET_RESOURCES.length; i++) {
			targets[i] = context.getResources().getDrawable(TARGET_RESOURCES[i]);
		}
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		ringPaint.setColor(0x80FFFFFF);
		handle = context.getResources().getDrawable(R.drawable.open_ic_lockscreen_handle);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		this.onTriggerListener = listener;
	}

	/**
	 * The drawable resource of a target, or 0 for an index with no target.
	 */
	public int getResourceIdForTarget(int index) {
		return index >= 0 && index < TARGET_RESOURCES.length ? TARGET_RESOURCES[index] : 0;
	}

	/**
	 * Drops any grab in progress and puts the handle back in the middle.
	 */
	public void reset(boolean animate) {
		if (grabbed) {
			grabbed = false;
			if (onTriggerListener != null) {
				onTriggerListener.onGrabbedStateChange(this, 0);
			}
		}
		handleX = centerX();
		handleY = centerY();
		invalidate();
		if (onTriggerListener != null) {
			onTriggerListener.onFinishFinalAnimation();
		}
	}

	public void onPause() {
		paused = true;
		reset(false);
	}

	public void onResume() {
		paused = false;
	}

	private float centerX() {
		return getWidth() / 2f;
	}

	private float centerY() {
		return getHeight() / 2f;
	}

	private float handleRadius() {
		return 32 * getResources().getDisplayMetrics().density;
	}

	private float ringRadius() {
		return Math.min(getWidth(), getHeight()) / 2f - handleRadius();
	}

	private float targetX(int index) {
		return centerX() + ringRadius() * (float) Math.cos(index * Math.PI / 2);
	}

	private float targetY(int index) {
		return centerY() - ringRadius() * (float) Math.sin(index * Math.PI / 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		handleX = w / 2f;
		handleY = h / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (grabbed) {
			canvas.drawCircle(centerX(), centerY(), ringRadius(), ringPaint);
			for (int i = 0; i < targets.length; i++) {
				drawCentred(canvas, targets[i], (int) targetX(i), (int) targetY(i));
			}
		}
		drawCentred(canvas, handle, (int) handleX, (int) handleY);
	}

	/**
	 * Draws the drawable at its own size, centred on x, y.
	 */
	private static void drawCentred(Canvas canvas, Drawable drawable, int x, int y) {
		int halfWidth = drawable.getIntrinsicWidth() / 2;
		int halfHeight = drawable.getIntrinsicHeight() / 2;
		drawable.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (paused) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (Math.hypot(event.getX() - centerX(), event.getY() - centerY()) > handleRadius()) {
				return false;
			}
			grabbed = true;
			downY = event.getY();
			moveHandle(event.getX(), event.getY());
			if (onTriggerListener != null) {
				onTriggerListener.onGrabbed(this, 1);
				onTriggerListener.onGrabbedStateChange(this, 1);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (grabbed) {
				moveHandle(event.getX(), event.getY());
			}
			return grabbed;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!grabbed) {
				return false;
			}
			int target = event.getAction() == MotionEvent.ACTION_UP ? findTarget(event.getX(), event.getY()) : -1;
			if (onTriggerListener != null) {
				onTriggerListener.onReleased(this, 1);
				if (target >= 0) {
					onTriggerListener.onTrigger(this, target);
				} else if (downY - event.getY() > ringRadius()) {
					onTriggerListener.onFlingUp();
				}
			}
			reset(false);
			return true;
		default:
			return grabbed;
		}
	}

	private void moveHandle(float x, float y) {
		float dx = x - centerX();
		float dy = y - centerY();
		float distance = (float) Math.hypot(dx, dy);
		float limit = ringRadius();
		if (distance > limit && distance > 0) {
			dx = dx * limit / distance;
			dy = dy * limit / distance;
		}
		handleX = centerX() + dx;
		handleY = centerY() + dy;
		invalidate();
	}

	/**
	 * The index of the target under the point, or -1 when no target is close enough.
	 */
	private int findTarget(float x, float y) {
		for (int i = 0; i < targets.length; i++) {
			if (Math.hypot(x - targetX(i), y - targetY(i)) < handleRadius()) {
				return i;
			}
		}
		return -1;
	}
}
