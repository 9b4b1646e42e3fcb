/*
 * Download listener that shows a toast for each download event by posting the work to the Handler
 * given at construction, so toasts are built on that handler's thread. Start and pause show the
 * event message as a short and a long toast. Failure, cancel and finish let the ToastHolder build
 * its own toast and ignore the message.
 */
package com.fenrovel.component.download;

import android.os.Handler;
import android.widget.Toast;

import com.fenrovel.component.provider.tools.TaskException;

import app.util.Logger;
import app.util.LoggerFactory;

class ToastPoster implements DownloadListener {
    private static Logger logger = LoggerFactory.getLogger(ToastPoster.class);
    private Handler handler;
    /**
     * A null handler is rejected at construction with IllegalArgumentException.
     */
    ToastPoster(Handler handler) {
        if (handler == null) {
            throw new IllegalArgumentException("Handler can't be null!");
        }
        this.handler = handler;
    }

    @Override
    public final void onFailed(final ToastHolder holder, String message, TaskException e) {
        if (this.handler != null) {
            // holder is final so the Runnable can capture it. The call runs later, after onFailed
            // has returned.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    holder.createDefaultToast();
                }
            });
        } else {
            logger.error("[showExceptionToast] [when show Exception toast] [handler is null]");
        }
    }

    @Override
    public final void onStarted(final ToastHolder holder, final String message) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // showShortToast may return null, in which case nothing is shown.
                    Toast toast = holder.showShortToast(message);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            logger.error("[showStartToast] [when show start toast] [handler is null]");
        }
    }

    @Override
    public final void onPaused(final ToastHolder holder, final String message) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Same as onStarted, but with a long toast.
                    Toast toast = holder.showLongToast(message);
                    if (toast != null) {
                        toast.show();
                    }
                }
            });
        } else {
            logger.error("[showFinishToast] [when show finish toast] [handler is null]");
        }
    }

    @Override
    public final void onCancelled(final ToastHolder holder, String message) {
        if (this.handler != null) {
            // Cancel and finish differ only in which holder factory they call: createAltToast
            // here, createFallbackToast in onFinished.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    holder.createAltToast();
                }
            });
        } else {
            logger.error("[showPauseToast] [when show pause toast] [handler is null]");
        }
    }

    @Override
    public final void onFinished(final ToastHolder holder, String message) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    holder.createFallbackToast();
                }
            });
        } else {
            logger.error("[showResumeToast] [when show resume toast] [handler is null]");
        }
    }
}
