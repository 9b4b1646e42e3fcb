/*
 * Holds calls made before a plugin service binds and runs them once its binder arrives; after
 * that, calls run at once.
 */
package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selrorix.plugin.card.impl.event.PluginEvent;

import java.util.ArrayList;
import java.util.List;

public class PluginServiceConnection implements ServiceConnection {

    private Logger log = LoggerFactory.getLogger(PluginServiceConnection.class);

    private PluginEvent event;
    private final List<PluginCardProxy.EventCallback> pendingCallbacks = new ArrayList<PluginCardProxy.EventCallback>();

    public final void runWhenConnected(PluginCardProxy.EventCallback callback) {
        // Also null again after a disconnect, so calls queue until the system reconnects.
        if (event == null) {
            pendingCallbacks.add(callback);
        } else {
            callback.onEvent(event);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        log.info("onServiceDisconnected");
        event = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is wrapped as a PluginEvent, and the queued calls are delivered in arrival
        // order before the queue is emptied.
        event = PluginEvent.Stub.asInterface(service);
        try {
            for (PluginCardProxy.EventCallback callback : pendingCallbacks) {
                callback.onEvent(event);
            }
            pendingCallbacks.clear();
        } catch (Exception e) {
            log.error(e);
        }
    }
}
