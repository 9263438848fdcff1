/*
 * Each public request method builds one BillingRequest, whose constructor fills its Bundle, and
 * then calls request(). With a live IMarketBillingService the request runs at once. Otherwise it
 * is queued in mPendingRequests, and bind() starts unless a bind is already outstanding;
 * onServiceConnected then runs the queue in order. run() sends the Bundle synchronously, hands
 * each purchased item to ResponseHandler.purchaseResponse, and then gives the response code to the
 * subclass, which reports it to ResponseHandler. setContext must be called before any request,
 * because the constructors and bind() read mContext.
 */
package com.torrofen.rcg.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/**
 * Binds to the store's billing service and sends it each request; requests made before the
 * connection is up wait for it. The store answers each request with a Bundle: its response code
 * and the items now purchased, which go on to ResponseHandler.
 */
public class BillingService implements ServiceConnection {

    private static final String TAG = "BillingService";
    private Context mContext;
    private IMarketBillingService mService;
    /**
     * Set true by a successful bindService and back to false only in unbind(), so it stays true
     * across onServiceDisconnected.
     */
    private boolean mBound;
    /**
     * Holds requests waiting for a connection, in arrival order; onServiceConnected empties it.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    public void setContext(Context context) {
        mContext = context;
    }

    abstract class BillingRequest {

        final Bundle mRequest = new Bundle();

        /**
         * Every request carries the method name and this app's package name; subclasses add their
         * own keys after super().
         */
        BillingRequest(String method) {
            mRequest.putString(IMarketBillingService.BILLING_REQUEST, method);
            mRequest.putString(IMarketBillingService.PACKAGE_NAME, mContext.getPackageName());
        }

        /**
         * Sends the request now, or once the store is bound. False if the store can't be bound.
         */
        boolean request() {
            // Three cases: when connected, the request runs now; when bound or bindable, it is
            // queued; when the bind fails, it is dropped and false is returned.
            if (mService != null) {
                run();
            } else if (mBound || bind()) {
                mPendingRequests.add(this);
            } else {
                return false;
            }
            return true;
        }

        void run() {
            Bundle reply = null;
            try {
                // A null service and a RemoteException both leave reply null, which the check
                // below turns into RESULT_ERROR for the subclass.
                if (mService != null) {
                    reply = mService.sendBillingRequest(mRequest);
                }
            } catch (RemoteException e) {
                Log.w(TAG, "billing request failed", e);
            }
            if (reply == null) {
                responseCodeReceived(Consts.ResponseCode.RESULT_ERROR);
                return;
            }
            // Items are recorded before the response code is reported, each with quantity 1 and
            // the reply's single purchase time; the payload is the one this request sent, null for
            // requests that set none.
            for (String itemId : reply.getStringArrayList(IMarketBillingService.PURCHASED_ITEMS)) {
                ResponseHandler.purchaseResponse(mContext, itemId, 1,
                        reply.getLong(IMarketBillingService.PURCHASE_TIME),
                        mRequest.getString(IMarketBillingService.DEVELOPER_PAYLOAD));
            }
            // The int is looked up by enum position, and any code outside the enum becomes
            // RESULT_ERROR; for example, 0 gives RESULT_OK and 7 gives RESULT_ERROR.
            responseCodeReceived(Consts.ResponseCode.valueOf(reply.getInt(IMarketBillingService.RESPONSE_CODE)));
        }

        abstract void responseCodeReceived(Consts.ResponseCode responseCode);
    }

    class CheckBillingSupported extends BillingRequest {

        CheckBillingSupported() {
            super(IMarketBillingService.CHECK_BILLING_SUPPORTED);
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            // Only RESULT_OK counts as supported, and the reported type is always the in-app type.
            ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK,
                    Consts.ITEM_TYPE_INAPP);
        }
    }

    public class RequestPurchase extends BillingRequest {

        RequestPurchase(String productId, String itemType, String developerPayload) {
            super(IMarketBillingService.REQUEST_PURCHASE);
            mRequest.putString(IMarketBillingService.ITEM_ID, productId);
            mRequest.putString(IMarketBillingService.ITEM_TYPE, itemType);
            mRequest.putString(IMarketBillingService.DEVELOPER_PAYLOAD, developerPayload);
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.requestPurchaseResponse(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {

        RestoreTransactions() {
            super(IMarketBillingService.RESTORE_TRANSACTIONS);
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.restoreTransactionsResponse(this, responseCode);
        }
    }

    private boolean bind() {
        Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
        // BIND_AUTO_CREATE starts the store's service if needed; the result is kept so that later
        // requests queue instead of binding again.
        mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return mBound;
    }

    public boolean checkBillingSupported() {
        return new CheckBillingSupported().request();
    }

    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new RequestPurchase(productId, itemType, developerPayload).request();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().request();
    }

    /**
     * Does nothing when not bound; requests still queued stay in the list and run on the next
     * connection.
     */
    public void unbind() {
        if (mBound) {
            mContext.unbindService(this);
            mBound = false;
            mService = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // mService is set before the queue is run, because run() sends nothing while it is null.
        mService = IMarketBillingService.Stub.asInterface(service);
        while (!mPendingRequests.isEmpty()) {
            mPendingRequests.remove().run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // mBound stays true, so new requests wait in the queue for a reconnect rather than binding
        // again.
        mService = null;
    }
}
