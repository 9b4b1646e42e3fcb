/*
 * Shows the state of a wallpaper update as one of five sub-layouts inside an inflated panel.
 * changeStatus stores a numeric status and, for 101 to 105, makes exactly one sub-layout visible
 * and hides the other four. Three of those states then fade the whole panel out and hide it. The
 * setters fill the text fields, and setProgress first switches to the download-info state.
 */
package com.selrorix.ui.curl.update;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;

public class DownloadInfo extends RelativeLayout {

	private TextView progressText;
	private TextView typeText;
	private TextView sizeText;
	private ImageView closeButton;
	private View queryLayout;
	private View downloadInfoLayout;
	private View notHaveUpdateLayout;
	private View downloadingUpdateLayout;
	private View updatingFinishLayout;
	private TextView countText;
	private Animation fadeAnimation;

	public DownloadInfo(Context context) {
		super(context);
		inflate(context, R.layout.inc_download_wallpaper_progress, this);
		progressText = (TextView) findViewById(R.id.download_progress_text);
		sizeText = (TextView) findViewById(R.id.download_size);
		typeText = (TextView) findViewById(R.id.updating_type);
		closeButton = (ImageView) findViewById(R.id.cancel_download_close);
		queryLayout = findViewById(R.id.query_download_layout);
		downloadInfoLayout = findViewById(R.id.download_info_layout);
		notHaveUpdateLayout = findViewById(R.id.not_have_update_layout);
		downloadingUpdateLayout = findViewById(R.id.is_downloading_update_layout);
		updatingFinishLayout = findViewById(R.id.updating_finish_layout);
		countText = (TextView) findViewById(R.id.download_count);
		// Fades alpha from 1 to 0 over 500 ms after a 500 ms delay, so a fading state hides the
		// panel about one second after it is set; the end listener sets the whole view GONE, not
		// just the sub-layout.
		fadeAnimation = new AlphaAnimation(1f, 0f);
		fadeAnimation.setStartOffset(500);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
	}

	public void setCloseOnclick(OnClickListener l) {
		closeButton.setOnClickListener(l);
	}

	public void setType(String t) {
		typeText.setText(t);
	}

	/**
	 * Puts the size after the in_all string and before MB, so "3.5" shows as that string followed
	 * by 3.5MB.
	 */
	public void setSize(String size) {
		StringBuilder sb = new StringBuilder();
		sb.append(getResources().getString(R.string.in_all));
		sb.append(size);
		sb.append("MB");
		sizeText.setText(sb.toString());
	}

	public void setProgress(String progress) {
		// Switches only when needed, so repeated progress updates don't redo the visibility
		// changes.
		if (getStatus()!= 102) {
			changeStatus(102);
		}
		progressText.setText(progress);
	}

	public void setDownloadCount(int count){
		// Concatenates with an empty string so the int is shown as text and not taken as a string
		// resource id.
		countText.setText("" + count);
	}

	/**
	 * Starts at 0, which matches no branch of changeStatus.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void changeStatus(int status) {
		// Stored before the checks, so any other value is kept and returned by getStatus but
		// changes no layout.
		this.status = status;
		if (status == 101) {
			downloadingUpdateLayout.setVisibility(View.GONE);
			downloadInfoLayout.setVisibility(View.GONE);
			updatingFinishLayout.setVisibility(View.GONE);
			notHaveUpdateLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.VISIBLE);
			// Only the 101 state logs an event, once per call.
			UaTracker.log(UaEvent.curlpage_update_manual, null);
		} else if (status == 102) {
			downloadingUpdateLayout.setVisibility(View.GONE);
			updatingFinishLayout.setVisibility(View.GONE);
			notHaveUpdateLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.GONE);
			downloadInfoLayout.setVisibility(View.VISIBLE);
		} else if (status == 103) {
			downloadingUpdateLayout.setVisibility(View.GONE);
			updatingFinishLayout.setVisibility(View.GONE);
			notHaveUpdateLayout.setVisibility(View.VISIBLE);
			queryLayout.setVisibility(View.GONE);
			downloadInfoLayout.setVisibility(View.GONE);
			// States 103, 104 and 105 each start the fade, so the panel hides itself after showing
			// them.
			startAnimation(fadeAnimation);
		} else if (status == 104) {
			downloadingUpdateLayout.setVisibility(View.GONE);
			updatingFinishLayout.setVisibility(View.VISIBLE);
			notHaveUpdateLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.GONE);
			downloadInfoLayout.setVisibility(View.GONE);
			startAnimation(fadeAnimation);
		} else if(status == 105){
			downloadingUpdateLayout.setVisibility(View.VISIBLE);
			updatingFinishLayout.setVisibility(View.GONE);
			notHaveUpdateLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.GONE);
			downloadInfoLayout.setVisibility(View.GONE);
			startAnimation(fadeAnimation);
		}
	}
}
