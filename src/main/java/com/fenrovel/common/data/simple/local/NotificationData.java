/*
 * Content record for a notification: id, name, type, description, an invalid time, sequence,
 * enabled flag, package, url, a time window, a network value and a list of images. Every
 * AbstractContentData getter returns the matching field, so this type carries its own window and
 * network. There are no setters.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class NotificationData
  extends AbstractContentData
{
  @DataField(key="id")
  private String id;
  @DataField(key="name")
  private String name;
  @DataField(key="type")
  private String type;
  @DataField(key="description")
  private String description;
  /**
   * Kept apart from the time_start and time_end window that the inherited getters return; nothing
   * here combines the two.
   */
  @DataField(key="invalid_time")
  private String invalidTime;
  @DataField(key="sequence")
  private String sequence;
  @DataField(key="enabled")
  private String enabled;
  /**
   * Stored under the key "pkg" but exposed through getPackageName.
   */
  @DataField(key="pkg")
  private String pkg;
  @DataField(key="url")
  private String url;
  @DataField(key="time_type")
  private String timeType;
  @DataField(key="time_start")
  private String timeStart;
  @DataField(key="time_end")
  private String timeEnd;
  @DataField(key="network")
  private String network;
  /**
   * Starts as an empty list, so getImageList is non-null; the list is returned directly, so
   * callers that change it change this record.
   */
  @DataField(key="imageList")
  private List<NotificationImage> imageList = new ArrayList();
  
  @Override
  public final String getNetwork()
  {
    return this.network;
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
  public final String getTimeType()
  {
    return this.timeType;
  }
  
  public final List<NotificationImage> getImageList()
  {
    return this.imageList;
  }
  
  public final String getPackageName()
  {
    return this.pkg;
  }
  
  public final String getUrl()
  {
    return this.url;
  }
  
  @Override
  public final String getId()
  {
    return this.id;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String getType()
  {
    return this.type;
  }
  
  public final String getDescription()
  {
    return this.description;
  }
  
  public final String getInvalidTime()
  {
    return this.invalidTime;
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
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.notification;
  }
}
