/*
 * One comment on a topic: its topic reference, text, praise count, author name, time and id, each
 * tagged with a data key and exposed through a plain getter and setter pair. The topic is a nested
 * CommentTopic record rather than a string, so a comment and a CommentInfoData can point at the
 * same kind of topic.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class CommentData
  extends AbstractSimpleData
{
  /**
   * A nested record that stays null until set or loaded, so callers of getTopic must handle null.
   */
  @DataField(key="topic")
  private CommentTopic topic;
  @DataField(key="content")
  private String content;
  /**
   * The count and the time are held as strings; parse them before doing arithmetic or comparison,
   * and expect null when unset.
   */
  @DataField(key="praiseCount")
  private String praiseCount;
  @DataField(key="name")
  private String name;
  @DataField(key="time")
  private String time;
  @DataField(key="id")
  private String id;
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.comment_data;
  }
  
  public final CommentTopic getTopic()
  {
    return this.topic;
  }
  
  public final void setTopic(CommentTopic paramCommentTopic)
  {
    this.topic = paramCommentTopic;
  }
  
  public final String getContent()
  {
    return this.content;
  }
  
  public final void setContent(String paramString)
  {
    this.content = paramString;
  }
  
  public final String getPraiseCount()
  {
    return this.praiseCount;
  }
  
  public final void setPraiseCount(String paramString)
  {
    this.praiseCount = paramString;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public final String getTime()
  {
    return this.time;
  }
  
  public final void setTime(String paramString)
  {
    this.time = paramString;
  }
  
  public final String getId()
  {
    return this.id;
  }
  
  public final void setId(String paramString)
  {
    this.id = paramString;
  }
}
