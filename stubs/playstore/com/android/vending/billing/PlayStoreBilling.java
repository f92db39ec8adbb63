// Stand-in for the Play Store's in-app billing service (version 3), a billing service and host that is not rebuilt.
// Its products are what a test adds; it answers unpaid: the purchase screen ends cancelled unless a test's own
// approveNextPurchase(key) lets the next purchase go through, signed with that test's key.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    private final Map<String, String> mProducts = new LinkedHashMap<String, String>();
    private final Set<String> mOwnedTokens = new HashSet<String>();
    private int mNextQueryError = RESULT_OK;
    private PrivateKey mApprovingKey;
    private String[] mPendingPurchase;

    public PlayStoreBilling(Context context) {
        mContext = context;
    }

    /** A test's own call: a product the store sells. */
    public void addProduct(String sku, String title, String description, String price) throws Exception {
        mProducts.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("title", title).put("description", description).toString());
    }

    /** A test's own call: the next product query answers with this error code. */
    public void failNextQuery(int responseCode) {
        mNextQueryError = responseCode;
    }

    /** A test's own call: the next purchase goes through, signed with this key. */
    public void approveNextPurchase(PrivateKey key) {
        mApprovingKey = key;
    }

    /** What the purchase screen that getBuyIntent opened answers when it closes. */
    public Instrumentation.ActivityResult finishPurchase() throws Exception {
        String[] purchase = mPendingPurchase;
        PrivateKey key = mApprovingKey;
        mPendingPurchase = null;
        mApprovingKey = null;
        if (purchase == null || key == null) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
        }
        String token = UUID.randomUUID().toString();
        String json = new JSONObject().put("orderId", "GPA." + token.substring(0, 8)).put("packageName", purchase[0])
                .put("productId", purchase[1]).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", purchase[2]).put("purchaseToken", token).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(json.getBytes("UTF-8"));
        mOwnedTokens.add(token);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", mNextQueryError);
        if (mNextQueryError == RESULT_OK) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (mProducts.containsKey(sku)) details.add(mProducts.get(sku));
            }
            answer.putStringArrayList("DETAILS_LIST", details);
        }
        mNextQueryError = RESULT_OK;
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!mProducts.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return answer;
        }
        mPendingPurchase = new String[] {packageName, sku, developerPayload};
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // In this stub getPurchases answers OK with no purchase lists, even while unconsumed
        // tokens are held; the Play Store's service lists the owned items with their data and
        // signatures.
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwnedTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
