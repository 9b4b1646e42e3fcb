package com.fenrovel.xml.protocol.bean.login;

/**
 * The stream-opening reply: session id, domain and the xmlns of each stream feature.
 */
public class StreamBean {

	private String sid;

	private String domain;

	private String auth;

	private String register;

	private String session;

	private String bind;

	private String protocol;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
