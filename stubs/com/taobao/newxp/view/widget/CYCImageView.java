package com.taobao.newxp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the image view of an ad page.
 */
public class CYCImageView extends ImageView {

	public CYCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
