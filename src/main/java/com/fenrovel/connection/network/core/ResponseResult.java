/*
 * Outcome of one POST: a type telling the send loop what to do next, defaulting to IGNORE, plus
 * parsed documents, which parseResponse fills only for OK.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.xml.vtd.IParser;

import java.util.ArrayList;
import java.util.List;

public final class ResponseResult {

	private RESPONSE_TYPE type = RESPONSE_TYPE.IGNORE;
	private List<IParser> parsers = new ArrayList<IParser>();

	public RESPONSE_TYPE getType() {
		return type;
	}

	public void setType(RESPONSE_TYPE type) {
		this.type = type;
	}
	
	public List<IParser> getParsers() {
		return parsers;
	}

	public void addParser(IParser parser) {
		this.parsers.add(parser);
	}

	public enum RESPONSE_TYPE {
		RESEND, OK, FATAL, RELOGIN, IGNORE
	}
}
