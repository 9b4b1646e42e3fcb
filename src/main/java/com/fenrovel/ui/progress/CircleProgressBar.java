/*
 * Progress bar whose size is fixed to the pixel dimensions of the progress_loading1 drawable each
 * time layout parameters are set.
 */
package com.fenrovel.ui.progress;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenrovel.planting.utils.BitmapLoader;
import com.selrorix.R;

import app.util.Logger;
import app.util.LoggerFactory;

public class CircleProgressBar extends ProgressBar {

	private Context context;
	public void init(Context context) {
		this.context = context;
	}

	private Logger log = LoggerFactory.getLogger(CircleProgressBar.class);
	public CircleProgressBar(Context context) {
		super(context);
		init(context);
	}
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		log.info("CircleProgressBar init");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, BitmapFactory.Options reports outWidth and outHeight
		// without allocating pixels, so this measures the image cheaply.
		options.inJustDecodeBounds = true;
		BitmapLoader.decodeResource(context.getResources(), R.drawable.progress_loading1, options);
		// Both sides of the passed params are overwritten before they reach the superclass, so any
		// size from XML or from the caller is replaced.
		params.height = options.outHeight;
		params.width = options.outWidth;
		log.info("CircleProgressBar --> height:" + params.height + "; width:" + params.width);
		super.setLayoutParams(params);
	}
}
