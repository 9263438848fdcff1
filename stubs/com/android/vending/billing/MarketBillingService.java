/* Stand-in of the store's in-app billing service, for running under Robolectric: billing is supported, a purchase is answered not paid (cancelled), a restore answers OK with no purchases. */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class MarketBillingService extends Service {

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {

		@Override
		public Bundle sendBillingRequest(Bundle request) {
			String kind = request.getString(BILLING_REQUEST);
			ArrayList<String> items = new ArrayList<String>();
			int code = RESULT_OK;
			if (REQUEST_PURCHASE.equals(kind)) {
				if (paid()) {
					items.add(request.getString(ITEM_ID));
				} else {
					code = RESULT_USER_CANCELED;
				}
			}
			Log.i("store", request + " -> code " + code + ", purchased " + items);
			Bundle reply = new Bundle();
			reply.putInt(RESPONSE_CODE, code);
			reply.putStringArrayList(PURCHASED_ITEMS, items);
			reply.putLong(PURCHASE_TIME, System.currentTimeMillis());
			return reply;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Whether the user pays for a purchase: never here. Only a test's subclass answers true.
	 */
	protected boolean paid() {
		return false;
	}
}
