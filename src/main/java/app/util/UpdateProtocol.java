/*
 * Carries one soft update record and a map of update content keyed by string, for the update
 * action in the interactive namespace. The getters hand out these same objects for callers to fill
 * or read.
 */
package app.util;

import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

/**
 * 交互是否更新
 */
public class UpdateProtocol extends AbstractSimpleProtocol {

	@DataField(name = "updateSoftData")
	private final UpdateSoftData updateSoftData;
	@DataField(name = "contentMap")
	private final Map<String, UpdateContentData> contentMap;

	/**
	 * Both fields are final and created here, so the getters never return null. Callers must fill
	 * the existing objects because they cannot replace them.
	 */
	public UpdateProtocol() {
		super();
		this.updateSoftData = new UpdateSoftData();
		this.contentMap = new HashMap<String, UpdateContentData>();
	}

	public final UpdateSoftData getUpdateSoftData() {
		return updateSoftData;
	}

	public final Map<String, UpdateContentData> getContentMap() {
		return contentMap;
	}

	@Override
	public final String getName() {
		return "interactive";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:interactive";
	}

	@Override
	public final String getAction() {
		return "simple:update";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.get_update;
	}

}
