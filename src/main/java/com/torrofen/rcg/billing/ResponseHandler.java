/*
 * Keeps one observer in a static volatile field shared by all calls. Each response method copies
 * the field into a local once, checks it, and posts a Runnable that calls that same copy, so a
 * later register or unregister can't change which observer a posted call reaches. The observer's
 * methods therefore run on its Handler's thread, not on the caller's.
 */
package com.torrofen.rcg.billing;

import android.content.Context;

/**
 * Passes the store's answers from BillingService on to the registered observer, on the
 * observer's Handler. Answers that come while no observer is registered are dropped, but a
 * purchased item is still written to PurchaseDatabase, always before the observer hears of it.
 */
public class ResponseHandler {

    /**
     * Only one observer is held at a time; register replaces any earlier one.
     */
    private static volatile PurchaseObserver sPurchaseObserver;

    public static void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static void unregister(PurchaseObserver observer) {
        // Clears the field only when this same object is registered, so an old observer that
        // unregisters late does not remove its replacement.
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static void checkBillingSupportedResponse(final boolean supported, final String type) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                @Override
                public void run() {
                    observer.onBillingSupported(supported, type);
                }
            });
        }
    }

    static void purchaseResponse(Context context, final String itemId, final int quantity,
            final long purchaseTime, final String developerPayload) {
        // A fresh database is opened and closed for each item, and the row is written even when no
        // observer is registered.
        PurchaseDatabase db = new PurchaseDatabase(context);
        db.insertPurchasedItem(itemId);
        db.close();

        // Read after the insert, so an observer notified of the item already finds it in
        // PurchaseDatabase.
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                @Override
                public void run() {
                    observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, itemId, quantity,
                            purchaseTime, developerPayload);
                }
            });
        }
    }

    static void requestPurchaseResponse(final BillingService.RequestPurchase request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                @Override
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static void restoreTransactionsResponse(final BillingService.RestoreTransactions request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                @Override
                public void run() {
                    observer.onRestoreTransactionsResponse(request, responseCode);
                }
            });
        }
    }
}
