/*
 * Forwards store calls to one shared BillingPluginV3, which initPlugin creates, initialises and
 * registers with ZalreNixComponents. Every other method does nothing until initPlugin has been
 * called. queryProducts and tryPurchase post their work to the activity's UI thread.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.store.BillingPluginV3;

public class ZalreNixInAppBilling
{
	private static BillingPluginV3 mBillingPluginV3 = null;

	private ZalreNixInAppBilling()
	{
	}

	public static void initPlugin(final String pParams)
	{
		if (mBillingPluginV3 == null)
			mBillingPluginV3 = new BillingPluginV3();

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mBillingPluginV3.initPlugin(pParams);
				
				ZalreNixComponents.getInstance().addComponent(mBillingPluginV3);
			}
		});
	}

	public static void queryProducts(final String pSkuIds)
	{
		if (mBillingPluginV3 == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mBillingPluginV3.queryProducts(pSkuIds);
			}
		});
	}

	public static void addProduct(final String pSku, final String pTitle, final String pDescription, 
			final String pCurrency, final float pPrice)
	{
		if (mBillingPluginV3 == null)
			return;
		
		// This call is not posted to the UI thread: it runs on the caller's thread and completes
		// before addProduct returns.
		mBillingPluginV3.addProduct(pSku, pTitle, pDescription, pCurrency, pPrice);
	}

	public static void tryPurchase(final String pSku, final String pPayload)
	{
		if (mBillingPluginV3 == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mBillingPluginV3.tryPurchase(pSku, pPayload);
			}
		});
	}
}
