/*
 * Forwards game-service calls (sign-in, sign-out, score submission and leaderboard display) to one
 * shared GameKitPlugin, which initPlugin creates, initialises and registers with
 * ZalreNixComponents. Until initPlugin has been called, every other method returns without effect.
 * After that, each call is posted to the activity's UI thread.
 */
package com.ZalreNix.lib;

import com.ZalreNix.lib.GooglePlus.GameKitPlugin;

public class ZalreNixGooglePlus
{
	private static GameKitPlugin mGameKitPlugin = null;

	private ZalreNixGooglePlus()
	{
	}

	public static void initPlugin(final String pParams)
	{
		if (mGameKitPlugin == null)
			mGameKitPlugin = new GameKitPlugin();

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mGameKitPlugin.initPlugin(pParams);
				ZalreNixComponents.getInstance().addComponent(mGameKitPlugin);
			}
		});
	}

	public static void signIn()
	{
		if (mGameKitPlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mGameKitPlugin.signIn();
			}
		});
	}

	public static void signOut()
	{
		if (mGameKitPlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mGameKitPlugin.signOut();
			}
		});
	}

	/**
	 * Unlike the other methods this one has package access, so only code in com.ZalreNix.lib can
	 * call it; the score and leaderboard name are passed through unchanged.
	 */
	static void submitHighScore(final long nScore, final String pLeaderboard)
	{
		if (mGameKitPlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mGameKitPlugin.submitHighScore(nScore, pLeaderboard);
			}
		});
	}

	public static void showLeaderboard(final String pLeaderboard)
	{
		if (mGameKitPlugin == null)
			return;

		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				mGameKitPlugin.showLeaderboard(pLeaderboard);
			}
		});
	}
}
