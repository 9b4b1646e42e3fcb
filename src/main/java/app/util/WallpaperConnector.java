/*
 * Connects to the wallpaper IPC service in this app's own package and registers this client with
 * it under its binder key name. registerCallback must come first: it binds with a new
 * WallpaperServiceConnection that reports to the given Completable. bindService and unbindService
 * only work once that connection holds the service proxy; otherwise getRemote throws.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.impl.Completable;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;

/**
 * 连接器实现类，接受发送的连接请求，真正跨进程通信的通道执行器。
 * 
 * 调用bindService，获取代理处理类
 * this.context.bindService(intent, connection, 1);
 * 
 * 主动注册回调，监听服务端异步消息到达。 
 */
public class WallpaperConnector implements RemoteServiceBinder {


	private Context context;
	private WallpaperServiceConnection connection = null;
	private Logger log = LoggerFactory.getLogger(WallpaperConnector.class);
	private IUIProvider.BinderKey binderKey;

	

	private WallpaperConnector(Context context, IUIProvider.BinderKey binderKey) {
		this.context = context;
		this.binderKey = binderKey;
	}
	
	public static WallpaperConnector create(Context context,IUIProvider.BinderKey binderKey){
		return new WallpaperConnector(context,binderKey);
	}
	
	@Override
	public final void registerCallback(Completable callback) {
		log.debug("connectWallpaperService");
		// setPackage limits the action intent to this package, which bindService requires on
		// Android 5.0 and later.
		Intent intent = new Intent("action.com.selrorix.wallpaper.IPC");
		intent.setPackage(this.context.getPackageName());
		connection = new WallpaperServiceConnection(callback,binderKey);
		// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if needed; each call
		// replaces any earlier connection.
		this.context.bindService(intent, connection, 1);

	}

	/**
	 * The connection keeps no enabled state of its own; binding is driven by bindService and
	 * unbindService.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
	}

	@Override
	public final boolean isBound() {
		// Reads the connection's state, so it needs registerCallback to have run.
		return connection.isConnected();
	}

	@Override
	public final void bindService() throws RemoteException {
		log.debug("clientRegisterEvent() mBinderKey:{}", this.binderKey.name() );
		getRemote().registerClient(this.binderKey.name());
	}

	@Override
	public final void unbindService() throws RemoteException {
		log.debug("clientUnregisterEvent() mBinderKey:{}", this.binderKey.name());
		getRemote().unregisterClient(this.binderKey.name());
	}

	private IWallpaperService getRemote() {
		if (connection == null|| connection.getService() == null ) {
			throw new RuntimeException("must be invoking connectWallpaperService() first and"
					+ " onContected() triggered. ");
		}
		return connection.getService();
	}

}
