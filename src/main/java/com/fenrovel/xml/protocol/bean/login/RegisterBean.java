package com.fenrovel.xml.protocol.bean.login;

/**
 * The credentials a register reply hands out.
 */
public class RegisterBean {

	private String uid;

	private String password;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
