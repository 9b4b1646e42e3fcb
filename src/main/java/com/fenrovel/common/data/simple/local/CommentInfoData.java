/*
 * Pairs a comment topic with its comment count, held as a string. There are no setters here, and
 * both fields are null until they are filled in elsewhere.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class CommentInfoData
  extends AbstractSimpleData
{
  @DataField(key="topic")
  private CommentTopic topic;
  @DataField(key="commentCount")
  private String commentCount;
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.comment_info_data;
  }
  
  public final String getCommentCount()
  {
    return this.commentCount;
  }
  
  public final CommentTopic getTopic()
  {
    return this.topic;
  }
}
