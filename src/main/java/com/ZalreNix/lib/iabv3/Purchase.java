package com.ZalreNix.lib.iabv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reported it: its JSON, the store's signature of it, and its token for consuming.
 */
public class Purchase {
	String mOriginalJson;
	String mSignature;
	String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mToken = o.optString("purchaseToken");
	}

	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
	public String getToken() { return mToken; }
}
