/*
 * Sends queued protocol packets to the server as one HTTP POST and classifies the answer for the
 * send loop. sendBatch and send concatenate each handler's packet, wrapBody wraps them in a body
 * element stamped with the next request id from the shared SequenceCounter, and doPost encodes,
 * posts and reads the reply before parseResponse maps it to a ResponseResult type with any parsed
 * child documents. The LoginInfo supplies URL, sid, user tag and protocol type, and a 404 date_
 * header writes back into it. For php_server the operator also keeps the session and token cookies
 * read after each success and embeds them in the next body.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol.PROTOCOL_TYPE;
import com.fenrovel.common.jni.NativeSurfaceUtil;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolHandler;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import app.util.ByteStrings;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import app.util.UserInfoPreference;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpCoreOperator {

    /**
     * For php_server the shared client is switched to browser-compatible cookie handling so
     * readCookies can see the server's cookies; if no client is available the constructor returns
     * early and userAgent stays null, which doPost treats as no User-Agent header.
     */
    public HttpCoreOperator(SequenceCounter state, LoginInfo protocolConfig) {
		this.state = state;
		this.protocol = protocolConfig;
		if (protocolConfig.getProtocolType() == PROTOCOL_TYPE.php_server) {
			httpClient = ProviderFactory.getStatusProvider().getHttpClient();
			if (httpClient == null) {
				log.error("HttpCoreOperator ProviderFactory.getStatusProvider().getHttpClient() == null");
				return;
			}
			httpClient.getParams().setParameter( ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		}
		
		userAgent = ProviderFactory.getStatusProvider().getUserAgent();
	}
    
    /**
     * Each handler's packet is built with the current user tag and appended in list order; the
     * list size becomes the count attribute, and even an empty list posts a body and consumes a
     * request id.
     */
    public final ResponseResult sendBatch(List<IProtocolHandler> handlers) {
		StringBuilder sb = new StringBuilder();
		for (IProtocolHandler h : handlers) {
			String s = h.creatPacket(protocol.getUserTag()).toString();
			if (s != null) {
				sb.append(s);
			}
		}

		String str = sb.toString();
		return doPost(wrapBody(str, handlers.size()));
	}

    /**
     * Same as sendBatch for a single handler, with count 1.
     */
    public final ResponseResult send(IProtocolHandler handler) {
		StringBuilder sb = new StringBuilder();
		String s = handler.creatPacket(protocol.getUserTag()).toString();
		if (s != null) {
			sb.append(s);
		}
		String str = sb.toString();
		return doPost(wrapBody(str, 1));
	}

	/**
	 * Returns FATAL without a URL, IGNORE when encoding or decompression yields null, RESEND on
	 * connection failures, and otherwise whatever parseResponse decides.
	 */
	private ResponseResult doPost(String xmlData) {
		ResponseResult responseResult = new ResponseResult();
		HttpPost httpPost = null;
		try {
			String httpUrl = protocol.getServerUrl();
			log.info("Request url : {}", httpUrl);
			if (httpUrl == null) {
				responseResult.setType(ResponseResult.RESPONSE_TYPE.FATAL);
				return responseResult;
			}
			
			httpPost = new HttpPost(httpUrl);
			
			byte[] content = null;
			// java_server bodies pass through PacketCodec.decodeString while php_server bodies are
			// sent as plain UTF-8; a null from the codec skips the request entirely.
			if (protocol.getProtocolType() == PROTOCOL_TYPE.java_server) {
				content = PacketCodec.decodeString(xmlData);
			} else {
				content = xmlData.getBytes("utf-8");
			}
			if (content == null) {
				responseResult.setType(ResponseResult.RESPONSE_TYPE.IGNORE);
				return responseResult;
			}
			log.info("Request content : {} , TYPE : {}", xmlData , protocol.getProtocolType());
			
			ByteArrayEntity entity = new ByteArrayEntity(content);
			// With chunking off the entity goes out with a fixed length taken from the byte array.
			entity.setChunked(false);
			httpPost.setHeader("platform" , ProviderFactory.getStatusProvider().getPlatform());

			if (!StringUtils.isEmpty(this.userAgent)) {
				httpPost.setHeader("User-Agent" , this.userAgent);
			}

			httpPost.setEntity(entity);
			log.debug("httpPost. httpClient = {}", httpClient);
			// The field is null if the provider had no client at construction; it is fetched again
			// here, and if still null the call fails into the generic FATAL branch.
			if (httpClient == null) {
				httpClient = ProviderFactory.getStatusProvider().getHttpClient();
			}

			HttpResponse response = httpClient.execute(httpPost);
			Header[] header = response.getAllHeaders();

			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			
			log.info("response code:{}, TYPE : {}", statusCode , protocol.getProtocolType());

			byte[] responseContent = null;
			// Only 200 and 206 bodies are read; for any other status responseContent stays null
			// and parseResponse decides from the status and headers alone.
			if (statusCode == HttpStatus.SC_OK || statusCode == 206) { // success
				if (protocol.getProtocolType() == PROTOCOL_TYPE.java_server) {
					responseContent = PacketCodec.unzip(EntityUtils.toByteArray(response.getEntity()));
				} else {
					// Cookies from each successful php_server reply refresh sessionCookie and
					// xmppToken, which buildXmppCookie embeds in the next request.
					readCookies();
					responseContent = EntityUtils.toByteArray(response.getEntity());
				}
				if (responseContent == null) {
					responseResult.setType(ResponseResult.RESPONSE_TYPE.IGNORE);
					return responseResult;
				}
			}
			return parseResponse(statusCode, responseContent, header);
		} catch (ClientProtocolException e) {
			log.info("http protocol exception,please check url or http method",
					e);
			responseResult.setType(ResponseResult.RESPONSE_TYPE.FATAL);
		} catch (IOException e) {
			log.info(
					"http connection is interrupted,please check network status",
					e);
			responseResult.setType(ResponseResult.RESPONSE_TYPE.RESEND);
		} catch (Exception e) {
			log.info("http connection is exception", e);
			responseResult.setType(ResponseResult.RESPONSE_TYPE.FATAL);
		} finally {
			// The abort runs after the body has already been copied into memory, so it never cuts
			// off a response this method still needs.
			if (httpPost != null) {
				httpPost.abort();
			}
		}
		return responseResult;
	}

	private ResponseResult parseResponse(int statusCode, byte[] bytes , Header[] headers)
			throws VTDNavParserException, UnsupportedEncodingException {
		ResponseResult responseResult = new ResponseResult();

		log.info("response CONTENT： {}, TYPE : {}", ByteStrings.toUtf8String(bytes) , protocol.getProtocolType());
		// 206 or 200
		if (statusCode == HttpStatus.SC_PARTIAL_CONTENT
				|| statusCode == HttpStatus.SC_OK) { 
			IParser parser = ProviderFactory.getDocumentProvider().parseXml(bytes);
			String condition = parser.getAttribute("condition");
			if (condition != null) {
				// A bad request id steps the shared counter back by one before asking for a
				// resend; a session condition asks for a new login, and any other condition is
				// ignored.
				if ("bad-request-id".equals(condition)) {
					state.decrement();
					responseResult.setType(ResponseResult.RESPONSE_TYPE.RESEND);
				} else if ("session".equals(condition)) {
					responseResult.setType(ResponseResult.RESPONSE_TYPE.RELOGIN);
				} else {
					responseResult.setType(ResponseResult.RESPONSE_TYPE.IGNORE);
				}
			} else {
				String type = parser.getAttribute("type");
				// A reply with neither a condition nor a type attribute is OK only if the root has
				// at least one child; otherwise it is IGNORE.
				if (type == null && parser.toFirstChild()) {
					responseResult.setType(ResponseResult.RESPONSE_TYPE.OK);
					// When the counter reads 2 the whole root document is kept as a single parser;
					// otherwise every child element is parsed again from its own bytes, giving one
					// parser per child in document order.
					if (state.get() == 2) {
						parser.toParent();
						responseResult.addParser(parser);
					} else {
						for (;;) {
							responseResult.addParser(ProviderFactory
									.getDocumentProvider().parseXml(
											parser.getLocalBytes()));
							if (!parser.toNext()) {
								break;
							}
						}
					}
				} else {
					responseResult.setType(ResponseResult.RESPONSE_TYPE.IGNORE);
				}
			}
		} else { // 404 or other
			// A 404 carrying a date_ header updates the client stamp from its first ten
			// characters; every status other than 200 and 206 ends as RESEND.
			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				String dateInfo = findDateHeader(headers);
				log.info("handler 404 . new DateInfo : {}", dateInfo);
				if (dateInfo != null) {
					protocol.setClientStamp(dateInfo);
				}
			}
			responseResult.setType(ResponseResult.RESPONSE_TYPE.RESEND);
		}

		return responseResult;
	}

	/**
	 * Returns the first ten characters of the date_ header, or null.
	 */
	private static String findDateHeader(Header[] headers) {
		// A value shorter than ten characters, or a null header array, throws inside the try and
		// yields null.
		try {
			for (int i = 0; i < headers.length; i++) {
				if ("date_".equals(headers[i].getName())) {
					log.info("date_ HEAD value is {}",headers[i].getValue());
					return headers[i].getValue().substring(0, 10);
				}
			}
		} catch (Exception e) {
			log.info("", e);
		}
		return null;
	}

	/**
	 * Wraps the packets in a body element carrying the next request id.
	 */
	private String wrapBody(String bb, int count) {

		StringBuilder sb = new StringBuilder();

		// Each call advances the shared counter, so every wrapped request, retries included, gets
		// a fresh id.
		long rid = state.next();

		String body = "";
		// php_server bodies are prefixed with an XML comment holding the token cookie pair built
		// by buildXmppCookie.
		if (protocol.getProtocolType() == PROTOCOL_TYPE.php_server) {
			body = "<!--" + buildXmppCookie() + "-->";
		}

		// The first request (rid 1) carries fixed count, hold and alive attributes and no sid;
		// later ones carry the real count and the sid, e.g. rid 5, count 3 and sid abc give <body
		// rid="5" count="3" wait="2" sid="abc">.
		if (rid == 1) {
			body += "<body rid=\"" + rid
					+ "\" count=\"1\" wait=\"2\" hold=\"1\"  alive =\"120\">";
		} else {
			body += "<body rid=\"" + rid + "\" count=\"" + count
					+ "\" wait=\"2\" sid=\"" + protocol.getSid() + "\">";
		}

		sb.append(body).append(bb).append("</body>");
		return sb.toString();
	}

	/**
	 * @return the state
	 */
	public final SequenceCounter getState() {
		return state;
	}

    /**
     * Assumes the client is an AbstractHttpClient; any cookie whose name starts with SESS
     * overwrites sessionCookie, so with several the last one listed wins.
     */
    private void readCookies() {
		List<Cookie> cookies = ((AbstractHttpClient) httpClient)
				.getCookieStore().getCookies();
		for (Cookie cookie : cookies) {
			String key = cookie.getName();
			if (key.startsWith("SESS")) {
				this.sessionCookie = cookie.getValue();
			} else if (XMPP_TOKEN.equals(key)) {
				this.xmppToken = cookie.getValue();
			}
		}
	}

	/**
	 * The token value stays empty unless the xmpp token, the stored uid and the session cookie are
	 * all present; the native call combines the three, and any failure is logged and leaves the
	 * value empty.
	 */
	private String buildXmppCookie() {
		String enValue = "";
		try {
			UserInfoPreference preference = UserInfoPreference.getInstance();
			String jid = preference.getUid();

			if (!StringUtils.isEmpty(xmppToken) && !StringUtils.isEmpty(jid)
					&& !StringUtils.isEmpty(sessionCookie)) {
				enValue = NativeSurfaceUtil.securityEncrypt(xmppToken, jid,
						sessionCookie);
			}
		} catch (Exception e) {
			log.error(e);
		}
		return XMPP_TOKEN + "=" + enValue;
	}

    private static final String XMPP_TOKEN = "ov_xmpp_token";
    private static Logger log = LoggerFactory.getLogger(HttpCoreOperator.class);
    private HttpClient httpClient = ProviderFactory.getStatusProvider().getHttpClient();
    private String userAgent;
    private LoginInfo protocol;
    private SequenceCounter state;

	/**
	 * Written by readCookies after a php_server success and read by buildXmppCookie on the next
	 * wrapBody.
	 */
	private volatile String sessionCookie;
	private volatile String xmppToken;

}
