/*
 * One image for a notification: a file reference and a position string, both read-only here. image
 * starts null, unlike the FileInfo fields that several other records create up front.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class NotificationImage
  extends AbstractSimpleData
{
  @DataField(key="image")
  private FileInfo image;
  @DataField(key="pos")
  private String pos;
  
  public final FileInfo getImage()
  {
    return this.image;
  }
  
  public final String getPos()
  {
    return this.pos;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.notification_image;
  }
}
