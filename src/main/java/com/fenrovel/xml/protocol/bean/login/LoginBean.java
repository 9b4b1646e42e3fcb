package com.fenrovel.xml.protocol.bean.login;

import java.util.HashMap;
import java.util.Map;

/**
 * What an auth reply tells: jid, uid and password, login time, address and the binded apps.
 */
public class LoginBean {

	private boolean successful;

	private String jid;

	private String uid;

	private String password;

	private long loginTime;

	private String address;

	private boolean bind;

	/**
	 * App tag name to its text; a repeated tag keeps the last text.
	 */
	private Map<String, String> bindedApps = new HashMap<String, String>();

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public void addBindedApp(String app, String value) {
		bindedApps.put(app, value);
	}
}
