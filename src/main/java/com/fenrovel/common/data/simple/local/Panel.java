/*
 * Content record for a panel entry: id, name, sequence, enabled flag, url, type, package name,
 * show and edit flags, and an icon file. It fills the id, sequence and enabled getters of
 * AbstractContentData from its fields. The time-window and network getters return null, since the
 * record has no such fields.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class Panel
  extends AbstractContentData
{
  @DataField(key="id")
  private String id;
  @DataField(key="name")
  private String name;
  @DataField(key="sequence")
  private String sequence;
  @DataField(key="enabled")
  private String enabled;
  @DataField(key="url")
  private String url;
  @DataField(key="type")
  private String type;
  /**
   * The key is "package_name", unlike the "packageName" key that Plugin uses for the same kind of
   * value.
   */
  @DataField(key="package_name")
  private String packageName;
  @DataField(key="show")
  private String show;
  @DataField(key="edit")
  private String edit;
  /**
   * Created up front, so getIcon is non-null unless data replaces it.
   */
  @DataField(key="icon")
  private FileInfo icon = new FileInfo();
  
  public final String getEdit()
  {
    return this.edit;
  }
  
  public final String getType()
  {
    return this.type;
  }
  
  public final String getPackageName()
  {
    return this.packageName;
  }
  
  public final String getShow()
  {
    return this.show;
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
  
  public final String getUrl()
  {
    return this.url;
  }
  
  public final FileInfo getIcon()
  {
    return this.icon;
  }
  
  /**
   * With no time or network fields, all four of these getters return null whatever was loaded.
   */
  @Override
  public final String getTimeType()
  {
    return null;
  }
  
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
  
  @Override
  public final String getNetwork()
  {
    return null;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.panel;
  }
}
