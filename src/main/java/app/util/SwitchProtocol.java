/*
 * Holds a list of switch entries for the switch action in the push namespace. It shares that name
 * and namespace with SuspensionViewProtocol but has its own action and data name.
 */
package app.util;

import com.fenrovel.common.data.simple.local.SwitchData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SwitchProtocol extends AbstractSimpleProtocol {
	
	@DataField(name = "list")
	private List<SwitchData> list = new ArrayList<SwitchData>();

	public SwitchProtocol() {
		super();
	}

	/**
	 * Hands out the list itself, not a copy, so entries that callers add become part of this
	 * protocol's data.
	 */
	public final List<SwitchData> getList() {
		return list;
	}

	@Override
	public final String getName() {
		return "push";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:push";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final String getAction() {
		return "simple:switch";
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_switch_protocol;
	}

}
