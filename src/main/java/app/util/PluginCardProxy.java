/*
 * Proxies a plugin card whose work runs in a remote service of the card's package, exposing only
 * an IEvent; card, card id and context are null. getEvent lazily builds one IEvent whose
 * callPlugin counts the call as pending, binds the service on demand, and queues the call on a
 * PluginServiceConnection until the binder arrives. Each remote reply is forwarded to the caller's
 * callback. A second later, on the main thread, the service is unbound if no calls remain pending,
 * so the binding lives only while calls are in flight.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicInteger;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.card.impl.IEventCallback;
import com.selrorix.plugin.card.impl.IPlugin;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.event.PluginEvent;
import com.selrorix.plugin.card.impl.event.PluginEventCallback;

public class PluginCardProxy extends AbstractPluginProvider {

    private IEvent event;
    private final String packageName;
    private final int version;

    Logger log = LoggerFactory.getLogger(PluginCardProxy.class);
    final String serviceAction;

    public PluginCardProxy(String packageName, String serviceAction, int version) {
        this.packageName = packageName;
        this.serviceAction = serviceAction;
        this.version = version;
    }

    @Override
    public final String getCardId() {
        return null;
    }

    @Override
    public final synchronized IEvent getEvent() {
        if (event == null) {
            log.info("create event");
            event = new IEvent() {
                private PluginServiceConnection connection;
                // Counts calls started but not yet answered; the delayed unbind check reads it to
                // decide whether the service is idle.
                private final AtomicInteger pending = new AtomicInteger();

                @Override
                public final int version() {
                    return 1;
                }

                @Override
                public final void onCreate(IPlugin plugin) {
                }

                @Override
                public final String[] getLibrarys() {
                    return null;
                }

                @Override
                public final void callPlugin(final IAction action, final IEventCallback callback) {
                    final EventCallback listener = new EventCallback() {
                        @Override
                        public final void onEvent(final PluginEvent event) {
                            try {
                                PluginEventCallback.Stub wrapper = new PluginEventCallback.Stub() {
                                    @Override
                                    public final void pluginCall(IAction action) throws RemoteException {
                                        // Example: two calls in flight give pending 2. The first
                                        // reply drops it to 1, so its delayed check keeps the
                                        // binding. The second reply drops it to 0, so the service
                                        // is unbound a second later unless a new call arrives
                                        // meanwhile.
                                        pending.decrementAndGet();
                                        callback.pluginCall(action);
                                        TaskRunner.getInstance().postToMainDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                //如果销毁了connection，再去disconnect就是空操作
                                                if (connection != null && pending.get() == 0) {
                                                    ProviderFactory.getContext().unbindService(connection);
                                                    connection = null;
                                                    log.info("disconnectService");
                                                }
                                            }
                                        }, 1000);
                                    }
                                };
                                // Here event is the remote PluginEvent passed to onEvent, not the
                                // proxy's IEvent field.
                                event.callPlugin(action, wrapper);
                            } catch (Exception e) {
                                // A call that throws here gets no reply, so its count is released
                                // now so that a later reply can still reach zero and unbind.
                                pending.decrementAndGet();
                                log.error(e);
                            }
                        }
                    };
                    // Counted before the connection is reused, so a delayed check from an earlier
                    // reply will not unbind while this call is still queued.
                    pending.incrementAndGet();
                    if (connection == null) {
                        connection = new PluginServiceConnection();
                        Intent it = new Intent(serviceAction);
                        // The intent targets the card's package, so the action resolves only to
                        // that package's service.
                        it.setPackage(getCardName());
                        ProviderFactory.getContext().bindService(it, connection, Context.BIND_AUTO_CREATE);
                    }
                    connection.runWhenConnected(listener);
                }
            };
        }
        return event;
    }

    @Override
    public final ICard getCard() {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public final String getCardName() {
        return packageName;
    }

    @Override
    public final int getCardVersion() {
        return version;
    }

    interface EventCallback {
        void onEvent(PluginEvent event);
    }

}
