package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.fenrovel.component.provider.impl.LifecycleGuard;

/**
 * Loading dialog with a spinner: onCreate shows it, onPause and onDestroy close it, and it is
 * active while it shows. The context must be an activity.
 */
final class AlertView implements LifecycleGuard {
	private final Dialog dialog;

	AlertView(Context context, int iconId) {
		this.dialog = new Dialog(context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setContentView(new ProgressBar(context));
	}

	@Override
	public void onCreate() {
		this.dialog.show();
	}

	@Override
	public void onDestroy() {
		this.dialog.dismiss();
	}

	@Override
	public void onPause() {
		this.dialog.dismiss();
	}

	@Override
	public boolean isActive() {
		return this.dialog.isShowing();
	}
}
