/*
 * Key/value parameters that also carry the target sub-domain, xmlns and method, an optional
 * callback, and a simple flag that is false unless set. The addressing is fixed at construction,
 * while callback and flag can be changed afterwards.
 */
package com.fenrovel.xml.protocol;

public class SessionParameters extends ProtocolParameters {

	private IProtocolCallBack callback;

	private boolean simple = false;

	private String subDomain;

	private String xmlns;

	private String method;

	public SessionParameters(String subDomain, String xmlns, String method) {
		this.subDomain = subDomain;
		this.xmlns = xmlns;
		this.method = method;
	}

	public IProtocolCallBack getCallback() {
		return callback;
	}

	public void setCallback(IProtocolCallBack callback) {
		this.callback = callback;
	}

	public String getSubDomain() {
		return subDomain;
	}

	public String getXmlns() {
		return xmlns;
	}

	public String getMethod() {
		return method;
	}

	public boolean isSimple() {
		return simple;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
	}

}
