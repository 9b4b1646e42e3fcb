package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

import java.util.ArrayList;
import java.util.List;

public final class DataItemList extends AbstractSimpleData {

  private List<UpdateInfo> items = new ArrayList<UpdateInfo>();

  public final List<UpdateInfo> getItems() {
    return items;
  }

  @Override
  public final DATA_NAME getDataName() {
    return null;
  }
}
