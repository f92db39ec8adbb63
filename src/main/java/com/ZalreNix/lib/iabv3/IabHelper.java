/*
 * startSetup must succeed first. It keeps the binder in mService only when isBillingSupported
 * answers OK, and while mService is null every other call either reports IABHELPER_SETUP_NOT_DONE
 * or fails. The purchase flow is split in two: launchPurchaseFlow stores the request code and
 * listener, and handleActivityResult, fed from the activity's onActivityResult, takes them back
 * once, parses a Purchase and checks it with verifyPurchase. Queries and consumes each run on a
 * new thread and post their result through mHandler. Setup and the purchase flow call their
 * listeners directly.
 */
package com.ZalreNix.lib.iabv3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3): binds it, queries products, runs the
 * purchase flow, checks each purchase's signature against the app's public key, and consumes purchases.
 * Answers reach the listeners on the UI thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes are negative, so they cannot clash with the store's response codes,
	 * which start at 0.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_SETUP_NOT_DONE = -1008;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	public static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String BILLING_PACKAGE = "com.android.vending";
	static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper; background threads post their results here so that listeners run
	 * on the UI thread.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Only one purchase flow is tracked: a second launch overwrites the request code and listener,
	 * and the first listener is then never called.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context outlives the activity that built the helper and is the context
		// that bindService runs on.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d("ccLOG", msg);
	}

	/** Binds the billing service and checks that it supports in-app billing; a helper already set up succeeds at once. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mService != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				int response;
				try {
					IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
					response = billing.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// Only an OK answer keeps the binder. Any other code, or
					// IABHELPER_REMOTE_EXCEPTION when the call throws, reaches the listener with
					// mService still null, so later calls see setup as not done.
					if (response == BILLING_RESPONSE_RESULT_OK) mService = billing;
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Billing v3 support: " + response);
				listener.onIabSetupFinished(new IabResult(response,
						mService != null ? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Losing the service nulls mService, so later calls report setup not done until
				// startSetup runs again.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent(BILLING_BIND_ACTION).setPackage(BILLING_PACKAGE);
		// When bindService returns false no connection callback will come, so the listener is told
		// here with code 3.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Asks, off the UI thread, for the details of the listed SKUs, and reports on the UI thread. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// OK is the default answer; an IabException replaces it with its own result and
				// leaves the inventory null.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inventory = null;
				try {
					inventory = queryInventory(querySkuDetails, moreSkus);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult finalResult = result;
				final Inventory finalInventory = inventory;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}).start();
	}

	Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		if (mService == null) throw new IabException(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up.");
		Inventory inventory = new Inventory();
		Bundle query = new Bundle();
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(moreSkus));
		try {
			Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
			int response = getResponseCode(skuDetails);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error refreshing inventory (querying prices of items).");
			}
			// An answer without DETAILS_LIST yields null here, and the loop's NullPointerException
			// is caught below as IABHELPER_BAD_RESPONSE (-1002).
			for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
				inventory.addSkuDetails(new SkuDetails(json));
			}
		} catch (IabException e) {
			// Rethrown as is, so the store's own error code is not rewrapped as a bad response.
			throw e;
		} catch (Exception e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error querying the store: " + e, e);
		}
		return inventory;
	}

	/** Starts the store's buy intent for result; handleActivityResult finishes the flow. */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE, "IAB helper is not set up."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the intent starts so that handleActivityResult can match the result.
			// The catch clears the listener, so a failed start is never matched later.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
		}
	}

	/** Reads the purchase flow's result into a Purchase; returns whether the result was the flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes, and when no flow is pending. The listener is
		// taken and cleared before any answer, so each flow reports once and a repeated delivery
		// returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Checks run in this order: cancelled (-1005), any other non-OK result or missing data
		// (-1006), the store's non-OK code, then parsing (-1002), then the signature (-1003).
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as OK; see getResponseCode.
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		Purchase purchase;
		try {
			purchase = new Purchase(purchaseData, signature);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			return true;
		}
		if (!verifyPurchase(mSignatureBase64, purchaseData, signature)) {
			// On a failed check the listener still gets the parsed purchase, together with result
			// -1003.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), purchase);
			return true;
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/** Consumes the purchase off the UI thread, and reports on the UI thread. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// A null mService or a null purchase throws here too, and is also reported as
					// IABHELPER_REMOTE_EXCEPTION.
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Successful consume." : "Error consuming.");
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * A null bundle or a missing code gives 0 (OK). A Long such as 7L is narrowed to 7, an Integer
	 * is returned as is, and any other type throws ClassCastException.
	 */
	static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		return o instanceof Long ? (int) ((Long) o).longValue() : (Integer) o;
	}

	/** Whether signature is the signature of signedData by the key whose public half is base64PublicKey. */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// A null or empty key, or missing data or signature, gives false without trying to verify.
		if (base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null || signature == null) return false;
		try {
			// The key is the Base64 of an X.509-encoded RSA public key. The SHA1withRSA signature
			// covers the UTF-8 bytes of the purchase JSON exactly as received. Any decoding or
			// crypto failure is logged and gives false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("ccLOG", "Signature verification failed: " + e);
			return false;
		}
	}
}
