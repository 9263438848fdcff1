/* Stand-in of the store's in-app billing binder interface (hand-written like AIDL output), for running under Robolectric. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A request Bundle names its kind in BILLING_REQUEST. The reply Bundle carries RESPONSE_CODE and,
 * in PURCHASED_ITEMS, the item ids the app owns through this request, bought at PURCHASE_TIME.
 */
public interface IMarketBillingService extends IInterface {

	/**
	 * These keys and codes are declared on the interface here; the store's own AIDL interface
	 * declares only sendBillingRequest.
	 */
	String BILLING_REQUEST = "BILLING_REQUEST";
	String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
	String PACKAGE_NAME = "PACKAGE_NAME";
	String ITEM_ID = "ITEM_ID";
	String ITEM_TYPE = "ITEM_TYPE";
	String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	String RESPONSE_CODE = "RESPONSE_CODE";
	String PURCHASED_ITEMS = "PURCHASED_ITEMS";
	String PURCHASE_TIME = "PURCHASE_TIME";
	int RESULT_OK = 0;
	int RESULT_USER_CANCELED = 1;

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IMarketBillingService ? (IMarketBillingService) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != FIRST_CALL_TRANSACTION) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			// readBundle and writeBundle here differ from AIDL-generated code, which writes a
			// presence int before the Bundle, so this parcel layout matches this Proxy, not
			// AIDL-generated proxies.
			Bundle result = sendBillingRequest(data.readBundle(getClass().getClassLoader()));
			reply.writeNoException();
			reply.writeBundle(result);
			return true;
		}

		private static class Proxy implements IMarketBillingService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public Bundle sendBillingRequest(Bundle request) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeBundle(request);
					remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
					reply.readException();
					return reply.readBundle(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
