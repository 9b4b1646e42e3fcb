/*
 * Runs the cash-slide entry on a host screen: a slide button in a root layout that opens a
 * full-screen view of tasks. That view is created lazily on first show. While it is shown, the
 * render engine's touch and the panel's curl are off, and onTouchEnabledChanged turns them back
 * on. updateIntegrationView sets the root's visibility and the button's highlight from the
 * unfinished task count and the has-new flag, and it follows most state changes. Sync messages
 * from other modules mark tasks finished or flag new tasks, which refreshPreview then acts on with
 * a reload on a worker thread. Package-install events are passed on to the registered listeners.
 */
package com.selrorix.cashslide.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushMessagePreference;

import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IScreenProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.util.function.Function;
import com.selrorix.R;
import com.selrorix.cashslide.task.TaskManager2;
import com.selrorix.cashslide.util.CashSlideDataUtil;

import java.util.HashSet;
import java.util.Set;

public class CashSlideModule extends AbstractModuleProvider implements IScreenProvider, CashSlideEventListener {

	private RelativeLayout rootLayout;

	private ResourceItem wallpaperProvider;
	private CashSlideView cashSlideView;
	private ImageView slideButton;
	
	private Logger LOG = LoggerFactory.getLogger(CashSlideModule.class);
	

	
	/**
	 * A set, so adding the same listener twice registers it once.
	 */
	private Set<PackageInstallListener> eventListeners = new HashSet<PackageInstallListener>();
	
	public final void addPackageListener(PackageInstallListener listener){
		this.eventListeners.add(listener);
	}
	
	public final void removePackageListener(PackageInstallListener listener){
		this.eventListeners.remove(listener);
	}

