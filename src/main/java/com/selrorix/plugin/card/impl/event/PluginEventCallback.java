package com.selrorix.plugin.card.impl.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * Binder contract through which a plugin's event service answers the host. Its one transaction,
 * code 1, is pluginCall.
 */
public interface PluginEventCallback extends IInterface {

	void pluginCall(IAction action) throws RemoteException;

	abstract class Stub extends Binder implements PluginEventCallback {
		private static final String DESCRIPTOR = "com.selrorix.plugin.card.impl.event.PluginEventCallback";//$NON-NLS-1$

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static PluginEventCallback asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			// Same-process callers get the local object. Others get a Proxy.
			if (queryLocalInterface == null || !(queryLocalInterface instanceof PluginEventCallback)) {
				return new Proxy(iBinder);
			}
			return (PluginEventCallback) queryLocalInterface;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case 1:
				IAction _arg0;
				data.enforceInterface(DESCRIPTOR);
				if (data.readInt() != 0) {
					_arg0 = IAction.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				pluginCall(_arg0);
				reply.writeNoException();
				return true;
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Proxy for the remote callback; it writes the action the way onTransact reads it.
		 */
		private static final class Proxy implements PluginEventCallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void pluginCall(IAction action) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (action != null) {
						_data.writeInt(1);
						action.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
