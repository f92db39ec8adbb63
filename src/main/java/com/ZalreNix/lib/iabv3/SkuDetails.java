/*
 * Parses one JSON entry of the store's DETAILS_LIST, as queryInventory receives it, into product
 * id, title, description and price. Fields are read with optString, so a missing one does not
 * throw, while text that is not a JSON object throws JSONException.
 */
package com.ZalreNix.lib.iabv3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them.
 */
public class SkuDetails {
	String mSku;
	String mTitle;
	String mDescription;
	String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
		mPrice = o.optString("price");
	}

	public String getSku() { return mSku; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
	public String getPrice() { return mPrice; }
}
