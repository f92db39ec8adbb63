/*
 * Static bridge to one shared AdvertisePlugin from the Tapjoy package. initAd creates the plugin
 * if needed, then posts a task that initialises it with the parameter string and adds it to
 * ZalreNixComponents. The remaining methods return silently while no plugin exists. Otherwise each
 * posts a task that calls the plugin method of the same name with the same arguments. Tasks posted
 * from one thread run on the UI thread in posting order, so calls made after initAd reach the
 * plugin only after its initPlugin.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.Tapjoy.AdvertisePlugin;

public class ZalreNixTapjoy
{
	/**
	 * Because the field is static, all callers share one plugin; only initAd sets it, and this
	 * class never clears it.
	 */
	private static AdvertisePlugin mAdvertisePlugin = null;

	private ZalreNixTapjoy()
	{
	}

	/**
	 * Calling initAd again keeps the same plugin object but initialises it again and adds it to
	 * ZalreNixComponents once more.
	 */
	public static void initAd(final String pParams)
	{
		// The plugin is assigned here, before any task is posted, so the null checks elsewhere
		// pass as soon as initAd returns.
		if (mAdvertisePlugin == null)
			mAdvertisePlugin = new AdvertisePlugin();

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.initPlugin(pParams);
				ZalreNixComponents.getInstance().addComponent(mAdvertisePlugin);
			}
		});
	}

	public static void checkConnectState()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.checkConnectState();
			}
		});
	}

	/**
	 * pPos is passed on unchanged; no range check happens here.
	 */
	public static void loadBannerAd(final int pPos)
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.loadBannerAd(pPos);
			}
		});
	}

	public static void showBannerAd(final boolean pShow)
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.showBannerAd(pShow);
			}
		});
	}

	public static void loadInterstitialAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.loadInterstitialAd();
			}
		});
	}

	public static void showInterstitialAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.showInterstitialAd();
			}
		});
	}

	public static void loadRewardedAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.loadRewardedAd();
			}
		});
	}

	public static void playRewardedAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.playRewardedAd();
			}
		});
	}

	public static void loadOffersWallAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.loadOffersWallAd();
			}
		});
	}

	public static void showOffersWallAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.showOffersWallAd();
			}
		});
	}

	public static void loadPromoteAd()
	{
		if (mAdvertisePlugin == null)
			return;
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAdvertisePlugin.loadPromoteAd();
			}
		});
	}
}
