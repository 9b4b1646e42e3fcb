package com.fenrovel.xml.protocol;

/**
 * The error a protocol reply carries (query/method/error: info code, key and text, and the
 * message), handed to IProtocolCallBack.handleError.
 */
public class ProtocolErrorPackage {

	private String code;

	private String key;

	private String content;

	private String message;

	public void setCode(String code) {
		this.code = code;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
