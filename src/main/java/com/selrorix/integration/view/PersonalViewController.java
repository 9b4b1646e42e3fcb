package com.selrorix.integration.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.Startable;
import com.fenrovel.component.provider.PreparableProvider;
import com.selrorix.R;
import com.selrorix.integration.js.JsBrowserCaller;
import com.selrorix.integration.support.client.TimerPreloadManager;

import app.util.Logger;
import app.util.LoggerFactory;

public class PersonalViewController extends AbstractModuleProvider implements
		Startable, PreparableProvider {
	private Logger log = LoggerFactory.getLogger(PersonalViewController.class);
	boolean visible = false;
	private PersonalView personalView;
	private RelativeLayout container;

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.personal;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
			ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(
					ISelrorixTask.SelrorixTaskType.JsReloginTask,
					new JsBrowserCaller.JsReloginTaskFactory());
			ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(
					ISelrorixTask.SelrorixTaskType.TimerPreloadTask,
					new TimerPreloadManager.TimerPreloadTaskFactory());
		}
	}

	@Override
	protected void onStop() {
		release();
		super.onStop();
	}

	@Override
	public final void prepare() {
		log.info("[performWebViewBack()]");
		if (this.personalView != null)
			this.personalView.performWebViewBack();
	}

	@Override
	public final boolean isPrepared() {
		return this.personalView != null && this.personalView.getVisibility()== View.VISIBLE;
	}

	@Override
	public final void hide() {
		log.debug("[hide()]");
		if (this.personalView != null && this.visible) {
			final Context context = ProviderFactory.getContext();
			final PersonalView view = this.personalView;
			log.debug("[hide(..)] [view:{}]", view);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.bottom_to_top_slide_out);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					PersonalViewController.this.visible = false;
					view.setVisibility(View.GONE);
					ProviderFactory.getRenderEngineProvider().setTouchEnabled(true);
				}
			});
			view.startAnimation(animation);
			view.onViewHide();

		}
	}

	@Override
	public final void show() {
		final Context context = ProviderFactory.getContext();
		final PersonalView view = this.personalView;
		log.debug("[show(..)] [view:{}]", view);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.top_to_bottom_slide_in);

		this.visible = true;
		view.setVisibility(View.VISIBLE);
		ProviderFactory.getRenderEngineProvider().setTouchEnabled(false);
		view.startAnimation(animation);

		view.refreshDrawableState();

		view.onViewShow();
	}

	@Override
	public final View createView(Context context) {
		this.container = new RelativeLayout(context);
		this.personalView = new PersonalView(context);
		this.personalView.setSwitchablePanel(this);
		this.personalView.setVisibility(View.GONE);
		this.container.addView(this.personalView, new RelativeLayout.LayoutParams(-1, -1));
		return this.container;
	}

	@Override
	public final void release() {
		if (this.container != null) {
			if (this.personalView != null) {
				this.personalView.onViewRemoved();
				this.container.removeView(this.personalView);
				this.personalView = null;
			}
			this.container = null;
		}
	}
}
