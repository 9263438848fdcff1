package com.torrofen.rcg.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the store's answers, which ResponseHandler posts to this observer's Handler.
 */
public abstract class PurchaseObserver {

    private final Handler mHandler;

    // The activity would start the store's checkout screen; the store answers without one.
    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
