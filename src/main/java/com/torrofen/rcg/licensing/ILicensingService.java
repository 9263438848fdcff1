/*
 * Declares the store's one-way licence check call, with a Stub for the receiving side and a Proxy
 * for callers. The Proxy writes a nonce, the package name and the listener's binder under
 * DESCRIPTOR; the Stub checks that token and reads them back in the same order before calling
 * checkLicense. Because the call is one-way, the answer can only arrive later through the
 * listener.
 */
package com.torrofen.rcg.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The store's licence server (binder interface). The answer comes back through the listener.
 */
public interface ILicensingService extends IInterface {

	void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

	abstract class Stub extends Binder implements ILicensingService {

		private static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILicensingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// Returns the local object when it lives in this process; otherwise it wraps the
			// binder in a Proxy.
			return local instanceof ILicensingService ? (ILicensingService) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only FIRST_CALL_TRANSACTION is handled here; Binder handles the other codes.
			if (code != FIRST_CALL_TRANSACTION) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			// Reads long, string and binder in the Proxy's order; a null binder comes back as a
			// null listener through asInterface.
			checkLicense(data.readLong(), data.readString(), ILicenseResultListener.Stub.asInterface(data.readStrongBinder()));
			return true;
		}

		private static class Proxy implements ILicensingService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(nonce);
					data.writeString(packageName);
					// A null listener is sent as a null binder, which the receiving Stub turns
					// back into null.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					// One-way, so the call returns at once and the result must come through the
					// listener.
					remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
				} finally {
					// Recycled even if transact throws.
					data.recycle();
				}
			}
		}
	}
}
