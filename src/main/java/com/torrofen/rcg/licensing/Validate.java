/*
 * Binds to the Play licensing service on a background thread, asks it to check this app's package,
 * and reports the result to the given Handler as message 20 or 21. Validate is its own
 * ServiceConnection: onServiceConnected starts the check, and the inner ResultListener receives
 * the answer and then unbinds.
 */
package com.torrofen.rcg.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.SecureRandom;

public class Validate implements ServiceConnection {
	
	private Handler handler;
	private Context context;
	
	/**
	 * The thread is created once per Validate, so start() may be called only once; a second
	 * Thread.start throws IllegalThreadStateException.
	 */
	private Thread bindThread = new Thread() {
		
		@Override
		public void run() {

			// binding to the licensing service
			boolean success = false;
			try {
				success = context.bindService(new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"), Validate.this, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A false return and an exception from bindService both end here, because success
			// stays false in either case.
			if (!success) {
				// 21 - license check failed
				handler.sendEmptyMessage(21);
			}
			
		}};

	public Validate(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public void start() {
		bindThread.start();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ILicensingService mService = ILicensingService.Stub.asInterface(service);
		try {
            // A fresh random number goes with each request, together with this app's package name.
            mService.checkLicense(new SecureRandom().nextInt(), context.getPackageName(), new ResultListener());
        } catch (Exception e) {
        	e.printStackTrace();
			handler.sendEmptyMessage(21);
        }
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
	private class ResultListener extends ILicenseResultListener.Stub {

		@Override
		public void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException {
			// Response codes other than 0 to 3 send no message, but the service is still unbound.
			if (responseCode == 0 || responseCode == 2) {
				// 20 - license check passed
				handler.sendEmptyMessage(20);
			} else if (responseCode == 1 || responseCode == 3) {
				handler.sendEmptyMessage(21);
			}
			try {
				context.unbindService(Validate.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
