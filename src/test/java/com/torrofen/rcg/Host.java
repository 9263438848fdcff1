package com.torrofen.rcg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;
import com.android.vending.licensing.LicensingService;
import com.torrofen.rcg.billing.Consts;

import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part: registers the store and licence server stand-ins with Robolectric for the
 * intents BillingService and Validate bind.
 */
public class Host {

	public static void registerStandIns(Application app) {
		registerStandIns(app, false);
	}

	/**
	 * paid is for tests only: the store then answers every purchase as paid.
	 */
	public static void registerStandIns(Application app, boolean paid) {
		ShadowApplication host = shadowOf(app);
		Intent store = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
		host.setComponentNameAndServiceForBindServiceForIntent(store,
				new ComponentName(Consts.MARKET_PACKAGE, MarketBillingService.class.getName()),
				(paid ? new PaidStore() : new MarketBillingService()).onBind(store));
		Intent licence = new Intent("com.android.vending.licensing.ILicensingService").setPackage(Consts.MARKET_PACKAGE);
		host.setComponentNameAndServiceForBindServiceForIntent(licence,
				new ComponentName(Consts.MARKET_PACKAGE, LicensingService.class.getName()),
				new LicensingService().onBind(licence));
	}
}
