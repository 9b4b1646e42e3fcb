/*
 * Content record for a flash entry: id, sequence, enabled flag, a time window (type, start, end),
 * a delay, a network value and a list of wallpaper resources. Each AbstractContentData getter
 * returns its matching field, and this class has no setters.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class FlashContent
  extends AbstractContentData
{
  @DataField(key="id")
  private String id;
  @DataField(key="sequence")
  private String sequence;
  @DataField(key="enabled")
  private String enabled;
  /**
   * The data keys use snake_case (time_type, time_start, time_end) while the fields use camelCase,
   * so the key, not the field name, names each value.
   */
  @DataField(key="time_type")
  private String timeType;
  @DataField(key="time_start")
  private String timeStart;
  @DataField(key="time_end")
  private String timeEnd;
  @DataField(key="delay")
  private String delay;
  @DataField(key="network")
  private String network;
  /**
   * Starts as an empty list, so getResourceList is non-null; the list itself is returned, so
   * callers that change it change this record.
   */
  @DataField(key="resourceList")
  private List<WallpaperResourceData> resourceList = new ArrayList();
  
  @Override
  public final String getNetwork()
  {
    return this.network;
  }
  
  public final String getDelay()
  {
    return this.delay;
  }
  
  public final List<WallpaperResourceData> getResourceList()
  {
    return this.resourceList;
  }
  
  @Override
  public final String getId()
  {
    return this.id;
  }
  
  @Override
  public final String getSequence()
  {
    return this.sequence;
  }
  
  @Override
  public final String getEnabled()
  {
    return this.enabled;
  }
  
  @Override
  public final String getTimeType()
  {
    return this.timeType;
  }
  
  @Override
  public final String getTimeStart()
  {
    return this.timeStart;
  }
  
  @Override
  public final String getTimeEnd()
  {
    return this.timeEnd;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.flash_content;
  }
}
