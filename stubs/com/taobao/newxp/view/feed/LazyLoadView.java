package com.taobao.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: a container that tells a
 * listener each time it is measured, so its content can be built once its width is known.
 */
public class LazyLoadView extends FrameLayout {

	/** Told the measure specs of every measure. */
	public interface OnMeasuredListener {
		void onMeasured(int widthMeasureSpec, int heightMeasureSpec);
	}

	private OnMeasuredListener measuredListener;

	public LazyLoadView(Context context) {
		super(context);
	}

	public void setMeasuredListener(OnMeasuredListener listener) {
		this.measuredListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measuredListener != null) {
			measuredListener.onMeasured(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
