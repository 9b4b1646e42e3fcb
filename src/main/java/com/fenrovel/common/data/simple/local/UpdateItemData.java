/*
 * One item in an update: an operation type (none, add, update or remove) and the file it concerns.
 * The file object is created once and kept for the record's life, while the operation is set
 * through setOperateType.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class UpdateItemData
  extends AbstractSimpleData
{
  /**
   * Stored under the key "type"; it starts null, not none, until setOperateType or loaded data
   * sets it.
   */
  @DataField(key="type")
  private OPERATE_TYPE operateType;
  /**
   * Being final, this one FileInfo instance is what getFileData hands out every time; it cannot be
   * swapped for another.
   */
  @DataField(key="fileData")
  private final FileInfo fileData = new FileInfo();
  
  public final FileInfo getFileData()
  {
    return this.fileData;
  }
  
  public final void setOperateType(OPERATE_TYPE paramOPERATE_TYPE)
  {
    this.operateType = paramOPERATE_TYPE;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.update_item;
  }
  
  public static enum OPERATE_TYPE
  {
    none, 
    add, 
    update, 
    remove;
    
    private OPERATE_TYPE() {}
  }
}
