/*
 * Declares a protocol with no data fields, only fixed identity values under the shared push name
 * and namespace. The action "simple:public:page" and its data-name constant distinguish it.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;

public class PublicPageProtocol extends AbstractSimpleProtocol {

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
		return "simple:public:page";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_public_page_protocol;
	}
}
