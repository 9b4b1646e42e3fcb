/*
 * Back button handler for FeedbackFragment that calls onBackPressed on its activity, which must be
 * a HomePageActivity or the cast fails.
 */
package app.util;

import android.view.View;

import com.selrorix.homepage.HomePageActivity;

final class FeedbackBackListener implements View.OnClickListener
{

	final FeedbackFragment fragment;

	FeedbackBackListener(FeedbackFragment feedbackfragment)
	{
		fragment = feedbackfragment;
	}

	public void onClick(View view)
	{
		((HomePageActivity)fragment.getActivity()).onBackPressed();
	}
}
