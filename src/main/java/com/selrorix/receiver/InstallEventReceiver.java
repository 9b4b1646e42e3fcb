/*
 * Handles package install, removal and replacement broadcasts. The receiver copies only the
 * intent's data string, action and component into an InstallEventReceiverTask and hands it to the
 * task service, where the work runs; InstallEventReceiverTaskCreator rebuilds the task from its
 * Bundle. On PACKAGE_ADDED the task logs analytics, passes the data string to the cash-slide
 * provider, removes stored ad-download and Google-jump entries, may start a just-installed
 * wallpaper package, may trigger a Huawei set-wallpaper service, and hands tracked installs to
 * CheckOpenApkTask. Removals and unknown actions end by stopping the task service.
 */
package com.selrorix.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.util.function.Product;
import com.fenrovel.wallpaper.support.WallpaperStateFiles;

import app.util.AdDownloadParams;
import app.util.InstallPreference;
import app.util.JumpToGooglePreference;
import app.util.Logger;
import app.util.LoggerFactory;

public class InstallEventReceiver extends SelrorixBroadcastReceiver {
  private static Logger log = LoggerFactory.getLogger(InstallEventReceiver.class);

  @Override
  public final void handleReceive(Context inContext, Intent inIntent) {
    log.info("[InstallEventReceiver]" + "Action: " + inIntent.getAction() + " " + inIntent.getDataString());
    String dataString = inIntent.getDataString();
    String action = inIntent.getAction();
    // The component string travels with the task only to be logged.
    String component = inIntent.getComponent().toString();
    ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(), new InstallEventReceiverTask(dataString, action, component));
  }

  /**
   * A null Bundle yields null instead of a task; the keys must match those written in getTaskData.
   */
  public static final class InstallEventReceiverTaskCreator extends AbstractTaskAdapter2 {
    @Override
    public final ISelrorixTask createTask(Bundle bundle) {
      InstallEventReceiverTask myTask = null;
      if (bundle != null) {  
          String dataString = bundle.getString("dataString");
          String action = bundle.getString("action");
          String component = bundle.getString("component");
          myTask = new InstallEventReceiverTask(dataString, action, component);  
      }
      return myTask;
    }
  }

  private static class InstallEventReceiverTask extends AbstractSelrorixTask {
    private static final long ONE_HOUR = 3600000L;
    private String dataString;
    private String action;
    private String component;

    InstallEventReceiverTask(String dataString, String action, String component) {
      this.dataString = dataString;
      this.action = action;
      this.component = component;
    }

    /**
     * One branch runs per action. Only PACKAGE_REMOVED and unknown actions set clearWallpaper,
     * which stops the task service at the end; added and replaced packages leave it running,
     * although startWallpaperActivity may stop it after a delay.
     */
    public void run(Context context) {
      boolean clearWallpaper = false;

      log.debug("dataString={},action={},component={}", this.dataString, this.action, this.component);
      if ("android.intent.action.PACKAGE_ADDED".equals(this.action)) {
        log.info("name: " + this.dataString);
        // The data string must equal the base package exactly, so packages that merely share the
        // prefix do not log this event.
        if ((Product.solo.isEnable()) && ("package:com.selrorix".equals(this.dataString))) {
          UaTracker.log(UaEvent.solo_download_selrorix, null);
        }
        ProviderFactory.getCashSlideProvider().setPreviewPath(this.dataString);
        wallpaperAdInstall(context, this.dataString);
        startWallpaperActivity(context, this.dataString);
        if (Product.huawei.isEnable()) {
          handleHuaweiXiaobaoInstallEvent(context);
        }
        handleApkInstall();
      } else if ("android.intent.action.PACKAGE_REMOVED".equals(this.action)) {
        log.info("name: "+this.dataString);
        clearWallpaper = true;
      } else if ("android.intent.action.PACKAGE_REPLACED".equals(this.action)) {
        log.info("[InstallEventReceiver] name: "+this.dataString+",componentname:"+this.component);
        startWallpaperActivity(context, this.dataString);
      } else {
        clearWallpaper = true;
      }
      if (clearWallpaper)
        ProviderFactory.getTaskServiceProvider().killSelfService(ProviderFactory.getContext());
    }
    
	/**
	 * Looks up a pipe-separated record keyed by the full data string, package: prefix included,
	 * and removes it so it is handled once. For a record 12|x|34 the depend-wallpaper id is 12 and
	 * the ad id is 34; both are only logged, and the record must have at least three fields since
	 * field 2 is read directly.
	 */
	private void wallpaperAdInstall(Context context, String dataString) {
		String ad_download_params = AdDownloadParams.getInstance().getString(dataString, null);
		log.info("ad_download_params:{}", ad_download_params);
		if (ad_download_params != null) {
			AdDownloadParams.getInstance().removeKey(dataString);
			log.info("devuser-------------install-dependwallpaper:{}", ad_download_params);
			String[] downloadParams = ad_download_params.split("\\|");
			String dependWallpaperId = downloadParams[0];
			log.info("devuser-------------install-dependwallpaperid:{}", dependWallpaperId);
			String wallpaperAdId = downloadParams[2];
			log.info("devuser-------------install-wallpaperAdId:{}", wallpaperAdId);
		} else {
			log.info("ad_package_name_install:{}", dataString);
		}
	}
    
    /**
     * Strips through the first colon, so package:com.x.y becomes com.x.y, the key CheckOpenApkTask
     * also uses. Only a package marked waiting is handled: it is set to notWaiting, its source
     * action and wallpaper id are read before clearInstallState runs, the install-end event is
     * logged, and the first open check is scheduled three minutes later.
     */
    private void handleApkInstall(){
    	try {
    		String packageName = dataString.substring(dataString.indexOf(":") + 1);
    		InstallPreference instance = InstallPreference.getInstance();
    		if (instance.getPackageWaitingInstall(packageName).equals("waiting")) {
    			instance.setPackageWaitingInstall(packageName, "notWaiting");
    			String fromAction = instance.getFromAction(packageName);
    			String id = instance.getWallpaperId(packageName);
    			instance.clearInstallState(packageName);

    			log.info("[UaTracker] apk_download_install_end={},{},{}", packageName, fromAction, id);

    			UaTracker.log(UaEvent.apk_download_install_end,UaTracker.creatUaMap().append("ua_action", fromAction).append("id", id)); 
    			CheckOpenApkTask checkTask = new CheckOpenApkTask(3*60*1000,id,packageName,fromAction);
    			ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(), checkTask);
    		}
    	} catch (Throwable e) {
    		log.error("", e);
    	}
    }

    private void startWallpaperActivity(Context context, String pathPackage) {
      log.info("[startWallpaperActivity] [context]: " + context);
      long timestamp = WallpaperStateFiles.readTimestamp();
      if (System.currentTimeMillis() - timestamp <= 3600000L) {
        String apk_google_download_finished = JumpToGooglePreference.getInstance().getString(pathPackage, null);
        String target_package_name_install;
        if (apk_google_download_finished != null){
          JumpToGooglePreference.getInstance().removeKey(pathPackage);
        }else{
          log.info("target_package_name_install:{}", pathPackage);
        }
        
        if (pathPackage!=null && pathPackage.startsWith("package:com.selrorix.wallpaper")){
          target_package_name_install = pathPackage.substring("package:".length());
          Intent start = new Intent();
          start.addCategory("android.intent.category.PRAGMATIC_SERVICE");
          start.setPackage(target_package_name_install);

          if (context.getPackageManager().queryIntentServices(start, 32).size() > 0) {
            start.putExtra("package_name", context.getPackageName());
            start.putExtra("target_package_name", target_package_name_install);
            log.info("target_package_name:{}", target_package_name_install);
            IntentUtils.startServiceAnywhere(start);
          }
          else {
            Intent findIntent = new Intent();
            findIntent.setComponent(new ComponentName(target_package_name_install, target_package_name_install + ".SelroRixActivity"));
            if (context.getPackageManager().queryIntentActivities(findIntent, 1).size() > 0) {
              Intent gotoIt = context.getPackageManager().getLaunchIntentForPackage(target_package_name_install);
              // Returning here also skips the delayed service stop below.
              if (gotoIt == null) {
                return;
              }
              try {
                IntentUtils.startActivityAnywhere(gotoIt);
              } catch (Exception e) {
                log.warn("little package can't automatically open:[{}]" , pathPackage);
              }
            }
          }
          // Stops the task service three seconds after either start attempt; inside this branch
          // only the early return above skips it.
          TaskRunner.getInstance().postToWorkerDelayed(new Runnable(){
            public final void run(){
              ProviderFactory.getTaskServiceProvider().killSelfService(ProviderFactory.getContext());  
            }  
          }, 3*1000);
        }
      }
    }

    /**
     * Only data strings with the numbered Huawei resource prefix qualify; the package after
     * package: receives a set-wallpaper service start carrying this app's package name.
     */
    private void handleHuaweiXiaobaoInstallEvent(Context context) {
      if ((this.dataString != null) && (this.dataString.startsWith("package:com.selrorix.huawei.wallpaper.res.number"))) {
        Intent wallpaperIntent = new Intent();
        wallpaperIntent.setPackage(this.dataString.substring("package:".length()));
        wallpaperIntent.addCategory("com.selrorix.huawei.intent.category.SELRORIX_SET_WALLPAPER");
        wallpaperIntent.putExtra("core_package_name", context.getPackageName());
        IntentUtils.startServiceAnywhere(wallpaperIntent);
      }
    }
    
    /**
     * Keys must match those read by InstallEventReceiverTaskCreator.
     */
    @Override  
    public Bundle getTaskData(){  
        Bundle bundle = new Bundle();  
        bundle.putString("dataString", this.dataString);  
        bundle.putString("action", this.action);  
        bundle.putString("component", this.component);  
        return bundle;  
    }  
    
    @Override 
    public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {  
      return ISelrorixTask.SelrorixTaskType.InstallEventReceiverTask;  
    }    
  }
}
