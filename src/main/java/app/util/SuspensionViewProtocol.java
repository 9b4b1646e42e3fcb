/*
 * Identifies the suspension view action in the push namespace and holds a single enable flag.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class SuspensionViewProtocol extends AbstractSimpleProtocol {
	
	/**
	 * The flag starts as the string "1", so an untouched instance carries that value rather than
	 * null.
	 */
	@DataField(name="enable")
	private String enable = "1";

	@Override
	public final String getName() {
		return "push";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:push";
	}

	@Override
	public final String getAction() {
		return "simple:suspension:view";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_suspension_view_protocol;
	}

}
