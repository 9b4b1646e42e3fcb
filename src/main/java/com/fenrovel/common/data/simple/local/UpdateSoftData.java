/*
 * Describes an available software update: which software, an update type, a description, a url and
 * a link, each tagged with a data key and exposed through getters and setters. UPDATE_TYPE
 * distinguishes no update, an optional one and a forced one.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class UpdateSoftData
  extends AbstractSimpleData
{
  @DataField(key="soft")
  private String soft;
  /**
   * Stored under the key "type". It starts null, which is distinct from UPDATE_TYPE.none, so
   * callers checking getType must handle both.
   */
  @DataField(key="type")
  private UPDATE_TYPE type;
  @DataField(key="describe")
  private String describe;
  /**
   * The url and the link are separate keys and separate values; setting one leaves the other
   * untouched.
   */
  @DataField(key="url")
  private String url;
  @DataField(key="link")
  private String link;
  
  public final void setSoft(String paramString)
  {
    this.soft = paramString;
  }
  
  public final String getLink()
  {
    return this.link;
  }
  
  public final void setLink(String paramString)
  {
    this.link = paramString;
  }
  
  public final UPDATE_TYPE getType()
  {
    return this.type;
  }
  
  public final void setType(UPDATE_TYPE paramUPDATE_TYPE)
  {
    this.type = paramUPDATE_TYPE;
  }
  
  public final String getDescribe()
  {
    return this.describe;
  }
  
  public final void setDescribe(String paramString)
  {
    this.describe = paramString;
  }
  
  public final String getUrl()
  {
    return this.url;
  }
  
  public final void setUrl(String paramString)
  {
    this.url = paramString;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.update_soft;
  }
  
  /**
   * Callers compare getType against these three constants; the enum constant names are what get
   * stored, so renaming one changes stored values.
   */
  public static enum UPDATE_TYPE
  {
    none, 
    optional, 
    force;
    
    private UPDATE_TYPE() {}
  }
}
