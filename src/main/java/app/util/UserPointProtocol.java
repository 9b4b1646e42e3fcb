/*
 * Holds a user point value for the user point action in its own userpoint namespace, and marks the
 * protocol with type php_server.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 获取用户积分值.
 */
public class UserPointProtocol extends AbstractSimpleProtocol {
	
	/**
	 * Starts as the string "0", so an instance read before any value is set reports zero points
	 * rather than null.
	 */
	@DataField(name = "point")
	private String point = "0";

	@Override
	public final String getName() {
		return "userpoint";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:userpoint";
	}

	@Override
	public final String getAction() {
		return "simple:user:point";
	}

	@Override
	public final int getVersion() {
		return 0;
	}
	
	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}


	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_user_point_protocol;
	}

}
