/*
 * Request message carrying a list of CashSlideCommitData items under the field name list. It has
 * the fixed name, namespace, action, version 0, data name and protocol type that
 * AbstractSimpleProtocol uses to route it.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CashSlideCommitData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.List;

public class TaskCommitProtocol2 extends AbstractSimpleProtocol {
   
	/**
	 * getItems returns this list itself, so callers add items to it directly; it starts empty.
	 */
	@DataField(name = "list")
	private List<CashSlideCommitData> items = new java.util.ArrayList<CashSlideCommitData>();

	public final List<CashSlideCommitData> getItems() {
		return items;
	}

	@Override
	public final String getName() {
		return "task";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:task";
	}

	@Override
	public final String getAction() {
		return "simple:cashslide:commit";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_cashslide_commit;
	}

	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}

}
