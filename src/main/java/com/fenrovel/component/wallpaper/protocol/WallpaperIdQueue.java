/*
 * Receives wallpaper ids through onValue and runs them through the protocol client on a TaskRunner
 * worker. The shared deque holds pending ids and the running flag lets only one worker drain it;
 * ids are pushed to the front, so the newest id is served next.
 */
package com.fenrovel.component.wallpaper.protocol;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ProtocolClient;
import com.fenrovel.component.provider.impl.SingleValueCallback;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class WallpaperIdQueue implements SingleValueCallback {

    private final Deque<String> queue = new LinkedBlockingDeque<String>();

    private static Logger log = LoggerFactory.getLogger(WallpaperIdQueue.class);

    private final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public final void onValue(final String wallpaperId) {
        if (StringUtils.isEmpty(wallpaperId)) {
            return;
        }
        queue.addFirst(wallpaperId);
        // Only the caller that flips running from false to true starts a worker; others just leave
        // their id in the deque.
        if (running.compareAndSet(false, true)) {
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean drained = false;
                    try {
                        ProtocolClient protocolClient = ProviderFactory.getUiProvider().getProtocolClient();
                        // An id stays at the head until its request reports no more data
                        for (; queue.size() > 0;) {
                            String id = queue.peekFirst();
                            int status = protocolClient.requestCode(id);
                            // Status 0 means the id needs no further requests; any other status
                            // keeps it at the head to be requested again.
                            if (status == 0) {
                                queue.remove(id);
                            }
                        }
                        drained = true;
                    } catch (Exception e) {
                        log.warn("", e);
					} finally {
						// An id added between the loop ending and the flag clearing would have no
						// worker, so one is restarted here; after an exception drained stays false
						// and the next onValue starts a worker instead.
						running.set(false);
						if (drained && !queue.isEmpty() && running.compareAndSet(false, true)) {
							TaskRunner.getInstance().execute(this);
						}
					}
                }
            });
        }
    }

}
