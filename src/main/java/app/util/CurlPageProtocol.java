/*
 * Declares a protocol with no data fields, only fixed identity values. It shares the name "push"
 * and namespace "jabber:iq:push" with the loading and public-page protocols, so the action string
 * and data-name constant are what tell them apart.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;

public class CurlPageProtocol extends AbstractSimpleProtocol {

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
		return "simple:curl:page";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_curl_page_protocol;
	}
	
}
