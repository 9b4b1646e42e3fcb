/*
 * Binder interface through which a client process talks to the wallpaper service. It registers,
 * unregisters or clears a named client, hands over a callback binder, forwards touch events, and
 * exchanges IAction or Bundle payloads. BinderBase unpacks incoming transactions in onTransact and
 * calls the abstract methods. RemoteProxy, returned by asInterface for binders from another
 * process, packs each call into Parcels and waits on transact. WallpaperServiceConnection obtains
 * this interface and passes an IWallpaperClient stub through registerCallback so the service can
 * call back.
 */
package app.util;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * Transaction codes are fixed in onTransact and RemoteProxy, not by the order of these
 * declarations: 1 registerClient, 2 unregisterClient, 3 invokeAction, 4 registerCallback, 5
 * clearClient, 6 sendBundle, 7 dispatchTouch. Both sides must change together.
 */
public interface IWallpaperService extends IInterface {

	void clearClient(String str) throws RemoteException;

	void dispatchTouch(MotionEvent motionEvent) throws RemoteException;

	IAction invokeAction(IAction actionMap) throws RemoteException;

	void registerCallback(String clientName, IBinder remoteBinder) throws RemoteException;

	void registerClient(String clientName) throws RemoteException;

	Bundle sendBundle(Bundle bundle) throws RemoteException;

	void unregisterClient(String clientName) throws RemoteException;

	abstract class BinderBase extends Binder implements IWallpaperService {
		public BinderBase() {
			attachInterface(this, "com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
		}

		/**
		 * A null binder gives null; a binder from this process that implements the interface is
		 * returned as is; anything else is wrapped in a RemoteProxy.
		 */
		public static IWallpaperService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
			if (queryLocalInterface == null || !(queryLocalInterface instanceof IWallpaperService)) {
				return new RemoteProxy(iBinder);
			}
			return (IWallpaperService) queryLocalInterface;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each numbered case first checks the interface token with enforceInterface, which
			// throws SecurityException on a mismatch. It then reads arguments in the order the
			// proxy wrote them; void calls reply with writeNoException alone.
			switch (code) {
			case 1:
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				registerClient(data.readString());
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				unregisterClient(data.readString());
				reply.writeNoException();
				return true;
			case 3:
				// Nullable parcelables travel as an int flag, 1 followed by the object or 0 for
				// null, so a null request reaches invokeAction as null.
				IAction _arg0;
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				if (data.readInt() != 0) {
					_arg0 = IAction.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				IAction invokeAction = invokeAction(_arg0);
				reply.writeNoException();
				if (invokeAction != null) {
					reply.writeInt(1);
					invokeAction.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 4:
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				// In WallpaperServiceConnection this binder is an IWallpaperClient stub, which
				// lets the service call back into that process.
				registerCallback(data.readString(), data.readStrongBinder());
				reply.writeNoException();
				return true;
			case 5:
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				clearClient(data.readString());
				reply.writeNoException();
				return true;
			case 6:
				Bundle bundleArg;
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				if (data.readInt() != 0) {
					bundleArg = Bundle.CREATOR.createFromParcel(data);
				} else {
					bundleArg = null;
				}
				Bundle sendBundle = sendBundle(bundleArg);
				reply.writeNoException();
				if (sendBundle != null) {
					reply.writeInt(1);
					sendBundle.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			case 7:
				MotionEvent eventArg;
				data.enforceInterface("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				if (data.readInt() != 0) {
					// The MotionEvent is rebuilt from its parcel here; the reply carries no
					// result, only the exception status.
					eventArg = MotionEvent.CREATOR.createFromParcel(data);
				} else {
					eventArg = null;
				}
				dispatchTouch(eventArg);
				reply.writeNoException();
				return true;
			case INTERFACE_TRANSACTION:
				// INTERFACE_TRANSACTION is the platform's descriptor query; unknown codes fall
				// through to Binder's default handling.
				reply.writeString("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * Calling side: each method obtains two Parcels and writes the token and arguments in the
		 * layout onTransact expects. It calls transact with flags 0, so the call waits for the
		 * reply, rethrows any remote exception through readException, and recycles both Parcels in
		 * finally even when the call fails.
		 */
		private static final class RemoteProxy implements IWallpaperService {
			private IBinder remote;

			RemoteProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final void registerClient(String clientName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					_data.writeString(clientName);
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void unregisterClient(String clientName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					_data.writeString(clientName);
					this.remote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final IAction invokeAction(IAction actionMap) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					if (actionMap != null) {
						_data.writeInt(1);
						actionMap.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Code 3 must match the invokeAction case in onTransact; a result flag of 0
					// yields null.
					this.remote.transact(3, _data, _reply, 0);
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
			public final void registerCallback(String clientName, IBinder remoteBinder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					_data.writeString(clientName);
					// writeStrongBinder passes the binder object itself, so the service holds a
					// live reference back into this process.
					_data.writeStrongBinder(remoteBinder);
					this.remote.transact(4, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final void clearClient(String clientName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					_data.writeString(clientName);
					this.remote.transact(5, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final Bundle sendBundle(Bundle data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					if (data != null) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(6, _data, _reply, 0);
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

			@Override
			public final void dispatchTouch(MotionEvent motionEvent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.selrorix.ipc.SelrorixWallpaperServiceProxy");//$NON-NLS-1$
					if (motionEvent != null) {
						_data.writeInt(1);
						motionEvent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(7, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
