/*
 * Describes a plugin by package name, version string and file. Only the package name has a setter.
 * The file starts as a new FileInfo, so getFile returns non-null even before any data is loaded.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class Plugin
  extends AbstractSimpleData
{
  @DataField(key="packageName")
  private String packageName;
  @DataField(key="version")
  private String version;
  @DataField(key="file")
  private FileInfo file = new FileInfo();
  
  public final String getPackageName()
  {
    return this.packageName;
  }
  
  public final void setPackageName(String paramString)
  {
    this.packageName = paramString;
  }
  
  public final String getVersion()
  {
    return this.version;
  }
  
  public final FileInfo getFile()
  {
    return this.file;
  }
  
  @Override
  public final DATA_NAME getDataName()
  {
    return DATA_NAME.plugin;
  }
}
