/*
 * One wallpaper update: the wallpaper id, the update id, a day string and a list of content
 * entries, each tagged with a data key and read-only here. Each WallpaperUpdateContent in the list
 * pairs a resource key with a file.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperUpdate
  extends AbstractSimpleData
{
  @DataField(key="wallpaper_id")
  private String wallpaperId;
  @DataField(key="update_id")
  private String updateId;
  @DataField(key="day")
  private String day;
  /**
   * Starts as an empty list, so getContentList is non-null; the live list is returned, so changes
   * a caller makes alter this record.
   */
  @DataField(key="contentList")
  private List<WallpaperUpdateContent> contentList = new ArrayList();
  
  public final String getDay()
  {
    return this.day;
  }
  
  public final String getWallpaperId()
  {
    return this.wallpaperId;
  }
  
  public final String getUpdateId()
  {
    return this.updateId;
  }
  
  public final List<WallpaperUpdateContent> getContentList()
  {
    return this.contentList;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.wallpaper_update;
  }
}
