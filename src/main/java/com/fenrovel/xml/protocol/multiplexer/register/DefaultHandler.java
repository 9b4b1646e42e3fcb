/*
 * Sends a registration segment and reads the reply into a RegisterBean. parsePacket expects the
 * parser to sit on an iq element with a query child that holds uid and password. A missing value
 * throws inside the try block and is logged there. As a result, any such failure and any non-iq
 * packet yields null rather than a partly filled bean.
 */
package com.fenrovel.xml.protocol.multiplexer.register;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.bean.login.RegisterBean;
import com.fenrovel.xml.protocol.multiplexer.AbstractLoginHandler;
import com.fenrovel.xml.vtd.IParser;

import app.util.Logger;
import app.util.LoggerFactory;

public class DefaultHandler extends AbstractLoginHandler {
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	protected Object parserMethod(IParser parser) throws Exception {
		return null;
	}

	@Override
	protected IPacket creatSegment(IProtocolParameters protocolParameters)
			throws Exception {
		ParallelPacket p = new ParallelPacket();
		// No fields of its own are written; the body is whatever the inherited appendSegment puts
		// into the packet.
		appendSegment(p);
		return p;
	}

	@Override
	public RegisterBean parsePacket(IParser parser) {
		RegisterBean bean = new RegisterBean();
		try {
			if ("iq".equals(parser.getCurrentTagName())
					&& parser.toFirstChild("query")) {
				if (parser.toFirstChild("uid")) {
					String uid = parser.getText();
					if (uid != null) {
						bean.setUid(uid);
						// Moves back from uid to query so that the password sibling can be
						// reached.
						parser.toParent();
						parser.toFirstChild("password");
						String password = parser.getText();
						if (password != null) {
							bean.setPassword(password);
						} else {
							throw new Exception(
									"[Register] 解析失败,返回 :解析不到password的值");
						}
					} else {
						throw new Exception("[Register] 解析失败,返回 :解析不到uid的值");
					}
				} else {
					throw new Exception("[Register] 解析失败,返回 :解析不到uid的值");
				}
				return bean;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}

}
