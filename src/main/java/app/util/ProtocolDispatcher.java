/*
 * Sends protocol requests over one of two network connections, and can turn the asynchronous reply
 * into a blocking call. sendSync builds a handler and stores the parameters and a one-count latch
 * under the handler's ID. It then has a single-thread executor wait on that latch up to the
 * timeout, submits the handler, and returns whatever the response receiver put in responseMap for
 * that ID. The receiver gets this instance at construction and reads and clears the same three
 * maps from its own threads, which is why they are concurrent maps. sendAsync registers only the
 * parameters, so a reply reaches the callback but nobody waits for it.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol.PROTOCOL_TYPE;
import com.fenrovel.connection.network.core.NetworkConnection;
import com.fenrovel.connection.network.core.ResponseListener;
import com.fenrovel.xml.protocol.IProtocolHandler;
import com.fenrovel.xml.protocol.ProtocolProvider;
import com.fenrovel.xml.protocol.SessionParameters;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ProtocolDispatcher {
    static Logger log = LoggerFactory.getLogger(ProtocolDispatcher.class);
	/**
	 * Built eagerly, so both connections and their shared listener exist as soon as the class
	 * loads.
	 */
	private static ProtocolDispatcher instance = new ProtocolDispatcher();

	/**
	 * Keyed by handler ID; the receiver only handles replies whose id is a key here, and removes
	 * the entry once handled.
	 */
	Map<String, SessionParameters> parameterMap = new ConcurrentHashMap<String, SessionParameters>();;
	/**
	 * A latch under an ID means a sendSync caller is waiting; the receiver counts it down after
	 * handling the reply or after a failure.
	 */
	Map<String, CountDownLatch> latchMap = new ConcurrentHashMap<String, CountDownLatch>();
	/**
	 * Filled by the receiver only for non-error replies whose ID still has a latch; read once by
	 * sendSync and then removed.
	 */
	Map<String, Object> responseMap = new ConcurrentHashMap<String, Object>();
	private ResponseListener responseListener;
	private NetworkConnection javaServerConnection, phpServerConnection;

	private ProtocolDispatcher() {
		// The listener holds this instance so its threads can reach the three maps.
		responseListener = new ProtocolResponseReceiver(this);
		javaServerConnection = new NetworkConnection(
				PROTOCOL_TYPE.java_server, responseListener);
		phpServerConnection = new NetworkConnection(
				PROTOCOL_TYPE.php_server, responseListener);
	}

	public final NetworkConnection getJavaServerConnection() {
		return javaServerConnection;
	}

	public final NetworkConnection getPhpServerConnection() {
		return phpServerConnection;
	}

	public static ProtocolDispatcher getInstance() {
		return instance;
	}

	/**
	 * php_server picks the PHP connection; every other value, null included, falls back to the
	 * Java connection.
	 */
	private NetworkConnection selectConnection(PROTOCOL_TYPE type) {
		if (type == PROTOCOL_TYPE.php_server) {
			return phpServerConnection;
		}
		return javaServerConnection;
	}

	/**
	 * 根据SessionParameters创建对应的 handler 发请求，
	 * 并等待响应同步返回，超时或失败时返回null
	 * */
	public final Object sendSync(final SessionParameters parameters, final long timeout, PROTOCOL_TYPE type) {
		try {
			if (parameters != null) {
				IProtocolHandler handler = createHandler(parameters);
				if (handler != null) {
					final String id = handler.getID();
					ExecutorService taskExecutor = Executors
							.newSingleThreadExecutor();
					try {
						// Both entries are put before the handler is submitted at the send step,
						// so a fast reply already finds its ID and latch.
						parameterMap.put(id, parameters);
						latchMap.put(id, new CountDownLatch(1));
						// The wait runs on the executor thread while future.get() blocks the
						// caller; with timeout 5000 and no reply, await returns false after 5 s
						// and the method returns null.
						Future<Boolean> future = taskExecutor
								.submit(new Callable<Boolean>() {
									@Override
									public Boolean call() throws Exception {
										return latchMap.get(id).await(timeout,
												TimeUnit.MILLISECONDS);
									}
								});
						selectConnection(type).submit(handler);
						// Also true when the receiver counts down after an error reply or a
						// failure; then responseMap has no entry and null is returned.
						if (future.get()) {
							return responseMap.get(id);
						}
					} finally {
						// Cleanup runs on every path, so a reply arriving after the timeout finds
						// no parameters and is only logged.
						parameterMap.remove(id);
						latchMap.remove(id);
						responseMap.remove(id);
						taskExecutor.shutdownNow();
					}
				} else {
                    log.warn("parameters can't create IProtocolHandler");
				}
			}else{
                log.warn("parameters ==null ");
			}
		} catch (Exception e) {
            // Exceptions from handler creation, submit or future.get all end in a null return.
            log.error( e);
		}
		return null;
	}

	/**
	 * 根据SessionParameters创建对应的 handler 发请求，异步返回
	 * */
	public final void sendAsync(SessionParameters parameters,PROTOCOL_TYPE type) {
        log.debug("asyncSend pa , type :{}",type);
		if (parameters != null) {
			IProtocolHandler handler = createHandler(parameters);
			if (handler != null) {
				// No latch is registered, so the receiver stores no result; the entry is removed
				// only when a matching reply is handled.
				parameterMap.put(handler.getID(), parameters);
				selectConnection(type).submit(handler);
			}
		}
	}

	/**
	 * Looks the handler up by subdomain, namespace, method and whether the parameters are simple;
	 * a null result makes both send methods skip sending.
	 */
	private static IProtocolHandler createHandler(SessionParameters parameters){
		boolean isSimple = parameters instanceof SimpleProtocolParameters;
		IProtocolHandler handler = ProtocolProvider.getProvider()
				.getProtocolHandler(parameters.getSubDomain(),
						parameters.getXmlns(), parameters.getMethod(), isSimple);
        log.debug("getIProtocolHandler  SubDomain : {} , Xmlns: {}, Method : {} ,isSimple : {} ,handler :{}",
				parameters.getSubDomain(), parameters.getXmlns(),
				parameters.getMethod(), isSimple, handler);
		if (handler != null) {
			handler.setParameters(parameters);
			if (parameters.getCallback() != null) {
				handler.registerCallback(parameters.getCallback());
			}
		}
		return handler;
	}


    public final void resetConnections() {
        javaServerConnection.getRequestSender().resetWithHandlers((List) null);
        phpServerConnection.getRequestSender().resetWithHandlers((List) null);
    }

}
