/*
 * One piece of a wallpaper update: a resource key and the file for it. The file is created up
 * front, so getContentFile is non-null before data is loaded, while resKey stays null until filled
 * in.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperUpdateContent
  extends AbstractSimpleData
{
  @DataField(key="res_key")
  private String resKey;
  @DataField(key="contentFile")
  private FileInfo contentFile = new FileInfo();
  
  public final String getResKey()
  {
    return this.resKey;
  }
  
  public final FileInfo getContentFile()
  {
    return this.contentFile;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.wallpaper_update_content;
  }
}
