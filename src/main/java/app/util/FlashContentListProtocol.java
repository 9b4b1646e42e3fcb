/*
 * Describes the flash-content list request: a list of FlashContent entries tagged
 * "flashContentList" and a time string tagged "time". The list and time are read or set by callers
 * between exchanges.
 */
package app.util;

import com.fenrovel.common.data.simple.local.FlashContent;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class FlashContentListProtocol extends AbstractSimpleProtocol {
	
	public final String getTime() {
		return time;
	}
	public final void setTime(String time) {
		this.time = time;
	}
	/**
	 * Hands back the live list, not a copy; changes made by the caller alter this protocol's
	 * content.
	 */
	public final List<FlashContent> getFlashContents() {
		return flashContents;
	}
	/**
	 * Begins as an empty ArrayList, so a new instance never returns null here.
	 */
	@DataField(name = "flashContentList")
	private List<FlashContent> flashContents = new ArrayList<FlashContent>();
	@DataField(name = "time")
	private String time = null;
	@Override
	public final String getName() {
		return "flash";
	}
	@Override
	public final String getNamespace() {
		return "jabber:iq:flash";
	}
	@Override
	public final String getAction() {
		return "simple:flash:content:list";
	}
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_flash_content_list;
	}
	@Override
	public final int getVersion() {
		return 0;
	}
}