	/**
	 * Set by a new_cashslide sync message; refreshPreview reads it and clears it after reloading
	 * on the worker.
	 */
	private boolean hasNewCashSlide = false;

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.cashSlide;
	}

	@Override
	public final View createView(final Context context) {
		LOG.debug("createView");
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.include_cashslide_view, null);
			slideButton = (ImageView) rootLayout.findViewById(R.id.slider_button);
			slideButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The open event carries the task count as its value and is split by whether
					// the new-task flag was set, which is read before it is reset below.
					int count = TaskManager2.getInstance().getTaskCount(getContext()) ;
					IUaMap map = UaTracker.creatUaMap();
					map.append("value", count);
					if (PushMessagePreference.getInstance().isCashslideHasNew()) {
						LOG.debug("[task_ua]task_view_open_new[size={}]",count);
						UaTracker.log(UaEvent.task_view_open_new, map);
					}else{
						LOG.debug("[task_ua]task_view_open[size={}]",count);
						UaTracker.log(UaEvent.task_view_open, map);
					}
                    showCashSlide(context, false);
                    // 重置新任务标识
                    PushMessagePreference.getInstance().setCashslideHasNew(false);
                    updateIntegrationView();
				}
			});
		}
		
		updateIntegrationView();
		hideCashSlide(false,true);
		if(Function.show_cashslide.isEnable()){
			//默认显现网赚
			slideButton.setVisibility(View.INVISIBLE);
		}
		return rootLayout;
	}

	@Override
	public final void showCashSlide(Context context, boolean animation) {
		LOG.debug("showCashSlide isReload:{}",animation);
		rootLayout.setVisibility(View.VISIBLE);
		if (cashSlideView == null) {
			CashSlideView cashSlideView = new CashSlideView(context);
			cashSlideView.setWallpaperManager(this.wallpaperProvider);
			cashSlideView.setEventListener(this);
			this.cashSlideView = cashSlideView;
			rootLayout.addView(this.cashSlideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
		LOG.debug("showCashSlide1");
		if (cashSlideView != null) {
			cashSlideView.setVisibility(View.VISIBLE);
			cashSlideView.show(animation);
		}

		ProviderFactory.getRenderEngineProvider().setTouchEnabled(false);
		ProviderFactory.getPanelProvider().setCurlEnabled(false);
		if(animation){
			PushMessagePreference.getInstance().setCashslideHasNew(false);
			AlphaAnimation animationin = new AlphaAnimation(0f,1f) ;
			animationin.setDuration(500) ;
			cashSlideView.startAnimation(animationin);
		}
		LOG.debug("showCashSlide[end] Visibility:{}",cashSlideView.getVisibility());
	}
	
	private void hideCashSlide(boolean animateOnHide,boolean destroyBitmap) {
		LOG.debug("hideCashSlide animation="+animateOnHide);
		if(cashSlideView != null){
			cashSlideView.hide(animateOnHide,destroyBitmap);
		}
	}

	@Override
	public final void onTouchEnabledChanged(boolean isEnabled) {
		if (!isEnabled) {
			ProviderFactory.getRenderEngineProvider().setTouchEnabled(true);
			ProviderFactory.getPanelProvider().setCurlEnabled(true);
		}
		updateIntegrationView();
	}

	@Override
	public final Boolean getPreviewFlag(){
		return cashSlideView != null&&cashSlideView.getVisibility()==View.VISIBLE ;
	}
	
	/**
	 * A back press is consumed only while the slide view is visible: the view fades out with its
	 * bitmaps kept, a close with action back is logged, and true is returned; otherwise it returns
	 * false.
	 */
	@Override
	public final boolean isPreviewShown() {
		boolean result = true;
		LOG.info("onBackPressed");
		if (getPreviewFlag()) {
			ProviderFactory.getContext();
			hideCashSlide(true,false);
			LOG.debug("[task_ua]task_view_close[action=back]");
			UaTracker.log(UaEvent.task_view_close , UaTracker.creatUaMap().append("ua_action", "back"));
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final void openTask(Context context, CashSlideData data) {
		String type = data.getType();
		if(type.equals("app")){
			reportTaskClick(data.getId());
			Intent intent = new Intent(context,AppDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("cashSlideData", CashSlideDataUtil.cashSlideDataToBundle(data));
			context.startActivity(intent);
		    ProviderFactory.getSuicideManagerProvider().getSuicideActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

		}else if(type.equals("web")){
			reportTaskClick(data.getId());
			Intent intent = new Intent(context,AdWebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("cashSlideData", CashSlideDataUtil.cashSlideDataToBundle(data));
			context.startActivity(intent);
		    ProviderFactory.getSuicideManagerProvider().getSuicideActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
	}
	
	private void reportTaskClick(String id) {
		LOG.debug("[task_ua]task_click id={}",id);
		IUaMap map = UaTracker.creatUaMap();
		map.append("id", id);
		UaTracker.log(UaEvent.task_click, map);
	}

	@Override
	public final void setPreviewPath(String pkgName) {
		if (pkgName != null && pkgName.startsWith("package:")) {
			pkgName = pkgName.substring(8);
            LOG.debug("notifyPkgInstallEvent pkgName:{}", pkgName);
            for(PackageInstallListener listener : eventListeners){
            	listener.onPackageInstalled(pkgName);
            }
		}
	}
	

	@Override
	public void receiveSyncModule(Intent intent, String fromModule, String method) {
		LOG.debug("receiveSyncModule fromPackage:{} operation:{}",
				fromModule, method);

		super.receiveSyncModule(intent, fromModule, method);
		if ("cashSlideData_setReaded".equals(method)) {
			String id = intent.getStringExtra("id");
			if (cashSlideView != null) {
				cashSlideView.syncDataStatus(id);
			}
			TaskManager2.getInstance().markFinish(id);
		}
		if ("new_cashslide".equals(method)) {
			hasNewCashSlide = true;
		}

	}

	@Override
	public final void refreshPreview() {
		LOG.debug("cashslideOnResume");
		if(Function.show_cashslide.isEnable()){
		}else{
			if(rootLayout!=null){
				//默认不展示网赚
				rootLayout.setVisibility(View.INVISIBLE);
			}
		}
		final boolean reload = hasNewCashSlide;
		if(cashSlideView!=null &&getPreviewFlag()){
			cashSlideView.onResume();
		}
		TaskRunner.getInstance().postToWorkerDelayed(new Runnable() {
			@Override
			public void run() {
				if(reload){
					TaskManager2.getInstance().reloadData(getContext());
					hasNewCashSlide = false;
				}else{
				 	TaskManager2.getInstance().loadTasks(getContext());
				}
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						updateIntegrationView();
						
					}
				});
			}
		}, 50);
	}

	@Override
	public final void startPreview() {
	}

	@Override
	public final void stopPreview() {
		// Hides the slide view at once, without animation, with destroyBitmap true.
		getContext();
		hideCashSlide(false,true);
	}

	/**
	 * Hides the slide entry while the curl page shows the store page, and brings it back (as
	 * updateIntegrationView decides) on the way back.
	 */
	@Override
	public final void setVisible(boolean visible) {
		if (rootLayout != null) {
			rootLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			if (visible) {
				updateIntegrationView();
			}
		}
	}

	@Override
	public final void setWallpaperManager(ResourceItem wallpaperManager) {
		this.wallpaperProvider = wallpaperManager;
	}
	

	@Override
	public final BaseFragment getPreviewSize() {
		LOG.debug("createFragment");
		CashSlideFragment fragment = new CashSlideFragment();
		return fragment;
	}

	@Override
	public final String getPreviewPath() {
		return CashSlideFragment.class.getName();
	}
	
	/**
	 * Does nothing before createView. With no unfinished tasks the root is hidden, unless
	 * show_cashslide is on, in which case its visibility is left alone. Otherwise the root is
	 * shown and the button is highlighted while the new-task flag is set.
	 */
	private void updateIntegrationView(){
		if(rootLayout == null){
		}else if(TaskManager2.getInstance().getUnFinishedCount()<=0){
			if(!Function.show_cashslide.isEnable()){
				//默认隐藏网赚。
				LOG.debug("updateIntegrationView[INVISIBLE]");
				rootLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			boolean hasNew = PushMessagePreference.getInstance().isCashslideHasNew();
			LOG.debug("updateIntegrationView[VISIBLE] hasNew={}",hasNew);
			rootLayout.setVisibility(View.VISIBLE);
			// 存在拉新广告时，展示按钮高亮
			if (hasNew) {
				slideButton.setBackgroundResource(R.drawable.btn_sale_push_selector);
			}else{
				slideButton.setBackgroundResource(R.drawable.btn_sale_selector);
			}
		}
		
	}

	@Override
	public final void setPreviewVisible(final boolean flag) {
		LOG.debug("notifyHasNewCashslide isShowNew:{}",flag);
		if(flag){
			PushMessagePreference.getInstance().setCashslideHasNew(true);
		}
		sendSyncModule(new Intent(), IModuleProvider.MODULE_METHOD.sync_process,
				IStatusProvider.PROCESS_TYPE.lockscreen, "new_cashslide");

	}
	

	@Override
	public final Bitmap getPreviewBitmap() {
		return cashSlideView != null ? cashSlideView
				.getCacheBitmap() : null;
	}

	@Override
	public final boolean isPreviewReady() {
		return cashSlideView != null ? cashSlideView.isHaveImage() : false;
	}

	@Override
	public final void recyclePreview() {
		if (cashSlideView != null) {
			cashSlideView.recycleChaceBitmap();
		}
	}
}
