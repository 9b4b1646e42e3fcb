/*
 * Holds a list of WallpaperItemData entries under the name itemList; the list is final and created
 * empty, so it is never null, and no accessor for it is declared here.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述保存在本地的墙纸信息的类
 * 
 */
public class WallpaperData extends AbstractSimpleData {

	@DataField(name = "itemList")
	private final List<WallpaperItemData> itemList = new ArrayList<WallpaperItemData>();

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper;
	}

}
