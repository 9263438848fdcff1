/* Stand-in of the store's licence server, for running under Robolectric: every check is answered 1, "not licensed". */
package com.android.vending.licensing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.torrofen.rcg.licensing.ILicenseResultListener;
import com.torrofen.rcg.licensing.ILicensingService;

public class LicensingService extends Service {

	private final ILicensingService.Stub binder = new ILicensingService.Stub() {

		@Override
		public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
			Log.i("licence", "checkLicense " + packageName + " -> 1 (not licensed)");
			listener.verifyLicense(1, null, null);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
