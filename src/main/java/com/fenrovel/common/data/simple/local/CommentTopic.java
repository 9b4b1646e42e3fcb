/*
 * Identifies what comments belong to by a type string and an id, both tagged with data keys and
 * settable. CommentData and CommentInfoData each hold one of these as their topic field.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class CommentTopic
  extends AbstractSimpleData
{
  @DataField(key="type")
  private String type;
  @DataField(key="id")
  private String id;
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.comment_topic;
  }
  
  public final String getType()
  {
    return this.type;
  }
  
  public final void setType(String paramString)
  {
    this.type = paramString;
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
