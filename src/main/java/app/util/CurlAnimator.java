/*
 * Moves a curl position from a start point to a target over a duration, 300 ms by default. A
 * caller starts it, calls stepAnimation each frame until it returns true, then calls
 * finishAnimation, since stepping stops short of the exact target.
 */
package app.util;

import android.graphics.PointF;
import android.util.Log;

import com.selrorix.ui.curl.CurlState;

public final class CurlAnimator {
	private long duration = 300;
	private PointF startPoint = new PointF();
	private PointF endPoint = new PointF();
	private long startTime;
	private CurlState curlView;

	private PanelState listener;

	public CurlAnimator(CurlState curlView, PanelState listener) {
		this.curlView = curlView;
		this.listener = listener;
	}

	/**
	 * Times from now and hands the mode to the panel listener; both points are copied into this
	 * animator's own fields.
	 */
	public void start(final PointF point, PointF endPoint, int mode) {
		startTime = System.currentTimeMillis();
		startPoint.set(point);
		this.endPoint.x = endPoint.x;
		this.endPoint.y = endPoint.y;
		listener.setMode(mode);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void resetDuration() {
		this.duration = 300;
	}

	/**
	 * Lets a caller restart from a point with its own start time instead of the clock.
	 */
	public void setStartPoint(PointF startPoint, long startTime) {
		this.startPoint.set(startPoint);
		this.startTime = startTime;
	}

	public void setTargetPoint(PointF point, float endX) {
		endPoint.set(point);
		endPoint.x = endX;
	}

	/**
	 * Moves the curl along an eased path; returns true once the duration has passed.
	 */
	public boolean stepAnimation() {
		long currentTime = System.currentTimeMillis();
		if (currentTime < startTime + duration) {
			// With 300 ms and 150 ms elapsed, time is 0.5 and lineRate is 1 - 2 * 0.125 = 0.75, so
			// the curl is three quarters along; movement slows near the end.
			float time = 1 - ((float) (currentTime - startTime)) / duration;
			float lineRate = 1 - (3 - 2 * time) * time * time * time;
			curlView.setX(startPoint.x + (endPoint.x - startPoint.x) * lineRate);
			curlView.setY(startPoint.y + (endPoint.y - startPoint.y) * lineRate);
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Puts the curl on the target point; returns true if it was already there.
	 */
	public boolean  finishAnimation(){
		if (curlView.getY() == endPoint.y && curlView.getX() == endPoint.x) {
				Log.e("","updateCurlPos finish true");
				
				return true;
			} else {
				curlView.setY(endPoint.y);
				curlView.setX(endPoint.x);
				Log.e("","updateCurlPos finish false");
				return false;
			}
	}
}
