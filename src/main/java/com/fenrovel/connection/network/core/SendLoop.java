/*
 * Background thread that repeatedly drains the pending queue, posts the batch through the
 * operator, handles resend and relogin outcomes, and reports the final result to the listener
 * until interrupted.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.xml.protocol.IProtocolHandler;
import com.fenrovel.xml.vtd.IParser;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

public class SendLoop extends Thread {

    public SendLoop(HandlerQueue pendingQueue, HttpCoreOperator sender, LoginManager requestSender) {
		this.pendingQueue = pendingQueue;
		this.sender = sender;
		this.requestSender = requestSender;
	}

    public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final int MAX_RETRY = 3;
		while (!isInterrupted()) {
			try {
				List<IProtocolHandler> handlers = pendingQueue.drain();
				ResponseResult streamResult = sender.sendBatch(handlers);
				List<IParser> list = streamResult.getParsers();
				ResponseResult.RESPONSE_TYPE type = streamResult.getType();

				// A RESEND first steps the counter back, then retries the same batch up to three
				// more times, stopping early on OK or IGNORE; a RELOGIN during retries hands the
				// batch to the login manager but does not stop retrying.
				if (type == ResponseResult.RESPONSE_TYPE.RESEND) {
					sender.getState().decrement();

					for (int i = 0; i < MAX_RETRY; ++i) {
						streamResult = sender.sendBatch(handlers);
						ResponseResult.RESPONSE_TYPE resultType = streamResult.getType();

						if (ResponseResult.RESPONSE_TYPE.OK == resultType || ResponseResult.RESPONSE_TYPE.IGNORE == resultType) {
							break;
						}
						if (ResponseResult.RESPONSE_TYPE.RELOGIN == resultType) {
							requestSender.resetWithHandlers(handlers);
						}
					}
				} else if (type == ResponseResult.RESPONSE_TYPE.RELOGIN) {
					requestSender.resetWithHandlers(handlers);
				}
				if (listener != null) {
					// The listener gets the type and parsers of the last attempt, so a resent
					// batch's answer reaches its handlers.
					listener.onResponse(streamResult.getType() , streamResult.getParsers());
				}
			} catch (Exception e) {
				// Any exception from one round is logged and the loop goes on to the next drain.
				log.error("", e);
			}
		}
	}

    private HandlerQueue pendingQueue;
    private HttpCoreOperator sender;
    private ResponseListener listener = null;
    private LoginManager requestSender;
    private static Logger log = LoggerFactory.getLogger(SendLoop.class);
}
