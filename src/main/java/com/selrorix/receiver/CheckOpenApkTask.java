/*
 * Tracks whether a freshly installed package gets opened, as a delayed task that reschedules
 * itself. Each run first checks the stored open flag in OpenPreference; if unset, it searches
 * recent tasks for the package and on a hit logs an open-after-install event, marks the package
 * opened and removes its key. On a miss it reads the per-package waiting count to schedule another
 * check after 5, 10 and then 60 minutes, and after the last one logs a not-opened event and
 * removes the key. The task service rebuilds it from a Bundle through CheckOpenApkTaskCreator, so
 * getTaskData must hold every constructor argument.
 */
package com.selrorix.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.OpenPreference;

public class CheckOpenApkTask extends AbstractSelrorixTask {
  private static final long serialVersionUID = 1L;
  private static Logger log = LoggerFactory.getLogger(CheckOpenApkTask.class);
  /**
   * Milliseconds before the task service runs this task; returned by delayTime and kept in the
   * Bundle.
   */
  private long delay;
  private String id;
  private String packageName;
  private String fromAction;
  /**
   * Result of the stored-flag check in the latest run; it is not in the Bundle, so a rebuilt task
   * starts with false.
   */
  private boolean isCheckSuccess;

  public CheckOpenApkTask(long delay, String id, String packageName, String fromAction) {
    this.delay = delay;
    this.id = id;
    this.packageName = packageName;
    this.fromAction = fromAction;
  }

  public void run(Context context) {
    log.debug("CheckOpenApkTask run");
    OpenPreference instance = OpenPreference.getInstance();
    // A package already marked as opened ends the chain here with no event and no rescheduling.
    this.isCheckSuccess = instance.isPackageOpen(this.packageName);
    if (!this.isCheckSuccess){
      if (getIsOpenApk()){
        IUaMap map = UaTracker.creatUaMap();
        map.append("id", this.id);
        map.append("ua_action", this.fromAction);
        UaTracker.log(UaEvent.apk_download_open_after_install,map);
        instance.markPackageOpen(this.packageName);
        instance.removeKey(this.packageName);
      }else{
        // Misses move the count 0 to 1 with a 5-minute check, 1 to 2 with 10 minutes, 2 to 3 with
        // 60 minutes, and a miss at 3 ends tracking; with the 3-minute first check from
        // InstallEventReceiver, a package is checked at most four times. Any other count matches
        // no case and schedules nothing.
        int waitingInstallCount = instance.getWaitingInstallCount(this.packageName);
        switch(waitingInstallCount){
          case 0: ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(),new CheckOpenApkTask(5*60*1000,this.id,this.packageName,this.fromAction));
                  instance.setWaitingInstallCount(this.packageName,1);
                  break;
          case 1: ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(),new CheckOpenApkTask(10*60*1000,this.id,this.packageName,this.fromAction));
                  instance.setWaitingInstallCount(this.packageName,2);
                  break;
          case 2: ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(),new CheckOpenApkTask(60*60*1000,this.id,this.packageName,this.fromAction));
                  instance.setWaitingInstallCount(this.packageName,3);
                  break;
          case 3: instance.removeKey(this.packageName);
                  IUaMap map = UaTracker.creatUaMap();
                  map.append("id", this.id);
                  map.append("ua_action", this.fromAction);
                  UaTracker.log(UaEvent.apk_download_not_open,map);
                  break;
        }
      }
    }
  }
  
  @Override  
  public Bundle getTaskData(){  
      Bundle bundle = new Bundle();  
      bundle.putLong("delay",this.delay);  
      bundle.putString("id", this.id);  
      bundle.putString("package_name", this.packageName);  
      bundle.putString("fromAction", this.fromAction);  
      return bundle;  
  }  

  @Override 
  public long cycleTime() {  
    return super.cycleTime();  
  }  
  /**
   * The only scheduling value this task changes; cycleTime, getRequestCode, timeOut and identifier
   * keep the base behaviour.
   */
  @Override 
  public long delayTime() {  
      return this.delay;  
  }   
  @Override 
  public int getRequestCode() {  
      return super.getRequestCode();  
  } 
  
  @Override 
  public long timeOut() { 
    return super.timeOut();  
  }

  @Override 
  public String identifier() {  
    return super.identifier();  
  }  
  
  @Override 
  public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {  
  return ISelrorixTask.SelrorixTaskType.CheckOpenApkTask;  
  }  
  
  /**
   * Scans up to 50 recent tasks, matching with contains on each base intent's package, so a
   * package com.a also matches a task from com.ab.
   */
  private boolean getIsOpenApk(){
    boolean isOpenPackage = false;
    ActivityManager activityManager = (ActivityManager) ProviderFactory.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RecentTaskInfo> recentTaskList  = activityManager.getRecentTasks(50,0);
 
    for(ActivityManager.RecentTaskInfo recentTask: recentTaskList){
      if (recentTask.baseIntent.getComponent().getPackageName().contains(this.packageName)){
        isOpenPackage = true;
        break;
      }
    }
    return isOpenPackage;
  }
  
  /**
   * Rebuilds the task from the keys written by getTaskData; a null Bundle yields null, and a
   * missing delay reads as 0.
   */
  public static final class CheckOpenApkTaskCreator extends AbstractTaskAdapter2 {
    @Override  
    public final ISelrorixTask createTask(Bundle bundle){
      CheckOpenApkTask myTask = null;
      if(bundle != null) { 
        long delay = bundle.getLong("delay");  
        String id = bundle.getString("id");
        String packagename = bundle.getString("package_name");
        String fromAction = bundle.getString("fromAction");
        myTask = new CheckOpenApkTask(delay,id,packagename,fromAction);  
      }  
        
      return myTask;  
    }
  }
}
