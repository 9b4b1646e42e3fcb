/*
 * Defines the camera tile of the panel. It reports clicks to the server under the fixed name
 * "camera". On tap it switches the shared torch off, logs a usage event, and fires the still-image
 * camera intent through the provider's application context.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;
import com.selrorix.ui.panel.function.TorchController;

public final class CameraPanelItem extends PanelItem {
	
	public CameraPanelItem(Context context) {
		super(context);
		setIcon(context.getResources().getDrawable(
				R.drawable.panel_icon_camera_selector));
		setLabel(context.getResources().getString(R.string.panel_tool_camera));
	}

	@Override
	public final void reportClick() {
		commitOperate("", "camera");
	}

	@Override
	@SuppressLint("InlinedApi")
	public final void onItemClick() {
		
		// The torch is turned off before the camera activity is started, not after.
		TorchController.getInstance(getContext()).turnOff();
		
		IUaMap data = UaTracker.creatUaMap();
		data.append("ua_action", "camera");
		UaTracker.log(UaEvent.panel_icon_app_click, data);

		Intent i = new Intent("android.media.action.STILL_IMAGE_CAMERA");
		// The intent is started from a non-activity context, so NEW_TASK is required; CLEAR_TASK,
		// which Android applies only together with NEW_TASK, starts the camera's task afresh.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ProviderFactory.getContext().startActivity(i);
	}

	@Override
	public final String getKey() {
		return "camera";
	}

}
