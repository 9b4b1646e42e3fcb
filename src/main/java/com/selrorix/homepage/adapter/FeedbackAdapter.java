/*
 * Shows a feedback conversation from a cursor, drawing each row as either an official reply or a
 * user message. newView inflates the row and caches its child views in a FeedbackHolder set as the
 * view's tag; bindView reads the holder back, fills it from the cursor and attaches a long-press
 * menu. The menu copies the row's text to the clipboard or deletes the message through the
 * PushDataStore obtained in the constructor. bindView reads columns 0 (id), 2 (text) and 3 (sender
 * type) by index, and "_waiting" and "_success" by name.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.PushDataStore;
import com.selrorix.R;

public class FeedbackAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	
	private PushDataStore feedbackStore;
	
	@Override
	public View newView(final Context context, Cursor cursor, ViewGroup parent) {
		final View view = inflater.inflate(
				R.layout.inc_feedback_item, null);
		final FeedbackHolder feedbackHolder = new FeedbackHolder();
		feedbackHolder.userContainer = view.findViewById(R.id.feedback_user_id);
		feedbackHolder.officialContainer = view
				.findViewById(R.id.feedback_official_id);
		feedbackHolder.loadingImage = (ImageView) view
				.findViewById(R.id.feedback_loading_image);
		feedbackHolder.failedImage = (ImageView) view
				.findViewById(R.id.feedback_failed_image);
		feedbackHolder.officialText = (TextView) view
				.findViewById(R.id.official_text);
		feedbackHolder.userText = (TextView) view.findViewById(R.id.user_text);
		feedbackHolder.userHideImage = (ImageView) view
				.findViewById(R.id.user_hide_image);
		feedbackHolder.officialHideImage = (ImageView) view
				.findViewById(R.id.official_hide_image);

		view.setTag(feedbackHolder);
		return view;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		FeedbackHolder feedbackHolder = (FeedbackHolder) view.getTag();
		
		// Views created without a holder tag are left unbound.
		if(feedbackHolder == null){
			return;
		}
		String ty = cursor.getString(3);
		
		feedbackHolder.id = cursor.getString(0);
		
		// Type "1" shows the official container and "0" the user container; null or any other
		// value changes neither, so the row keeps what its previous binding showed.
		if (ty != null && "1".equals(ty)) {
			feedbackHolder.official = true;
			feedbackHolder.userContainer.setVisibility(View.GONE);
			feedbackHolder.officialContainer.setVisibility(View.VISIBLE);
			feedbackHolder.officialText.setText(cursor.getString(2));
		} else if (ty != null && "0".equals(ty)) {
			feedbackHolder.official = false;
			feedbackHolder.officialContainer.setVisibility(View.GONE);
			feedbackHolder.userContainer.setVisibility(View.VISIBLE);
			String waiting = cursor.getString(cursor.getColumnIndex("_waiting"));
			String success = cursor.getString(cursor
					.getColumnIndex("_success"));

			// A waiting value of "0" means the send has settled: success "1" hides both indicators
			// and any other value shows the failed icon. Otherwise the loading animation starts,
			// and its visibility is left as it was.
			if (feedbackHolder.loadingImage != null && waiting != null
					&& "0".equals(waiting)) {
				if ("1".equals(success)) {
					feedbackHolder.loadingImage.setVisibility(View.GONE);
					feedbackHolder.failedImage.setVisibility(View.GONE);
				} else {

					feedbackHolder.loadingImage.setVisibility(View.GONE);
					feedbackHolder.failedImage.setVisibility(View.VISIBLE);

				}
			} else {
				startAnim(feedbackHolder.loadingImage);
			}
			feedbackHolder.userText.setText(cursor.getString(2));
		}

		view.setClickable(true);

		// Long press offers copy (item 1) and delete (item 4); the ids match the cases in
		// onButtonClick.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public final boolean onLongClick(final View clickedView) {
				ListViewHelper helper = ProviderFactory.getAlertProvider().getAlertConfig();

				helper.addItem(context.getString(R.string.feedbacktitle));
				helper.addItems(new String[] { context
						.getString(R.string.feedback_ask) });

				helper.setEmptyVisible(true);

				helper.setSelectedIndex(5);

				helper.setItemText(1, context.getString(R.string.copy));
				helper.setItemText(4, context.getString(R.string.delete));

        		helper.selectItem("feedback_edit");
				ProviderFactory.getAlertProvider().showAlert(0, helper, false, new DialogCallback() {

					@Override
					public final void onButtonClick(int selectIndex) {
						// The holder is read from the clicked view when the menu item is chosen,
						// so it reflects that view's latest binding.
						FeedbackHolder feedbackHolder = (FeedbackHolder) clickedView
								.getTag();
						switch (selectIndex) {
						case 1:
							String to_copy = "";
							if (feedbackHolder.official) {
								to_copy = feedbackHolder.officialText.getText()
										.toString();
							} else {
								to_copy = feedbackHolder.userText.getText()
										.toString();
							}

							// Below API 11 the old text clipboard is used; newer versions use
							// the content clipboard with a plain text clip.
							if (android.os.Build.VERSION.SDK_INT < 11) {
								ClipboardManager clip = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(to_copy);
							} else {
								android.content.ClipboardManager clip = (android.content.ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setPrimaryClip(android.content.ClipData.newPlainText("", to_copy));
							}
							break;
	
						case 4:
						    // The id was stored from cursor column 0 when the row was bound.
						    String id=feedbackHolder.id;
						    feedbackStore.deletePush(id);
							break;

						default:
							break;
						}

					}

					@Override
					public final void onDismiss() {

					}

				});
				// Returning false reports the long press as not consumed.
				return false;
			}

		});
	}
	
	/**
	 * The view's background must be an AnimationDrawable, or the cast throws; a null view is
	 * skipped.
	 */
	private void startAnim(View anim) {
		if (anim != null) {
			AnimationDrawable drawable = (AnimationDrawable) (anim
					.getBackground());
			drawable.start();
		}
	}

	public final class FeedbackHolder {
		private View userContainer;
		private ImageView loadingImage;
		private ImageView failedImage;
		private TextView userText;
		private boolean official;
		private View officialContainer;
		private ImageView userHideImage;
		private TextView officialText;
		private ImageView officialHideImage;
		private String id;
	}

	public FeedbackAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The store used for deletes comes from the database provider's migrator.
		feedbackStore = ProviderFactory.getDatabaseProvider().getDbMigrator();
	}

}
