/*
 * Base for handlers that send one IQ request and read its reply. creatPacket wraps the subclass's
 * creatSegment output in an IQPacket carrying this handler's type, id, xmlns and method;
 * parsePacket sends error replies to parserError and all other replies, two levels down, to
 * parserMethod. Callbacks live in the shared ProtocolProvider under a path built from domain,
 * xmlns, method and an optional key. Domain, xmlns, method and parameters should be set before
 * creatPacket or any callback lookup, since both read the current values.
 */
package com.fenrovel.xml.protocol;

import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.jabber.AbstractJabberPacket;
import com.fenrovel.xml.packet.jabber.IQPacket;
import com.fenrovel.xml.packet.jabber.PacketIDProduct;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import app.util.Logger;
import app.util.LoggerFactory;

public abstract class AbstractProtocolHandler implements IProtocolHandler {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private String xmlns;

	private String method;

	/**
	 * IQ requests default to get unless a subclass calls setType.
	 */
	private IQPacket.Type type = IQPacket.Type.get;

	private String id;

	private String domain;

	private int timeout;

	private IProtocolParameters parameters;

	public IProtocolParameters getParameters() {
		return parameters;
	}

	public void setParameters(IProtocolParameters parameters) {
		this.parameters = parameters;
	}

	public AbstractProtocolHandler() {
		super();
		// Each handler instance gets one id for its lifetime, and every packet it creates reuses
		// it.
		id = new PacketIDProduct().createPacketID();
	}

	public ProtocolErrorPackage parserError(ErrorType errorType, IParser iParser) throws VTDNavParserException {
		ProtocolErrorPackage epackage = null;
		// Walks from the parser's current position down query, then method, then error; if any
		// step is missing, no package is built and null is returned.
		if (iParser.toFirstChild("query") && iParser.toFirstChild("method") && iParser.toFirstChild("error")) {
			epackage = new ProtocolErrorPackage();
			if (iParser.toFirstChild("info")) {
				epackage.setCode(iParser.getAttribute("code"));
				epackage.setKey(iParser.getAttribute("key"));
				epackage.setContent(iParser.getText());
				// Returning to error lets the following lookup find a sibling of info rather than
				// a child of it.
				iParser.toParent();
			}
			if (iParser.toFirstChild("massage")) {
				epackage.setMessage(iParser.getText());
			}
			// The error callback is the one registered with a null key for this domain, xmlns and
			// method.
			IProtocolCallBack protocolCallback = getProtocolCallback();
			if (protocolCallback != null) {
				protocolCallback.handleError(epackage);
			}
		}
		return epackage;
	}

	public ProtocolErrorPackage sendError(ErrorType errorType, Object data) {
		return null;
	}

	public AbstractJabberPacket creatPacket(String to) {
		IQPacket.Type type = this.type;
		IQPacket root = null;
		if (domain != null) {
			// Replaces the first label of the address with the domain: to "chat.example.org" with
			// domain "note" becomes "note.example.org".
			to = domain + to.substring(to.indexOf('.'));
		}
		try {
			root = new IQPacket(null, to, type);
			root.setType(type);
			root.setTo(to);
			root.setId(getID());
			root.setXmlns(xmlns);
			if (method != null) {
				root.setMethod(method, getVersion());
			}
			root.appendSegment(this.creatSegment(getParameters()));
		} catch (Exception e) {
			log.error("", e);
			root = null;
		}
		return root;
	}

	public Object parsePacket(IParser iParser) {
		Object obj = null;
		try {
			String className = this.getClass().getName();
			long start = System.currentTimeMillis();
			log.info("{} start", className);
			// The type attribute is read at the parser's current position, which is expected to be
			// the IQ element.
			if (IQPacket.Type.error.name().equals(iParser.getAttribute("type"))) {
				obj = parserError(ErrorType.typeError, iParser);
			} else {
				// Two descents, for example to query and then to method, position the parser
				// before subclass parsing; if either has no child, null is returned.
				if (iParser.toFirstChild() && iParser.toFirstChild()) {
					obj = this.parserMethod(iParser);
				}
			}
			long cost = System.currentTimeMillis() - start;
			log.info("{} end cost time:{}", className, cost);
		} catch (Exception e) {
			log.error("", e);
			obj = null;
		}
		return obj;
	}

	protected int getVersion() {
		return 0;
	}

	/**
	 * Joins the parts with dots, with empty text for a null domain or key: xmlns "jabber:iq:note",
	 * method "get:note", no domain or key gives ".jabber:iq:note.get:note.".
	 */
	private String getPath(String key) {
		StringBuilder builder = new StringBuilder();
		builder.append((domain == null ? "" : domain)).append(".");
		builder.append(xmlns).append(".");
		builder.append(method).append(".");
		builder.append(key == null ? "" : key);
		return builder.toString();
	}

	public IProtocolCallBack getProtocolCallback() {
		return this.getProtocolCallback(null);
	}

	public IProtocolCallBack getProtocolCallback(String key) {
		String path = getPath(key);
		return ProtocolProvider.getProvider().getProtocolCallback(path);
	}

	/**
	 * A later registration on the same path replaces the earlier callback in the provider.
	 */
	public void registerCallback(String key, IProtocolCallBack callback) {
		String path = getPath(key);
		ProtocolProvider.getProvider().registerCallback(path, callback);
	}

	public void registerCallback(IProtocolCallBack callback) {
		this.registerCallback(null, callback);
	}

	public void unregisterCallback() {
	}

	public void destory() {
	}

	protected abstract IPacket creatSegment(IProtocolParameters parameters) throws Exception;

	protected abstract Object parserMethod(IParser iParser) throws Exception;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	protected void setType(IQPacket.Type type) {
		this.type = type;
	}

	protected void setIDPrefix(String prefix) {
		// Prepends to the current id, so each call adds the prefix again.
		id = prefix + id;
	}

	public String getID() {
		return id;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

}
