/*
 * Builds the login request body and reads the login reply for the auth handler. Callers set either
 * the uid/password pair or the app/type pair before a request is built, and creatSegment asks
 * isThirdApp which of the two forms to write. That check throws when neither pair is complete.
 * parsePacket walks an iq reply through its query child, copying jid, time, address, uid, password
 * and bound apps into a LoginBean. It returns null when the reply does not match or when any parse
 * step throws.
 */
package com.fenrovel.xml.protocol.multiplexer.auth;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.bean.login.LoginBean;
import com.fenrovel.xml.protocol.multiplexer.AbstractLoginHandler;
import com.fenrovel.xml.vtd.IParser;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class DefaultHandler extends AbstractLoginHandler {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private String uid;
	private String password;
	private String app, appType;

	@Override
	protected Object parserMethod(IParser parser) throws Exception {
		return null;
	}

	@Override
	protected IPacket creatSegment(IProtocolParameters protocolParameters)
			throws Exception {
		ParallelPacket p = new ParallelPacket();
		// The app pair wins when both pairs are set; an exception from isThirdApp propagates out
		// of creatSegment to its caller.
		if (isThirdApp()) {
			p.appendTag("app");
			// The element name is the value of appType and its text is the value of app, nested
			// inside the app tag.
			p.appendClosedTextTag(appType, app);
			p.closeCurrentTag();
		} else {
			p.appendClosedTextTag("uid", uid);
			p.appendClosedTextTag("password", password);
		}
		appendSegment(p);

		return p;
	}

	public void setUidAndPassword(String uid, String password) {
		this.uid = uid;
		this.password = password;
	}

	public void setAppAndType(String appType, String app) {
		this.app = app;
		this.appType = appType;
	}

	/**
	 * Returns true only when both app and appType are non-null, false when just the uid/password
	 * pair is complete, and throws otherwise, for example when only uid has been set.
	 */
	public boolean isThirdApp() throws Exception {
		if (app != null && appType != null) {
			return true;
		}
		if (uid != null && password != null) {
			return false;
		}
		throw new Exception("设置参数存在问题!!!判断异常");
	}

	@Override
	public LoginBean parsePacket(IParser parser) {
		try {
			LoginBean bean = new LoginBean();
			if ("iq".equals(parser.getCurrentTagName())
					&& parser.toFirstChild("query")
					&& getXmlns().equals(parser.getNameSpace())) {
				if (parser.toFirstChild("jid")) {
					String id = parser.getText();
					bean.setJid(id);
					// A jid element with no text marks the login as failed; a later uid element
					// still overrides that to successful.
					bean.setSuccessful(id != null);
					parser.toParent();
				}
				if (parser.toFirstChild("time")) {
					// Missing or non-numeric time text yields a login time of 0.
					bean.setLoginTime(StringUtils.parseLongOrDefault(
							parser.getText(), 0l));
					parser.toParent();
				}
				if (parser.toFirstChild("address")) {
					bean.setAddress(parser.getText());
					parser.toParent();
				}
				if (parser.toFirstChild("uid")) {
					bean.setUid(parser.getText());
					parser.toParent();
					bean.setSuccessful(true);
				}
				
				if (parser.toFirstChild("password")) {
					bean.setPassword(parser.getText());
					parser.toParent();
				}
				
				if (parser.toFirstChild("app")) {
					String bind = parser.getAttribute("bind");
					if (parser.toFirstChild()) {
						do {
							bean.addBindedApp(parser.getCurrentTagName(),
									parser.getText());
						} while (parser.toNext());
					}
					parser.toParent();
					// Only a bind attribute equal to "true", ignoring case, sets bind to true; an
					// absent attribute gives false.
					bean.setBind(bind != null ? "true".equalsIgnoreCase(bind)
							: false);
				}
				return bean;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}

}
