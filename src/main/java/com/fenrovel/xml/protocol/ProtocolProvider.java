/*
 * Lazily created singleton that maps a domain-xmlns-method key to a handler class and creates a
 * new handler per request. It also stores callbacks by the dot-joined paths that
 * AbstractProtocolHandler builds, which is how a handler finds the callback registered for its own
 * addressing. Keys here use hyphens and "default" for blank parts, while callback paths use dots,
 * so the two maps do not share keys.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.xml.protocol.bean.multiplexer.user.ThirdPartBindHandler;
import com.fenrovel.xml.protocol.interactive.interactive.GetUpdateHandler;
import com.fenrovel.xml.protocol.multiplexer.auth.DefaultHandler;
import com.fenrovel.xml.protocol.note.note.GetNoteHandler;
import com.fenrovel.xml.protocol.note.note.SendNoteHandler;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class ProtocolProvider implements IProtocolProvider {

	private static ProtocolProvider instance;

	private static Logger log = LoggerFactory.getLogger(ProtocolProvider.class);

	private Map<String, Class<? extends IProtocolHandler>> protocolMap;

	private Map<String, IProtocolCallBack> callBackMap;

	/**
	 * Null or empty parts become "default": (null, "jabber:iq:auth", null) gives
	 * "default-jabber:iq:auth-default".
	 */
	private String getKey(String str) {
		return StringUtils.isEmpty(str) ? "default" : str;
	}

	private String getKey(String domain, String xmlns, String method) {
		StringBuilder keyStr = new StringBuilder();
		keyStr.append(getKey(domain)).append("-");
		keyStr.append(getKey(xmlns)).append("-");
		keyStr.append(getKey(method));
		return keyStr.toString();
	}

	private ProtocolProvider() {
		callBackMap = new HashMap<String, IProtocolCallBack>();
		protocolMap = new HashMap<String, Class<? extends IProtocolHandler>>();
		protocolMap.put(getKey("interactive", "jabber:iq:interactive", "get:update"),
				GetUpdateHandler.class);
		protocolMap.put(getKey(null, "jabber:iq:auth", null), DefaultHandler.class);
		protocolMap.put(getKey(null, "jabber:iq:register", null),
				com.fenrovel.xml.protocol.multiplexer.register.DefaultHandler.class);
		protocolMap.put(getKey(null, "jabber:iq:user", "third:part:bind"), ThirdPartBindHandler.class);
		protocolMap.put(getKey("note", "jabber:iq:note", "get:note"), GetNoteHandler.class);
		protocolMap.put(getKey("note", "jabber:iq:note", "send:note"), SendNoteHandler.class);
	}

	public static IProtocolProvider getProvider() {
		if (instance == null) {
			instance = new ProtocolProvider();
		}
		return instance;
	}

	public IProtocolHandler getProtocolHandler(String subDomain, String xmlns, String method, boolean forceSimple) {
		IProtocolHandler handler = null;
		// The map is skipped, and a SimpleProtocolHandler used, when forceSimple is set, the
		// method is null, or the method starts with "simple:".
		if (!forceSimple && method != null && !method.startsWith("simple:")) {
			try {
				log.verbose("[get protocol] [{}]", getKey(subDomain, xmlns, method));
				Class<? extends IProtocolHandler> clazz = protocolMap.get(getKey(subDomain, xmlns, method));
				if (clazz == null) {
					log.error("这是一个严重的问题，请务必解决完毕再发布，接下来程序采用保护模式进行收发吧，method不符合规范");
				}
				// With no registered class, clazz is null here, so the call throws; the catch
				// below logs it and the fallback handler is used.
				handler = clazz.newInstance();
			} catch (InstantiationException e) {
				log.error("", e);
			} catch (IllegalAccessException e) {
				log.error("", e);
			} catch (Exception e) {
				log.error("", e);
			}
		}
		if (handler == null) {
			handler = new SimpleProtocolHandler();
		}
		// Every returned handler is addressed with the caller's values, whichever class it is.
		handler.setDomain(subDomain);
		handler.setXmlns(xmlns);
		handler.setMethod(method);
		return handler;
	}

	public IProtocolCallBack getProtocolCallback(String key) {
		return callBackMap.get(key);
	}

	public void registerCallback(String key, IProtocolCallBack callback) {
		// One callback per path; registering again replaces the earlier one.
		callBackMap.put(key, callback);
	}

}
