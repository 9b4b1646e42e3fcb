/*
 * Consumes one-shot per-package records kept in AdInstallStart.
 */
package com.selrorix.receiver;

import app.util.AdInstallStart;
import app.util.Logger;
import app.util.LoggerFactory;

class PackageRecord{
  private static Logger log = LoggerFactory.getLogger(PackageRecord.class);
  private static PackageRecord instance = new PackageRecord();

  private PackageRecord(){} 
  
  static PackageRecord getInstance(){
    return instance;
  }
  
  /**
   * Treats the default "0" as no record: any other stored value is logged and removed, returning
   * true, so a second call for the same package returns false. A value actually stored as "0"
   * counts as no record.
   */
  static boolean consumeRecord(String pkgName){
    boolean isConsumed = true;
    String from = AdInstallStart.getInstance().getString(pkgName, "0");
    if(!"0".equals(from)){
      AdInstallStart.getInstance().removeKey(pkgName);
      log.info("[application] [{}] [{}]", pkgName, from);
    }
    else{
      isConsumed = false;
    }
    return isConsumed;
  }
}
