/*
 * Base for pull-down header and footer views: each shows a contentView inflated by the subclass at
 * an adjustable height and keeps an int state.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbstractPullDownListViewHeader extends LinearLayout {
	protected LinearLayout contentView;
	/**
	 * Starts at -1, so a first setState(0) is never taken for a repeat.
	 */
	protected int state = -1;

	public AbstractPullDownListViewHeader(Context context) {
		super(context);
	}

	public AbstractPullDownListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract void initView(Context context);

	protected abstract int getViewContentHeigth();

	public abstract void setState(int state);

	public int getState() {
		return state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, and contentView must already have been set by initView.
		if (height < 0) {
			height = 0;
		}
		LayoutParams localLayoutParams = (LayoutParams) contentView.getLayoutParams();
		localLayoutParams.height = height;
		contentView.setLayoutParams(localLayoutParams);
	}

	public int getVisiableHeight() {
		return contentView.getHeight();
	}

}
