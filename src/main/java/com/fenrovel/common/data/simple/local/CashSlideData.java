/*
 * Content record for a cash-slide entry: id, type, name, start and end time strings, an image
 * file, and reward and parameter string maps, each tagged with a data key. It extends
 * AbstractContentData but answers that base's network, sequence and time-window getters with null.
 * Its own window lives in startTime and endTime, not in the inherited time getters. getEnabled
 * returns the fixed value "1", since there is no enabled field.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class CashSlideData
  extends AbstractContentData
{
  @DataField(key="id")
  private String id;
  @DataField(key="type")
  private String type;
  @DataField(key="name")
  private String name;
  @DataField(key="startTime")
  private String startTime;
  @DataField(key="endTime")
  private String endTime;
  /**
   * The image and both maps start as new objects, so their getters never return null unless a
   * setter replaces them; setReward and setParameters store whatever they are given, null
   * included.
   */
  @DataField(key="image")
  private FileInfo image = new FileInfo();
  @DataField(key="reward")
  private Map<String, String> reward = new HashMap();
  @DataField(key="parameters")
  private Map<String, String> parameters = new HashMap();
  
  @Override
  public final String getId()
  {
    return this.id;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final FileInfo getImage()
  {
    return this.image;
  }
  
  public final String getType()
  {
    return this.type;
  }
  
  public final String getStartTime()
  {
    return this.startTime;
  }
  
  public final String getEndTime()
  {
    return this.endTime;
  }
  
  /**
   * Returns the stored map itself, so changes a caller makes to it show up in this record.
   */
  public final Map<String, String> getReward()
  {
    return this.reward;
  }
  
  public final Map<String, String> getParameters()
  {
    return this.parameters;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.cash_slide_data;
  }
  
  public final void setId(String paramString)
  {
    this.id = paramString;
  }
  
  public final void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public final void setType(String paramString)
  {
    this.type = paramString;
  }
  
  public final void setStartTime(String paramString)
  {
    this.startTime = paramString;
  }
  
  public final void setEndTime(String paramString)
  {
    this.endTime = paramString;
  }
  
  public final void setReward(Map<String, String> paramMap)
  {
    this.reward = paramMap;
  }
  
  public final void setParameters(Map<String, String> paramMap)
  {
    this.parameters = paramMap;
  }
  
  @Override
  public final String getNetwork()
  {
    return null;
  }
  
  @Override
  public final String getSequence()
  {
    return null;
  }
  
  @Override
  public final String getTimeType()
  {
    return null;
  }
  
  /**
   * Returns null even when startTime is set; read getStartTime and getEndTime for this record's
   * window.
   */
  @Override
  public final String getTimeStart()
  {
    return null;
  }
  
  @Override
  public final String getTimeEnd()
  {
    return null;
  }
  
  /**
   * A fixed "1" regardless of loaded data; this class has no enabled field to read.
   */
  @Override
  public final String getEnabled()
  {
    return "1";
  }
}
