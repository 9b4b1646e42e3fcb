/*
 * Pull-to-refresh header for the daily list. Its content starts at zero height and grows through
 * the base class's setVisiableHeight. setState flips an arrow and swaps the prompt between the
 * pull text and the release text.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorix.R;

public class DailyListViewHeader extends AbstractPullDownListViewHeader {
	private ImageView arrowImage;
	private TextView descriptionText;
	private Animation releaseAnimation;
	private Animation pullAnimation;

	private final int defaultState = 0;

	public DailyListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public DailyListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_daily_header, null);
		addView(contentView, lp);
		// Bottom gravity keeps the content aligned to the bottom edge while the header's height
		// changes.
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
		descriptionText = (TextView) findViewById(R.id.tv_description);

		releaseAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Zero duration with fill-after makes the arrow flip at once and stay turned;
		// pullAnimation turns it back from -180 to 0.
		releaseAnimation.setDuration(0);
		releaseAnimation.setFillAfter(true);

		pullAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		pullAnimation.setDuration(0);
		pullAnimation.setFillAfter(true);
	}

	@Override
	public void setState(int state) {
		// A repeated state returns early, so the arrow animation does not restart. The initial -1
		// means the first 0 or 1 always takes effect.
		if (state == this.state) {
			return;
		}

		// 0: pull to refresh, 1: release to refresh
		switch (state) {

		case 0:
			arrowImage.startAnimation(pullAnimation);
			descriptionText.setText(R.string.pull_to_refresh);
			break;
		case 1:
			arrowImage.startAnimation(releaseAnimation);
			descriptionText.setText(R.string.release_to_refresh);
			break;
		// Other values change nothing on screen but are still stored below.
		default:
			break;
		}
		this.state = state;
	}

	@Override
	protected int getViewContentHeigth() {
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.daily_refresh_header);
		return headerLayout.getHeight();
	}
}
