/*
 * Replaces the executor's default rejection, which throws RejectedExecutionException, with a
 * warning on LoginManager's logger naming the task; the rejected task is dropped.
 */
package com.fenrovel.connection.network.core;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectedTaskLogger implements RejectedExecutionHandler {
        
        final LoginManager.LoginExecutor owner;

        /**
         * constructor.
         * @param owner owner
         */
        RejectedTaskLogger(final LoginManager.LoginExecutor owner) {
            this.owner = owner;
        }

        @Override
        public final void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
            LoginManager.logger.warn("RejectedExecutionHandler : " + r);
        }
    }
