/*
 * Receives replies from both connections and routes each one to the request that sent it, matched
 * by the iq id attribute. For an OK response, each parser gets its own new thread. That thread
 * resolves a handler from the sender's subdomain, the query namespace and the method name, gives
 * it the callback stored with the request, and lets it parse the packet. The parameters entry is
 * then removed, and a result goes into responseMap only for a waiting, non-error request. The
 * latch is then counted down so sendSync can return. Responses of other types are ignored.
 */
package app.util;

import com.fenrovel.connection.network.core.ResponseListener;
import com.fenrovel.connection.network.core.ResponseResult.RESPONSE_TYPE;
import com.fenrovel.xml.packet.jabber.Packet;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IProtocolHandler;
import com.fenrovel.xml.protocol.ProtocolProvider;
import com.fenrovel.xml.vtd.IParser;

import java.util.List;

final class ProtocolResponseReceiver implements ResponseListener {
	final ProtocolDispatcher owner;

	ProtocolResponseReceiver(ProtocolDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(RESPONSE_TYPE type, final List<IParser> parsers) {
		if (type == RESPONSE_TYPE.OK) {
			// Each packet is parsed on its own thread, so callbacks for several packets can run in
			// any order.
			for (final IParser parser : parsers) {
				new Thread(new Runnable() {
					@Override
					public final void run() {
						ProtocolDispatcher.log.debug("hanldeReceiving !");
						String id = null;
						try {
							// Only iq packets are looked at; anything else is dropped without a
							// log entry.
							if (parser.isMatch(Packet.iq.name())) {
								id = parser.getAttribute("id");
								ProtocolDispatcher.log.debug("id : {}", id);
								// Replies with an empty id, or with an id whose request is gone
								// (such as after a sendSync timeout), go to the error log instead.
								if (!StringUtils.isEmpty(id)
										&& owner.parameterMap
												.containsKey(id)) {
									String type = parser.getAttribute("type");
									ProtocolDispatcher.log.debug("type : {}",
											type);
									// An error reply goes the same way: the handler's parsePacket hands
									// its query/method/error to the callback's handleError, and a
									// waiting caller gets no result (null).
									{
										String from = parser
												.getAttribute("from");
										ProtocolDispatcher.log.debug(
												"from : {}", from);
										String subDomain = null;
										if (from != null) {
											// The subdomain is the text before the first dot of
											// from, so "chat.example.org" gives "chat"; a from
											// with no dot makes substring throw, which lands in
											// the catch below.
											subDomain = from.substring(0,
													from.indexOf("."));
											ProtocolDispatcher.log.debug(
													"subDomain : {}",
													subDomain);
										}
										String xmlns = parser.getNameSpace("query");
										ProtocolDispatcher.log.debug(
												"xmlns : {}", xmlns);
										String method = null;
										if (parser.toFirstChild("method")) {
											method = parser.getAttribute("name");
										}
										ProtocolDispatcher.log.debug(
												"method : {}", method);
										// toFirstChild moved the cursor into the method element,
										// so it is set back to the root before parsePacket reads
										// the packet.
										parser.toRoot();
										IProtocolHandler handler = ProtocolProvider
												.getProvider()
												.getProtocolHandler(subDomain,
														xmlns, method, false);
										ProtocolDispatcher.log.debug(
												"handler : {}", handler);
										IProtocolCallBack callback = owner.parameterMap
												.get(id).getCallback();

										ProtocolDispatcher.log.debug("callback : {}", callback);

										if (callback != null) {
											handler.registerCallback(callback);
										}
                                        Object obj =	handler.parsePacket(parser);
                                        // The result is stored before the countDown below, so the
                                        // woken sendSync caller finds it in responseMap.
                                        if (owner.latchMap.containsKey(id) && !"error".equals(type)) {
                                            owner.responseMap.put(id, obj);
                                        }
										owner.parameterMap.remove(id);
									}
									if (owner.latchMap.containsKey(id)) {
										owner.latchMap.get(id).countDown();
									}
									
								} else {
                                    ProtocolDispatcher.log.error(
                                            "parametersMap don't contains id:{}", id);
								}
							}
						} catch (Exception e) {
							ProtocolDispatcher.log.warn("", e);
							// On failure the request is dropped and its waiter released, so
							// sendSync returns null without waiting out the whole timeout; if the
							// id was never read, nothing is cleared.
							if (id != null && owner.parameterMap.containsKey(id)) {
								owner.parameterMap.remove(id);
								if (owner.latchMap.containsKey(id)) {
									owner.latchMap.get(id).countDown();
								}
							}
						}
					}
				 }).start();
			}
		}
	}
}
