package com.selrorix.plugin.card.impl.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * Binder contract of a plugin's event service. Its one transaction, code 1, is callPlugin; the
 * plugin answers through the PluginEventCallback binder passed along.
 */
public interface PluginEvent extends IInterface {

	void callPlugin(IAction action, IBinder callback) throws RemoteException;

	abstract class Stub extends Binder implements PluginEvent {
		private static final String DESCRIPTOR = "com.selrorix.plugin.card.impl.event.PluginEvent";//$NON-NLS-1$

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static PluginEvent asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			// Same-process callers get the local object. Others get a Proxy.
			if (queryLocalInterface == null || !(queryLocalInterface instanceof PluginEvent)) {
				return new Proxy(iBinder);
			}
			return (PluginEvent) queryLocalInterface;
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
				// A 0/1 int tells whether an action follows, so null survives the trip.
				if (data.readInt() != 0) {
					_arg0 = IAction.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				callPlugin(_arg0, data.readStrongBinder());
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
		 * Proxy for the remote service; it writes the arguments in the order onTransact reads them.
		 */
		private static final class Proxy implements PluginEvent {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void callPlugin(IAction action, IBinder callback) throws RemoteException {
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
					_data.writeStrongBinder(callback);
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
