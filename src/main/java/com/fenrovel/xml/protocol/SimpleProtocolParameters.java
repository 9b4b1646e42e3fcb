package com.fenrovel.xml.protocol;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;

/**
 * Session parameters of a simple protocol bean: the routing triple and the version come from the
 * protocol, which SimpleProtocolHandler serialises as the request body.
 */
public class SimpleProtocolParameters extends SessionParameters {

	private AbstractSimpleProtocol simpleProtocol;

	public SimpleProtocolParameters(AbstractSimpleProtocol simpleProtocol) {
		super(simpleProtocol.getName(), simpleProtocol.getNamespace(), simpleProtocol.getAction());
		this.simpleProtocol = simpleProtocol;
	}

	public AbstractSimpleProtocol getSimpleProtocol() {
		return simpleProtocol;
	}

	public int getVersion() {
		return simpleProtocol.getVersion();
	}
}
