/*
 * STAND-IN for the Google Play in-app billing helper, which is a billing service and is not
 * rebuilt here. Only the members the game calls. It answers unpaid: a purchase fails and the
 * inventory owns nothing, unless a test's own call to setPaid made an item paid.
 */
package com.dradavex.oldschool.full.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    // Items paid for and not yet consumed; only a test's own call adds one
    private static final List<String> sPaid = new ArrayList<String>();

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static void setPaid(String sku)
    {
        synchronized (sPaid) {
            sPaid.add(sku);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey)
    {
    }

    public void enableDebugLogging(boolean enable)
    {
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        // In this stub, setup answers at once on the caller's thread. Google's helper binds to the
        // billing service and answers only once it connects.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
    {
        synchronized (sPaid) {
            if (!sPaid.contains(sku)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not paid: " + sku), null);
                return;
            }
        }
        // The answer comes straight away here. Google's helper opens the Play purchase screen and
        // answers through handleActivityResult.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."), new Purchase(sku));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // No purchase flow is left waiting for an activity result
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        synchronized (sPaid) {
            // The query is answered on the calling thread here, whereas Google's helper queries on
            // a background thread.
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(new ArrayList<String>(sPaid)));
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
    {
        synchronized (sPaid) {
            sPaid.remove(purchase.getSku());
        }
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose()
    {
    }
}
