/*
 * Buffers outgoing protocol handlers between producers that push them and a consumer that drains
 * them, all under one ReentrantLock. A drain first blocks until setReady(true), then until work
 * arrives or a heartbeat interval runs out, so an empty result tells the caller the wait timed
 * out. A push resets the heartbeat backoff. The protocol type decides both the intervals and
 * whether a drain takes one handler or the whole list.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol.PROTOCOL_TYPE;
import com.fenrovel.xml.protocol.IProtocolHandler;

import app.util.Logger;
import app.util.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * handler queue with blocking.
 */
public class HandlerQueue {
    /**
     * logger.
     */
    private static Logger logger = LoggerFactory.getLogger(HandlerQueue.class);
    /**
     * locker.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * list available condition.
     */
    private Condition listAvailable = lock.newCondition();
    /**
     * ready condition.
     */
    private Condition readyCondition = lock.newCondition();

    /**
     * pending list.
     */
    private ArrayList<IProtocolHandler> pending = new ArrayList<IProtocolHandler>();
    /**
     * index for heart beat.
     */
    private int heartbeatIndex = 0;
    
    /**
     * inner thread state.
     */
    private boolean ready = false;
    
    /**
     * protocol type.
     */
    private PROTOCOL_TYPE protocolType;
    
    /** heartbeat wait intervals in seconds. */
    private int[] heartbeatIntervals;
    
    /**
     * constructor.
     */
    public HandlerQueue(final PROTOCOL_TYPE protocolType) {
        this.protocolType = protocolType;
        // php_server gets no intervals, so its drains wait for a push with no timeout; other types
        // back off 2, 4, 10 then 20 seconds.
        if (protocolType == PROTOCOL_TYPE.php_server) {
            heartbeatIntervals = new int[]{};
        } else {
            heartbeatIntervals = new int[]{2, 4, 10, 20};
        }
    }
    
    /**
     * push a handler into pending list.
     * @param handler handler.
     */
    public final void push(final IProtocolHandler handler) {
        if (handler != null) {
            try {
                lock.lock();
                logger.debug("push a handler : {}", handler.getClass().getSimpleName());
                pending.add(handler);
                // Any push restarts the backoff, so the next idle wait is 2 seconds again.
                heartbeatIndex = 0;
                listAvailable.signal();
            } finally {
                lock.unlock();
            }
        }
    }
    
    /**
     * set ready.
     */
    public final void setReady(boolean ready) {
        try {
            lock.lock();
            if (ready) {
                readyCondition.signal();
            }
            this.ready = ready;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * drain all bean from list.
     * @return list.
     */
    public final List<IProtocolHandler> drain() {
        try {
            lock.lock();
            // Waits once for setReady(true) before looking at pending.
            if (!ready) {
                readyCondition.await();
            }
            if (pending.isEmpty()) {
                // Example with four intervals: idle drains time out after 2, 4, 10 and 20 seconds,
                // which raises heartbeatIndex to 4. After that 4 <= 3 fails and drain blocks until
                // a push. With zero intervals the test 0 <= -1 always fails.
                if (heartbeatIndex <= heartbeatIntervals.length - 1) {
                    logger.debug("waiting  list Condition signal");
                    boolean singaled = listAvailable.await(heartbeatIntervals[heartbeatIndex], TimeUnit.SECONDS);
                    logger.debug("list Condition pass");
                    if (!singaled) {
                        logger.debug("send heart");
                        // Only a timeout advances the index, and this drain then returns an empty
                        // list.
                        heartbeatIndex++;
                    }
                } else {
                    logger.debug("waiting  list Condition signal , no heart");
                    listAvailable.await();
                    logger.debug("list Condition signal , no heart, pass");
                }
            }
            // php_server hands over handlers one at a time in push order; other types take the
            // whole batch.
            if (protocolType == PROTOCOL_TYPE.php_server) {
                List<IProtocolHandler> tmpList = new ArrayList<IProtocolHandler>();
                if (!pending.isEmpty()) {
                    tmpList.add(pending.get(0));
                    pending.remove(0);
                }
                return tmpList;
            } else {
                List<IProtocolHandler> clone = (ArrayList<IProtocolHandler>) pending.clone();
                pending.clear();
                return clone;                
            }
        } catch (InterruptedException e) {
            // On interruption, whatever is pending is still handed back and cleared.
            logger.warn("", e);
            List<IProtocolHandler> clone = (ArrayList<IProtocolHandler>) pending.clone();
            pending.clear();
            return clone;
        } finally {
            lock.unlock();
        }
    }    
}
