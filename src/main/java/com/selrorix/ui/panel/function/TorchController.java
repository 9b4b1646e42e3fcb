/*
 * Owns one process-wide torch switch. The first getInstance call builds a PreviewSurface and adds
 * it to a 1 by 1 pixel system overlay window. toggle and turnOff then start or stop the torch on
 * that surface and track whether it is on.
 */
package com.selrorix.ui.panel.function;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import app.util.Logger;
import app.util.LoggerFactory;

public class TorchController {
    private static Logger log = LoggerFactory.getLogger(TorchController.class);

    private boolean opened = false;
    /**
     * Created lazily by the synchronized getInstance; the Context passed in the first call is the
     * one used.
     */
    private static TorchController instance = null;

    private PreviewSurface previewSurface;
    private WindowManager windowManager;

    private TorchController(Context context) {
        if (previewSurface == null) {
            previewSurface = new PreviewSurface(context);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = 1;
            params.height = 1;
            // A system overlay window keeps the surface attached apart from any activity, and the
            // flags keep it from taking focus or touches.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.x = 0;
            params.y = 0;
            params.format = 1;
            params.alpha = 1;
            windowManager.addView(previewSurface, params);
        }
    }

    public static synchronized TorchController getInstance(Context context) {
        if (instance == null) {
            instance = new TorchController(context);
        }
        return instance;
    }

    public final boolean isOpen() {
        return opened;
    }

    public final void toggle() {
        if (previewSurface != null) {
            log.debug("toggle isOpen:" + opened);
            if (opened) {
                previewSurface.stopTorch();
                opened = false;
            } else {
                previewSurface.startTorch();
                opened = true;
            }
        }
    }

    public final void turnOff() {
        log.debug("turnOff");
        if (previewSurface != null) {
            // Stops the torch whatever the flag says, so this works even when the on/off state is
            // uncertain.
            previewSurface.stopTorch();
            opened = false;
        }

    }
}
