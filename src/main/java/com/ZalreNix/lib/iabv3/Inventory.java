package com.ZalreNix.lib.iabv3;

import java.util.HashMap;
import java.util.Map;

/**
 * The products a query found, by SKU.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	public Map<String, SkuDetails> getAllSku() { return mSkuMap; }

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
}
