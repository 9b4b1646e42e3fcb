/*
 * Parses the server's opening stream reply into a StreamBean. parsePacket needs a body root with
 * sid and domain, descends through stream:stream into stream:features, and records the namespaces
 * of the auth, register, session, bind and protocol children. Any missing part throws an
 * exception, which is logged, and the method returns null. The other interface methods keep no
 * state and either do nothing or return null or zero.
 */
package com.fenrovel.xml.protocol.multiplexer;

import com.fenrovel.xml.packet.jabber.AbstractJabberPacket;
import com.fenrovel.xml.packet.jabber.StreamPacket;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IProtocolHandler;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.fenrovel.xml.protocol.bean.login.StreamBean;
import com.fenrovel.xml.vtd.IParser;

import app.util.Logger;
import app.util.LoggerFactory;

public class StreamHandler implements IProtocolHandler {
	private static Logger log = LoggerFactory.getLogger(StreamHandler.class);

	/**
	 * The xml argument is ignored, and each call returns a new StreamPacket.
	 */
	public AbstractJabberPacket creatPacket(String xml) {
		return new StreamPacket();
	}

	public Object parsePacket(IParser parser) {
		StreamBean bean = null;
		try {
			bean = new StreamBean();
			String currentTagName = parser.getCurrentTagName();
			// The parser must already be positioned on the body element.
			if (!"body".equals(currentTagName)) {
				throw new Exception("[stream] 解析失败,返回 :解析结构错误");
			}
			String sid = parser.getAttribute("sid");
			String domain = parser.getAttribute("domain");
			if (sid == null || domain == null) {
				throw new Exception("[stream] 解析失败,返回 :解析结构错误");
			}
			bean.setSid(sid);
			bean.setDomain(domain);

			if (!parser.toFirstChild("stream:stream")) {
				throw new Exception("[stream] 解析失败,返回 :解析结构错误");
			}

			if (!parser.toFirstChild("stream:features")) {
				throw new Exception("[stream] 解析失败,返回 :解析结构错误");
			}
			// The result of toFirstChild is not checked; only a null namespace at the parser's
			// current position ends the parse.
			parser.toFirstChild("auth");
			String auth = parser.getNameSpace();
			if (auth == null) {
				throw new Exception("[stream] 解析失败,返回 :解析不到auth的命名空间");
			}
			bean.setAuth(auth);
			// Returns to stream:features so that the next child lookup searches among the feature
			// elements.
			parser.toParent();
			parser.toFirstChild("register");
			String register = parser.getNameSpace();
			if (register == null) {
				throw new Exception("[stream] 解析失败,返回 :解析不到register的命名空间");
			}
			bean.setRegister(register);
			parser.toParent();

			parser.toFirstChild("session");
			String session = parser.getNameSpace();
			if (session == null) {
				throw new Exception("[stream] 解析失败,返回 :解析不到session的命名空间");
			}
			bean.setSession(session);
			parser.toParent();

			parser.toFirstChild("bind");
			String bind = parser.getNameSpace();
			if (bind == null) {
				throw new Exception("[stream] 解析失败,返回 :解析不到bind的命名空间");
			}
			bean.setBind(bind);
			parser.toParent();

			parser.toFirstChild("protocol");
			String protocol = parser.getNameSpace();
			if (protocol == null) {
				throw new Exception("[stream] 解析失败,返回 :解析不到protocol的命名空间");
			}
			bean.setProtocol(protocol);
		} catch (Exception e) {
			log.error("", e);
			// Any failure above discards the partly filled bean, so callers get null rather than
			// incomplete data.
			bean = null;
		}
		return bean;
	}

	public void destory() {

	}

	/**
	 * Returns null, since this handler keeps no ID.
	 */
	@Deprecated
	public String getID() {
		return null;
	}

	public IProtocolCallBack getProtocolCallback(String id) {
		return null;
	}

	public IProtocolCallBack getProtocolCallback() {
		return null;
	}

	/**
	 * Callbacks are not stored, so both getProtocolCallback methods return null.
	 */
	public void registerCallback(String id, IProtocolCallBack callback) {

	}

	public void registerCallback(IProtocolCallBack callback) {

	}

	public void setDomain(String domain) {

	}

	public void setXmlns(String xmlns) {

	}

	public void setMethod(String method) {

	}

	public void setParameters(IProtocolParameters parameters) {

	}

	public IProtocolParameters getParameters() {
		return null;
	}

	public void setTimeout(int timeout) {

	}

	/**
	 * No timeout is kept, so this always returns 0.
	 */
	public int getTimeout() {
		return 0;
	}

	public void unregisterCallback() {

	}

	/**
	 * No error package is built, and the result is null.
	 */
	public ProtocolErrorPackage sendError(ErrorType errorType, Object obj) {
		return null;
	}

}
