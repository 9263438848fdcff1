/*
 * Wraps Google Play in-app billing for one premium product around a game activity, leaving
 * subclasses to react to purchase-state changes. onCreate opens the local purchase database, and
 * initPurchase lazily builds the handler, observer and BillingService the first time a purchase is
 * attempted. The observer is registered with ResponseHandler between onStart and onStop, and its
 * callbacks set the unsupported flag, trigger a one-time transaction restore, or forward PURCHASED
 * events to onPurchaseStateChange. calculateIsPurchased answers from the database alone, and a
 * dialog with a localised help link is shown when a purchase cannot be requested.
 */
package com.torrofen.rcg.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.torrofen.rcg.R;

import java.util.Locale;

import org.andengine.ui.activity.BaseGameActivity;

/**
 * Basic In-app purchase through Google Play
 *
 */

public abstract class ActivityBilling extends BaseGameActivity {

    /**
     * Key of the dialog id used with showDialog and onCreateDialog.
     */
    private static final String TAG = "Billing";
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    /**
     * SharedPreferences key recording that a restore-transactions request has already succeeded.
     */
    private static final String DB_INITIALIZED = "db_initialized";
    /**
     * Set to true when the service check fails or the observer reports no support; nothing here
     * clears it again.
     */
    public boolean googlePlayBillingIsNotSupported;
    private BillingService mBillingService;
    private PurchaseDatabase mPurchaseDatabase;
    private QuatropusPurchaseObserver mQuatropusPurchaseObserver;
    /**
     * Created in initPurchase, so it stays null until the first purchase attempt; it also acts as
     * the guard that makes that initialisation run once.
     */
    protected android.os.Handler mHandler;
    /**
     * The only item this class buys and looks up; observer events for other ids are ignored.
     */
    private static final String PRODUCT_ID = "quatropus.premium";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Open the local purchase database.
        mPurchaseDatabase = new PurchaseDatabase(this);
    }

    /**
     * Runs only while mHandler is null, so a second call does nothing. The observer is registered
     * here as well as in onStart because this may run after onStart has already passed with a null
     * observer.
     */
    protected void initPurchase() {

        if (mHandler == null) {

            mHandler = new android.os.Handler();
            mQuatropusPurchaseObserver = new QuatropusPurchaseObserver(mHandler);

            // Create the Billing Service
            mBillingService = new BillingService();
            mBillingService.setContext(this);

            ResponseHandler.register(mQuatropusPurchaseObserver);

            // Check if billing is supported.
            if (!mBillingService.checkBillingSupported()) {
                // The request is still sent later in purchase only while this flag stays false.
                googlePlayBillingIsNotSupported = true;
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // The observer does not exist until initPurchase has run, so before the first purchase
        // there is nothing to register.
        if (mQuatropusPurchaseObserver != null) {

            ResponseHandler.register(mQuatropusPurchaseObserver);
        }

        // Runs on every start, so subclasses get an onPurchaseStateChange(null) call each time the
        // activity becomes visible.
        initializeOwnedItems();
    }

    @Override
    protected void onStop() {

        super.onStop();

        if (mQuatropusPurchaseObserver != null) {

            // Pairs with the registration in onStart so that no callbacks reach a stopped
            // activity.
            ResponseHandler.unregister(mQuatropusPurchaseObserver);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The database is opened unconditionally in onCreate, while the service exists only after
        // initPurchase, hence the null check.
        mPurchaseDatabase.close();
        if (mBillingService != null) {
            mBillingService.unbind();
        }
    }

    /**
     * Restores the database once per installation (the second and subsequent
     * times this method is called, it does nothing).
     */
    private void restoreDatabase() {

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);

        // The flag is only written in onRestoreTransactionsResponse on RESULT_OK, so a failed
        // restore is retried the next time billing is reported as supported.
        if (!initialized && mBillingService != null) {

            mBillingService.restoreTransactions();
        }
    }

    /**
     * Notifies the subclass about the owned items on a background thread.
     */
    private void initializeOwnedItems() {

        // The subclass callback therefore runs off the UI thread and must not touch views
        // directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInitializeOwnedItems();
            }
        }).start();
    }

    /**
     * Reports the current purchase state without a specific change
     */
    private void doInitializeOwnedItems() {

        onPurchaseStateChange(null);
    }

    /**
     * Requests the premium product. If billing is unsupported or the request is not accepted, it
     * instead posts the not-supported dialog through mHandler.
     */
    public void purchase() {

        initPurchase();

        if (!googlePlayBillingIsNotSupported) {
            if (mBillingService.requestPurchase(PRODUCT_ID, "inapp", null)) {
                return;
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        });
    }

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState);

    /**
     * Bridges billing callbacks to this activity, mapping them onto the single abstract
     * onPurchaseStateChange hook.
     */
    private class QuatropusPurchaseObserver extends PurchaseObserver {

        public QuatropusPurchaseObserver(Handler handler) {
            super(ActivityBilling.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {

            if (supported) {

                restoreDatabase();
            } else {
                googlePlayBillingIsNotSupported = true;
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                  int quantity, long purchaseTime, String developerPayload) {

            // Refunds, cancellations and other items do not reach the subclass, and the id is
            // matched with contains rather than equality.
            if (purchaseState == Consts.PurchaseState.PURCHASED && itemId.contains(PRODUCT_ID)) {

                ActivityBilling.this.onPurchaseStateChange(purchaseState);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                              Consts.ResponseCode responseCode) {
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                  Consts.ResponseCode responseCode) {

            // Only a successful restore marks the database as initialised and tells the subclass
            // to re-read its purchase state.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {

                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();

                ActivityBilling.this.onPurchaseStateChange(null);
            }
        }
    }

    /**
     * Scans every purchased row for one whose _id equals PRODUCT_ID, stopping at the first match.
     * It returns false when the cursor is null or has no match, and the finally block closes the
     * cursor even if getColumnIndexOrThrow throws.
     */
    public boolean calculateIsPurchased() {

        boolean fullVersion = false;

        Cursor cursor = null;
        cursor = mPurchaseDatabase.queryAllPurchasedItems();

        if (cursor != null) {

            try {

                int productIdCol = cursor.getColumnIndexOrThrow("_id");

                while (cursor.moveToNext()) {

                    String productId = cursor.getString(productIdCol);

                    if (PRODUCT_ID.equals(productId)) {

                        fullVersion = true;
                        break;
                    }
                }

            } finally {

                cursor.close();
            }
        }

        return fullVersion;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        // Any other id yields a null dialog.
        switch (id) {

            case DIALOG_BILLING_NOT_SUPPORTED_ID:

                dialog = createDialog(
                    R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
                break;
        }

        return dialog;
    }

    /**
     * Builds a non-cancelable warning dialog whose negative button opens the help URL in a viewer
     * activity, while OK just dismisses it.
     */
    private Dialog createDialog(int titleId, int messageId) {

        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));

        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
        .setIcon(android.R.drawable.stat_sys_warning)
        .setMessage(messageId)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                startActivity(intent);
            }
        });

        return builder.create();
    }

    /**
     * Substitutes lowercase locale codes into the placeholders. For example, with language "en"
     * and country "US", "%lang%_%region%" becomes "en_us"; strings without placeholders are
     * returned unchanged.
     */
    private String replaceLanguageAndRegion(String str) {

        if (str.contains("%lang%") || str.contains("%region%")) {

            // Substitute language and or region if present in string
            Locale locale = Locale.getDefault();
            str = str.replace("%lang%", locale.getLanguage().toLowerCase());
            str = str.replace("%region%", locale.getCountry().toLowerCase());
        }

        return str;
    }
}
