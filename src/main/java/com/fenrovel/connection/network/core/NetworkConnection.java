/*
 * Wires one protocol connection together: a HandlerQueue of pending handlers, an HttpCoreOperator
 * sharing this object's LoginInfo and SequenceCounter, a LoginManager, and a SendLoop thread
 * started by the constructor. Login callbacks fill the LoginInfo with URL, sid, user tag and uid
 * and mark the queue ready, and submit requests an asynchronous login before queueing each handler
 * for the loop to send.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol.PROTOCOL_TYPE;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolHandler;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ProtocolDispatcher;

public class NetworkConnection {
	/**
	 * Field initializers have already created protocolConfig and sessionState here; a null type
	 * keeps the java_server default.
	 */
	public NetworkConnection(final PROTOCOL_TYPE type , ResponseListener listener) {
		if (type != null) {
	    	this.protocolType = type;
			this.protocolConfig.setProtocolType(this.protocolType);
	    }

		pendingQueue = new HandlerQueue(protocolType);
		HttpCoreOperator sender = new HttpCoreOperator(sessionState, protocolConfig);
		requestSender = new LoginManager(this, sender);
		requestSender.setCallback(new LoginManager.LoginCallback() {
			@Override
			public void notifyResult(boolean isOk) {
				if (isOk) {
					// Marking the queue ready only on a successful login is what lets queued
					// handlers flow to the send loop.
					pendingQueue.setReady(true);
				}
			}
			@Override
			public void notifyFront(boolean isOk, String url) {
				if (isOk) {
					protocolConfig.setBaseUrl(url);
					log.info("[stream]  stream packet URL : {}" , protocolConfig.getServerUrl());
				}
			}

			@Override
			public void notifyCredentials(boolean isOk, String sid,
					String userTag) {
				if (isOk) {
				// The sid and user tag stored here are read by wrapBody and by each handler's
				// packet on the next send.
				protocolConfig.setSid(sid);
				protocolConfig.setUserTag(userTag);
				}
			}

			@Override
			public void notifySession(boolean isOk, String uid, String password, String reg_version) {
				// A failed php_server session submits a null handler to the java_server
				// connection, waits half a second, then submits null to the php_server connection,
				// each submit requesting that connection's login; the check uses the constructor
				// argument, so a null type matches neither branch.
				if (type == PROTOCOL_TYPE.php_server && !isOk) {
					ProtocolDispatcher.getInstance().getJavaServerConnection().submit(null);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						log.error(e);
					}
					ProtocolDispatcher.getInstance().getPhpServerConnection().submit(null);
				} else if (type == PROTOCOL_TYPE.java_server && isOk) {
					log.info("reg result java : uid : {}" , uid);
					LoginInfo protocolConfig;
					protocolConfig = NetworkConnection.this.protocolConfig;
					ProviderFactory.getStatusProvider().checkPackage("userinfo", "password", password);
	                NetworkConnection.this.protocolConfig.setUid(uid);
					if (reg_version != null) {
						ProviderFactory.getStatusProvider().checkPackage("userinfo", "reg_version",
								reg_version);
					}
				}
			}
		});
		// The loop starts last, once the queue, operator and login callbacks all exist.
		responseLoop = new SendLoop(pendingQueue, sender, requestSender);
		responseLoop.setListener(listener);
		responseLoop.start();
	}

	public final LoginManager getRequestSender() {
		return requestSender;
	}

	public final AbstractSimpleProtocol.PROTOCOL_TYPE getProtocolType() {
		return protocolType;
	}

	/**
	 * Synchronized so each caller's login request and push happen together; login is requested
	 * before every push.
	 */
	public synchronized final void submit(IProtocolHandler handler) {
		requestSender.loginAsync();
		pendingQueue.push(handler);
	}

	/**
	 * @return the pendingQueue
	 */
	public final HandlerQueue getPendingQueue() {
		return pendingQueue;
	}
	
	public final LoginInfo getProtocolConfig() {
		return protocolConfig;
	}
	
	/**
	 * @return the state
	 */
	public final SequenceCounter getSessionState() {
		return sessionState;
	}

	private static Logger log = LoggerFactory.getLogger(NetworkConnection.class);
	private HandlerQueue pendingQueue;
	private LoginManager requestSender;
	private LoginInfo protocolConfig = new LoginInfo();
	private SendLoop responseLoop;
	private SequenceCounter sessionState = new SequenceCounter();
	private AbstractSimpleProtocol.PROTOCOL_TYPE protocolType = PROTOCOL_TYPE.java_server;
}
