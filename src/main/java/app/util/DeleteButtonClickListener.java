/*
 * Runs the delete button of a DownloadCenterFragment as a three-way toggle on the fragment's
 * shared editing flag and adapter. The button enters select mode, leaves it again when nothing is
 * selected, or asks for confirmation before deleting what is selected. Each branch that changes
 * editing also calls updateDeleteButton, so the button's look follows the flag.
 */
package app.util;

import android.view.View;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.selrorix.R;

final class DeleteButtonClickListener implements View.OnClickListener {
	final DownloadCenterFragment fragment;

	DeleteButtonClickListener(final DownloadCenterFragment instance) {
		fragment = instance;
	}

	@Override
	public final void onClick(final View v) {
		fragment.logger.debug("[downloadcenter][deleteButton][onClick]");
		if (fragment.editing) {
			// With a selection, editing stays true until the alert is answered; the deletion
			// itself only starts from the callback.
			if (fragment.adapter.hasSelected()) {
				ListViewHelper helper = ProviderFactory
						.getAlertProvider().getAlertConfig();
				String message = fragment
						.getString(R.string.alert_confirm_delete_wallpaper);
				helper.addItems(new String[] { message });
				helper.setEmptyVisible(true);
				helper.setSelectedIndex(5);
				helper.setItemText(4,
						fragment.getResources().getString(
								R.string.alert_confirm_delete_wallpaper_neg));
				helper.setItemText(1,
						fragment.getResources().getString(
								R.string.alert_confirm_delete_wallpaper_pos));
				helper.selectItem("confirm_delete_wallpaper");
				ProviderFactory
						.getAlertProvider()
						.showAlert(0,
								helper,
								false,
								new DialogCallback() {
									@Override
									public final void onButtonClick(final int which) {
										switch (which) {
										// Only button 1, the slot given the ..._pos text above,
										// ends editing and starts deleting. Any other button, or a
										// dismiss, leaves select mode and the selection as they
										// were.
										case 1:
											fragment.editing = false;
											fragment.adapter
													.startDeleteSelected();
											fragment.updateDeleteButton(false);
											break;
										default:
											break;
										}
									}

									@Override
									public final void onDismiss() {
									}
								});
			} else {
				// An empty selection makes the click act as a cancel of select mode.
				fragment.editing = false;
				fragment.adapter.endSelectMode();
				fragment.updateDeleteButton(false);
			}
		} else {
			fragment.editing = true;
			fragment.updateDeleteButton(true);
			fragment.adapter.startSelectMode();
		}
	}
}
