/*
 * Record for a cash-slide commit, with an id, an action, a string parameter map and a result, each
 * field tagged with a data key. Callers set the id and action through the setters and read the
 * result back through getResult.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class CashSlideCommitData
  extends AbstractSimpleData
{
  @DataField(key="id")
  private String id;
  @DataField(key="action")
  private String action;
  @DataField(key="parameters")
  private Map<String, String> parameters;
  @DataField(key="result")
  private String result;
  
  /**
   * These defaults mean getResult returns "0" and the parameter map is empty rather than null
   * until other values are written in; id stays null until setId is called.
   */
  public CashSlideCommitData()
  {
    this.action = "default";
    this.parameters = new HashMap();
    this.result = "0";
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.cash_slide_commit_data;
  }
  
  public final void setAction(String paramString)
  {
    this.action = paramString;
  }
  
  public final void setId(String paramString)
  {
    this.id = paramString;
  }
  
  public final String getResult()
  {
    return this.result;
  }
}
