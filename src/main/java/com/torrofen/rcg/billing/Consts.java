package com.torrofen.rcg.billing;

/**
 * Constants of the in-app billing classes.
 */
public class Consts {

    // The store's billing service is bound by this action, in the store's package.
    public static final String MARKET_PACKAGE = "com.android.vending";
    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    public static final String ITEM_TYPE_INAPP = "inapp";

    public enum PurchaseState { PURCHASED }

    /**
     * The store's response codes, numbered by their order (0 is RESULT_OK).
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR;

        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = values();
            return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
        }
    }
}
