/*
 * Binder interface a client process exposes so that the wallpaper service can call back into it
 * with an IAction or a Bundle and get one back. BinderBase is the receiving side: onTransact
 * unpacks each call and dispatches it to the abstract methods. RemoteProxy is the calling side and
 * packs the same calls into Parcels. Both sides must agree on the descriptor string, the
 * transaction codes (1 for callAction, 2 for callBundle) and the nullable-argument layout of an
 * int flag followed by the object.
 */
package app.util;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selrorix.plugin.card.impl.action.IAction;

public interface IWallpaperClient extends IInterface {

	IAction callAction(IAction action) throws RemoteException;

	Bundle callBundle(Bundle bundle) throws RemoteException;

	/**
	 * Stub base class; attachInterface ties this object to the descriptor, so queryLocalInterface
	 * in the same process finds it and asInterface can skip marshalling.
	 */
	abstract class BinderBase extends Binder implements IWallpaperClient {
		public BinderBase() {
			attachInterface(this, "com.selrorix.ipc.SelrorixWallpaperClientProxy");//$NON-NLS-1$
		}

		/**
		 * Returns null for a null binder, the object itself when the binder lives in this process
		 * and implements the interface, and otherwise a RemoteProxy that sends both calls through
		 * transact.
		 */
		public static IWallpaperClient asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface("com.selrorix.ipc.SelrorixWallpaperClientProxy");//$NON-NLS-1$
			if (queryLocalInterface == null || !(queryLocalInterface instanceof IWallpaperClient)) {
				return new RemoteProxy(iBinder);
			}
			return (IWallpaperClient) queryLocalInterface;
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
				// enforceInterface reads the token written by writeInterfaceToken and throws
				// SecurityException on a mismatch, so it must come before any argument is read.
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperClientProxy");
				if (data.readInt() != 0) {
					_arg0 = IAction.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				IAction callAction = callAction(_arg0);
				reply.writeNoException();
				// The reply mirrors the request: writeNoException first, then 1 plus the object,
				// or 0 for null; flag 1 on writeToParcel marks the object as a return value.
				if (callAction != null) {
					reply.writeInt(1);
					callAction.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 2:
				Bundle bundleArg;
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperClientProxy");
				if (data.readInt() != 0) {
					bundleArg = Bundle.CREATOR.createFromParcel(data);
				} else {
					bundleArg = null;
				}
				Bundle callBundle = callBundle(bundleArg);
				reply.writeNoException();
				if (callBundle != null) {
					reply.writeInt(1);
					callBundle.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case INTERFACE_TRANSACTION:
				reply.writeString("com.selrorix.ipc.SelrorixWallpaperClientProxy");//$NON-NLS-1$
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static final class RemoteProxy implements IWallpaperClient {
			private IBinder remote;

			RemoteProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final IAction callAction(IAction actionMap) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperClientProxy");//$NON-NLS-1$
					if (actionMap != null) {
						_data.writeInt(1);
						actionMap.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					IAction result;
					if (_reply.readInt() != 0) {
						result = IAction.CREATOR.createFromParcel(_reply);
					} else {
						result = null;
					}
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final Bundle callBundle(Bundle data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperClientProxy");//$NON-NLS-1$
					if (data != null) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(2, _data, _reply, 0);
					_reply.readException();
					Bundle result;
					if (_reply.readInt() != 0) {
						result = Bundle.CREATOR.createFromParcel(_reply);
					} else {
						result = null;
					}
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
