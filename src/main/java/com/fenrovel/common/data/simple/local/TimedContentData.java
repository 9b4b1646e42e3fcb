/*
 * Generic timed content record: id, enabled flag, sequence, a time window (type, start, end) and a
 * content type, all strings with getters and setters. It fills every AbstractContentData getter
 * from its fields except network, which is the empty string. getDataName returns null, since this
 * class declares no data name of its own.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public final class TimedContentData
  extends AbstractContentData
{
  @DataField(key="id")
  private String id;
  @DataField(key="enabled")
  private String enabled;
  @DataField(key="sequence")
  private String sequence;
  @DataField(key="time_end")
  private String timeEnd;
  @DataField(key="time_start")
  private String timeStart;
  @DataField(key="time_type")
  private String timeType;
  /**
   * The only field not required by AbstractContentData; it lets one class carry several kinds of
   * content.
   */
  @DataField(key="content_type")
  private String contentType;
  
  public final String getContentType()
  {
    return this.contentType;
  }
  
  public final void setContentType(String paramString)
  {
    this.contentType = paramString;
  }
  
  @Override
  public final String getEnabled()
  {
    return this.enabled;
  }
  
  public final void setEnabled(String paramString)
  {
    this.enabled = paramString;
  }
  
  @Override
  public final String getId()
  {
    return this.id;
  }
  
  public final void setId(String paramString)
  {
    this.id = paramString;
  }
  
  @Override
  public final String getSequence()
  {
    return this.sequence;
  }
  
  public final void setSequence(String paramString)
  {
    this.sequence = paramString;
  }
  
  @Override
  public final String getTimeEnd()
  {
    return this.timeEnd;
  }
  
  public final void setTimeEnd(String paramString)
  {
    this.timeEnd = paramString;
  }
  
  @Override
  public final String getTimeStart()
  {
    return this.timeStart;
  }
  
  public final void setTimeStart(String paramString)
  {
    this.timeStart = paramString;
  }
  
  @Override
  public final String getTimeType()
  {
    return this.timeType;
  }
  
  public final void setTimeType(String paramString)
  {
    this.timeType = paramString;
  }
  
  /**
   * Returns null, unlike the other records here, so code that switches on or dereferences the data
   * name has to allow for null.
   */
  @Override
  public final DATA_NAME getDataName()
  {
    return null;
  }
  
  /**
   * The empty string rather than null, unlike Panel and CashSlideData; there is no network field.
   */
  @Override
  public final String getNetwork()
  {
    return "";
  }
}
