/*
 * Holds the IWallpaperService proxy for one binding made by WallpaperConnector. When the service
 * connects, it wraps the binder and registers an IWallpaperClient stub under the binder key name
 * so the service can call back into this process. It then reports success through the Completable.
 * On disconnect it drops the proxy and reports cancellation, and isConnected and getService
 * reflect whichever of these ran last.
 */
package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.Completable;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class WallpaperServiceConnection implements ServiceConnection {

	private final IUIProvider.BinderKey binderKey;
	private IWallpaperService service;
	private final Completable callback;
	private Logger log = LoggerFactory.getLogger(WallpaperServiceConnection.class);

	public final IWallpaperService getService() {
		return service;
	}

	public WallpaperServiceConnection(Completable callback, IUIProvider.BinderKey binderKey) {
		this.callback = callback;
		this.binderKey = binderKey;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		log.debug("onServiceDisconnected");
		// Clearing the proxy makes isConnected false and makes WallpaperConnector.getRemote throw
		// until the next connection.
		this.service = null;
		if (this.callback != null) {
			try {
				this.callback.onCancel();
			} catch (Exception e) {
				log.warn("", e);
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		log.debug("onServiceConnected()={}", service);
		this.service = IWallpaperService.BinderBase.asInterface(service);
		IWallpaperClient.BinderBase stub = new IWallpaperClient.BinderBase() {

			@Override
			public final IAction callAction(IAction actionMap) throws RemoteException {
				// Incoming actions go to the cross provider; the cast requires the action to be an
				// IActionMap.
				return ProviderFactory.getCrossProvider().runAction((IActionMap) actionMap);
			}

			@Override
			public final Bundle callBundle(Bundle data) throws RemoteException {
				if (callback != null) {
					Completable completable = callback;
				}
				return null;
			}
		};

		try {
			// A failed registration is only logged, so onComplete still runs even though the
			// service cannot call back.
			this.service.registerCallback(this.binderKey.name(), stub);
		} catch (Exception e) {
			log.warn("", e);
		}

		if (this.callback != null) {
			try {
				log.info("onConnected ipc");
				this.callback.onComplete();
			} catch (Exception e) {
				log.warn("", e);
			}
		}

	}

	public final boolean isConnected() {
		return this.service != null;
	}

}
