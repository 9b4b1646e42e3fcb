/*
 * Keeps a wallpaper's id, hash and enabled flag, plus an int order and a long time that carry no
 * @DataField name. compareTo sorts instances by time alone, largest first.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 记录墙纸id,hash等简单信息
 * 
 * 
 */
public class WallpaperSimpleData extends AbstractSimpleData implements Comparable<Object> {

	@DataField(name = "id")
	private String id;
	
	@DataField(name = "hash")
	private String hash;
	
	@DataField(name = "enabled")
	private String enabled;
	
    private int order;

    private long time;

	@Override
	public int compareTo(Object another) {
		// another must be a non-null WallpaperSimpleData, or the cast or field read throws. With
		// this.time 5 and d.time 9, the difference 4 gives 1, so this sorts after d and a sorted
		// list runs from the largest time down.
		WallpaperSimpleData d = (WallpaperSimpleData) another;
        return (int) (d.time - time > 0 ? 1 : (d.time - time < 0 ? -1 : 0));
	}

	public final int getOrder() {
		return order;
	}
	
	public final void setOrder(int order ) {
		this.order = order;
	}
	
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}
	
	public final String getHash() {
		return hash;
	}
	
	public final void setHash(String hash) {
		this.hash = hash;
	}

	public final String getEnabled() {
		return enabled;
	}

	public final void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_simple;
	}

}
