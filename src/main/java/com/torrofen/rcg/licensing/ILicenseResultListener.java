/*
 * Declares the one-way callback that carries a licence answer, with a Stub that local code
 * subclasses to receive it and a Proxy that sends calls to a remote binder. Both sides use the
 * same DESCRIPTOR token and FIRST_CALL_TRANSACTION as their only call code, and they write and
 * read the arguments in the same order: int, string, string.
 */
package com.torrofen.rcg.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives the licence server's answer (binder interface).
 */
public interface ILicenseResultListener extends IInterface {

	void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

	abstract class Stub extends Binder implements ILicenseResultListener {

		private static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILicenseResultListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// A binder in the same process that carries this DESCRIPTOR is returned directly; any
			// other binder is wrapped in a Proxy.
			return local instanceof ILicenseResultListener ? (ILicenseResultListener) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Other codes, such as the interface query, go to Binder's default handling.
			if (code != FIRST_CALL_TRANSACTION) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException when the caller's token differs; the reads below must
			// follow the Proxy's write order exactly.
			data.enforceInterface(DESCRIPTOR);
			verifyLicense(data.readInt(), data.readString(), data.readString());
			return true;
		}

		private static class Proxy implements ILicenseResultListener {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(responseCode);
					data.writeString(signedData);
					data.writeString(signature);
					// FLAG_ONEWAY with no reply parcel means transact returns without waiting for
					// the receiver, so neither a result nor the receiver's exception comes back.
					remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
				} finally {
					// Recycled in finally, so the pooled Parcel goes back even when transact
					// throws.
					data.recycle();
				}
			}
		}
	}
}
