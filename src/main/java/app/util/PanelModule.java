/*
 * Connects the panel to the host's module and widget callbacks by delegating to one
 * PanelController. createWidgetView obtains the controller and its view. showWidget releases the
 * controller and drops it along with the saved context, and onDestroy calls showWidget, so
 * destroying the module also releases the controller. Every other widget callback except
 * resumeWidget does nothing while no controller exists.
 */
package app.util;

import android.content.Context;
import android.view.View;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.WidgetProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.BitmapProvider;

public final class PanelModule
		extends AbstractModuleProvider implements
		WidgetProvider {

	private PanelController panelController;
	private Context context;
	
	
	@Override
	public final IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.panel;
	}


	@Override
	protected final void onDestroy() {
		super.onDestroy();
		
		showWidget();
	}

	@Override
	public final void setCurlEnabled(final boolean enabled) {
		// The change is posted to the main thread; disabling also closes an open panel.
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (panelController != null) {
					panelController.setCanOpen(enabled);
					if (!enabled) {
						panelController.close();
					}
				}				
			}
		});
	}

	@Override
	public final void hideWidget() {
		if (panelController != null) {
			panelController.close();
		}
	}




	@Override
	public final View createWidgetView(Context context) {
		this.context = context;
		View view = null;
		// Returns null and keeps no controller when the module is disabled or absent.
		if(isEnable() && isExist()){
			panelController = PanelController.getInstance(this.context);
			panelController.setCanOpen(true);
			view = panelController.getPanelView();
		}
		
		return view;
	}

	@Override
	public final void showWidget() {
		this.context = null;
		if (panelController != null) {
			panelController.release();
			panelController = null;
		}
	}

	@Override
	public final void setWidgetListener(BitmapProvider bitmapProvider) {
		if (panelController != null) {
			panelController.setBitmapProvider(bitmapProvider);
		}
	}

	@Override
	public final void pauseWidget() {
		if (panelController != null) {
			panelController.requestBitmap();
		}
	}

	@Override
	public final boolean isWidgetVisible() {
		if (panelController != null ) {
			// Returns whatever the controller's onBackPressed reports, or false when there is no
			// controller.
			return panelController.onBackPressed();
		} else {
			return false;
		}
	}

	@Override
	public final void resumeWidget() {
		// Only sets the panel-has-new flag and does not touch the controller.
		PushMessagePreference.getInstance().setPanelHasNew(true);
	}

	@Override
	public final void hideCurlPage() {
		if (panelController != null) {
			panelController.refreshViews();
		}
	}

	@Override
	public final boolean isWidgetReady() {
		if (panelController != null) {
			if (panelController.isPanelShowing()) {
				return true;
			}
		}
		return false;
	}
	
	
}
