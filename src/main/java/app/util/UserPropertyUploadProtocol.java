/*
 * Holds a string-to-string map tagged map for the upload user property action. It reuses the
 * finance name and namespace of RechargeProtocol and is told apart only by its action and data
 * name.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class UserPropertyUploadProtocol extends AbstractSimpleProtocol {
	
	/**
	 * The map starts empty rather than null, and no method in this class exposes it.
	 */
	@DataField(name = "map")
	private Map<String, String> map = new HashMap<String, String>();

	public UserPropertyUploadProtocol() {
		super();
	}

	@Override
	public final String getName() {
		return "finance";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:finance";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final String getAction() {
		return "simple:upload:user:property";
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_upload_user_property;
	}

}
