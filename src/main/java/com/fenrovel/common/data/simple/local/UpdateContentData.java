/*
 * Groups a pet value and a version string with a map of UpdateItemData entries keyed by string.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class UpdateContentData extends AbstractSimpleData {

	@DataField(name = "pet")
	private String pet;

	@DataField(name = "version")
	private String version;

	/**
	 * Final and created up front, so the map is never null and never replaced; callers change its
	 * content through getItemMap, which hands out this same mutable instance.
	 */
	@DataField(name = "itemMap")
	private final Map<String, UpdateItemData> itemMap = new HashMap<String, UpdateItemData>();

	public final String getPet() {
		return pet;
	}

	public final void setPet(String pet) {
		this.pet = pet;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final Map<String, UpdateItemData> getItemMap() {
		return itemMap;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.update_content;
	}

}
