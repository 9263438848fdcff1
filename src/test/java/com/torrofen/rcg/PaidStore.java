package com.torrofen.rcg;

import com.android.vending.billing.MarketBillingService;

/**
 * The store stand-in answering every purchase as paid; for tests only.
 */
public class PaidStore extends MarketBillingService {

	@Override
	protected boolean paid() {
		return true;
	}
}
