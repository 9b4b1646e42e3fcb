/*
 * Wraps one package name in a task that, when run, consumes that package's ad-install start record
 * through PackageRecord. PackageAddedTaskCreator rebuilds it from a Bundle holding only pkgName,
 * so getTaskData and the creator must agree on that key.
 */
package com.selrorix.receiver;

import android.content.Context;
import android.os.Bundle;

import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;

import app.util.Logger;
import app.util.LoggerFactory;

public class PackageAddedTask extends AbstractSelrorixTask{
  private static Logger log = LoggerFactory.getLogger(PackageAddedTask.class);
  private String pkgName;
  
  /**
   * Package-private, so tasks are built only by classes in this package, such as PetMainReceiver
   * and the creator below.
   */
  PackageAddedTask(String pkgName) {
    this.pkgName = pkgName;
  }

  public void run(Context applicationContext) { 
    log.info("PackageAddedTask running");
    // The boolean from consumeRecord is ignored; a package without a record just produces no
    // further log line.
    PackageRecord.getInstance().consumeRecord(this.pkgName);
  }
  
  public Bundle getTaskData(){  
    Bundle bundle = new Bundle();  
    bundle.putString("pkgName", this.pkgName);  
        return bundle;  
  }  
    
  @Override 
  public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {  
    return ISelrorixTask.SelrorixTaskType.PackageAddedTask;  
  }  
  
  /**
   * A null Bundle yields null instead of a task.
   */
  public static final class PackageAddedTaskCreator extends AbstractTaskAdapter2 {
    @Override  
    public final ISelrorixTask createTask(Bundle bundle) {
      PackageAddedTask myTask = null;
      if(bundle != null) {  
          String pkgName = bundle.getString("pkgName");  
          myTask = new PackageAddedTask(pkgName);  
      }             
      return myTask;  
    }   
  }
}
