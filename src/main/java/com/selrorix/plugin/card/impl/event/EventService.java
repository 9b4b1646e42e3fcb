/*
 * Passes plugin calls that arrive through the bound binder to a process-wide IEvent handler. The
 * binder unwraps the caller's callback binder and hands each action to the handler set by
 * setEvent. It wraps the remote callback so the handler can reply with actions. When no handler is
 * set, the call is dropped and the callback never fires.
 */
package com.selrorix.plugin.card.impl.event;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.card.impl.IEventCallback;
import com.selrorix.plugin.card.impl.IPlugin;
import com.selrorix.plugin.card.impl.action.IAction;

public class EventService extends Service {

	private static IEvent event;

	public static void setEvent(IEvent $event) {
		event = $event;
	}

	private PluginEvent.Stub binder = new PluginEvent.Stub() {

		@Override
		public void callPlugin(IAction action,
				final IBinder callbackBinder) throws RemoteException {
			if (null != event) {
				final PluginEventCallback callback = PluginEventCallback.Stub
						.asInterface(callbackBinder);
				event.callPlugin(action, new IEventCallback() {

					@Override
					public void pluginCall(IAction callbackAction) {
						// Any exception while delivering the reply is printed and swallowed, so it
						// does not reach the handler.
						try {
							if (null != callback) {
								callback.pluginCall(callbackAction);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			}
		}

	};

	private static IPlugin plugin;

	/**
	 * @deprecated
	 * @param $plugin
	 */
	@Deprecated
	public static void setPlugin(IPlugin $plugin) {
		plugin = $plugin;
	}

	/**
	 * @deprecated
	 * @return IPlugin
	 */
	@Deprecated
	public static IPlugin getPlugin() {
		return plugin;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
