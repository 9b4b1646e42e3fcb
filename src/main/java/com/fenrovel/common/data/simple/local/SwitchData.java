/*
 * A switch entry with function, module and state strings, each tagged with an empty data key. isOn
 * reads the state as a flag. The nested SwitchType enum lists four switch kinds.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SwitchData extends AbstractSimpleData
{
  @DataField(key="")
  private String function;
  @DataField(key="")
  private String module;
  @DataField(key="")
  private String state;
  
  public final String getFunction()
  {
    return this.function;
  }
  
  public final String getModule()
  {
    return this.module;
  }
  
  public final String getState()
  {
    return this.state;
  }
  
  /**
   * True only for exactly "1": null, "0", "true" or any other text gives false. Calling equals on
   * the literal keeps a null state from throwing.
   */
  public final boolean isOn()
  {
    return "1".equals(this.state);
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.switch_data;
  }
  
  public static enum SwitchType
  {
    function_enable, 
    module_exist, 
    module_enable, flag;
    
    private SwitchType() {}
  }
}
