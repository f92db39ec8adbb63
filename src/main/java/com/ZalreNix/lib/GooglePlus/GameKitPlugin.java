/*
 * Connects Google Play Games sign-in and leaderboards to the host activity through one GameHelper
 * that is created lazily and used by nearly every method. initPlugin reads the settings JSON
 * (login mode and leaderboard name-to-id pairs), chooses whether to connect at start and then
 * starts the helper. Scores submitted while signed out wait in the "GameKit" shared preferences
 * under the leaderboard name, and onSignInSucceeded submits and removes them, then records
 * "IsSigned". Sign-in outcomes reach the host as JSON notifications with action "sign" and result
 * 0 on success or 1 on failure. initPlugin or getGameHelper must run before most other methods,
 * which dereference mHelper without a null check.
 */
package com.ZalreNix.lib.GooglePlus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameKitPlugin implements ZalreNixPlugin, GameHelper.GameHelperListener {

	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_ALL = 11;
	
	final int RC_RESOLVE = 5000;
	/**
	 * Request code used when opening leaderboard screens; handleActivityResult forwards every code
	 * to the helper regardless.
	 */
	final int RC_UNUSED = 5001;

	protected GameHelper mHelper = null;
	/**
	 * Client mask given to GameHelper when it is built; changing it after getGameHelper has run
	 * has no effect because the helper is built only once.
	 */
	protected int mRequestedClients;
	
	/**
	 * Remembered so that a helper created after enableDebugLog still receives the setting.
	 */
	private boolean mDebugLog = false;
	/**
	 * Maps the game's leaderboard name to its Play Games id, filled from "LBs"; the same names are
	 * the preference keys for pending scores.
	 */
	private HashMap<String, String> mLeaderboards  = new HashMap<String, String>();

	public GameKitPlugin() {
		mRequestedClients = CLIENT_GAMES;
	}

	@Override
	public void initPlugin(String jsonSettings) {
		if (mHelper == null)
		{
			getGameHelper();
		}
		mHelper.setup(this);

		// type stays 0 if the JSON cannot be parsed or has no LoginType; leaderboards read before
		// a later parse error are kept.
		int type = 0;
		try {
			JSONObject jsonObj = new JSONObject(jsonSettings);
			type = jsonObj.getInt("LoginType");
			if (jsonObj.has("LBs")) {
				JSONArray jarray = jsonObj.getJSONArray("LBs");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject obj = jarray.getJSONObject(i);
					mLeaderboards.put(obj.getString("Name"), obj.getString("Id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 0 never connects at start, 1 always does, 2 connects only if "IsSigned" was stored by an
		// earlier sign-in and not cleared by signOut; any other value leaves the helper's own
		// setting.
		if (type == 0) {
			mHelper.setConnectOnStart(false);
		} else if(type == 1) {
			mHelper.setConnectOnStart(true);
		} else if(type == 2) {
			SharedPreferences pref = ZalreNixActivity.getInstance().getSharedPreferences("GameKit", Context.MODE_PRIVATE);
			if (pref.contains("IsSigned")) {
				mHelper.setConnectOnStart(true);
			} else {
				mHelper.setConnectOnStart(false);
			}
		}
		
		// The connect-on-start flag is chosen above, before the activity is passed to the helper.
		mHelper.onStart(ZalreNixActivity.getInstance());
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		mHelper.onStop(); 
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent intent) {
		mHelper.onActivityResult(requestCode, resultCode, intent);
		// Reports every request code as handled, including ones not started by this plugin.
		return true;
	}

	@Override
	public void flushData() {
	}

	@Override
	public String getCategory() {
		return "GameKit";
	}

	@Override
	public String getTypeName() {
		return "GooglePlus";
	}

	public void signIn() {
		if (mHelper == null) {
			return;
		}
		// While a connection is already in progress, only the flag is set, so a second sign-in is
		// not started.
		if (mHelper.isConnecting()) {
			mHelper.setConnectOnStart(true);
		} else {
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public void signOut() {
		if (mHelper == null) {
			return;
		}
		mHelper.signOut();
		SharedPreferences.Editor editor = ZalreNixActivity.getInstance().getSharedPreferences("GameKit", Context.MODE_PRIVATE).edit();
		// Without "IsSigned", login type 2 will not connect on the next launch.
		editor.remove("IsSigned");
		editor.commit();
	}
	
	public void submitHighScore(final long value, final String leaderboard) {
		Log.d("ccLOG", "submitHighScore "+leaderboard+" Score "+value);
		if (mLeaderboards.size() == 0) {
			return;
		}
		// An unknown name, or an empty leaderboard table, drops the score without storing it.
		if (mLeaderboards.get(leaderboard) == null) {
			return;
		}
		final String boardId = mLeaderboards.get(leaderboard);
		Log.d("ccLOG", "submitHighScore "+boardId);
		if (isSignedIn()) {
			Log.d("ccLOG", "Games.Leaderboards.submitScore");
			Games.Leaderboards.submitScore(getApiClient(), boardId, value);
		} else {
			// Keep the best score locally until the player signs in
			SharedPreferences pref = ZalreNixActivity.getInstance().getSharedPreferences("GameKit", Context.MODE_PRIVATE);
			// Only the highest pending score is kept: with 120 stored, 90 leaves 120 and 150
			// replaces it.
			if(pref.contains(leaderboard)) {
				long score = pref.getLong(leaderboard, 0);
				if(score < value) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putLong(leaderboard, value);
					editor.commit();
				}
			} else {
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong(leaderboard, value);
				editor.commit();
			}
		}
	}

	public void showLeaderboard(String leaderboard) {
		Log.d("ccLOG", "showLeaderboard "+leaderboard);
		if (mLeaderboards.size() == 0) {
			return;
		}
		if (mLeaderboards.size() > 1) {
			// With more than one configured leaderboard the given name is discarded, so unless a
			// board is configured under the empty name the all-leaderboards screen opens.
			leaderboard = "";
		}
		if (isSignedIn()) {
			if (mLeaderboards.get(leaderboard) == null) {
				ZalreNixActivity.getInstance().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
			} else {
				ZalreNixActivity.getInstance().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), mLeaderboards.get(leaderboard)), RC_UNUSED);
			}
		} else {
			// When not signed in, the helper is restarted and sign-in begun unless already
			// connecting; this call does not show the leaderboard afterwards.
			mHelper.onStart(ZalreNixActivity.getInstance());
			if (!mHelper.isConnecting()) {
				mHelper.beginUserInitiatedSignIn();
			}
		}	
	}

	public GameHelper getGameHelper() {
		// Built on first call using the current mRequestedClients and mDebugLog.
		if (mHelper == null) {
			mHelper = new GameHelper(ZalreNixActivity.getInstance(), mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}

		return mHelper;
	}

	protected GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void showAlert(String message) {
		mHelper.makeSimpleDialog(message).show();
	}

	protected void showAlert(String title, String message) {
		mHelper.makeSimpleDialog(title, message).show();
	}

	protected void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled);
		}
	}

	protected String getInvitationId() {
		return mHelper.getInvitationId();
	}

	protected void reconnectClient() {
		mHelper.reconnectClient();
	}

	protected boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

	@Override
	public void onSignInFailed() {
		Log.d("ccLOG", "onSignInFailed");
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("action", "sign");
			jsonObj.put("result", 1);
			ZalreNixActivity.getInstance().sendNativeNotify(getTypeName(), jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSignInSucceeded() {
		Log.d("ccLOG", "onSignInSucceeded");
		SharedPreferences pref = ZalreNixActivity.getInstance().getSharedPreferences("GameKit", Context.MODE_PRIVATE);
		// Submit scores stored while signed out
		for (String key : mLeaderboards.keySet())
		{
			String boardId = mLeaderboards.get(key);
			// Each pending score is submitted once and its key removed; preference keys for names
			// not in mLeaderboards stay untouched.
			if(pref.contains(key)) {
				long score = pref.getLong(key, 0);
				Games.Leaderboards.submitScore(getApiClient(), boardId, score);
				SharedPreferences.Editor editor = pref.edit();
				editor.remove(key);
				editor.commit();
			}		
		}
		{
			SharedPreferences.Editor editor = pref.edit();
			// Written on every successful sign-in; login type 2 reads it in initPlugin.
			editor.putInt("IsSigned", 1);
			editor.commit();
		}

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("action", "sign");
			jsonObj.put("result", 0);
			// Any exception while reading the player or building the JSON skips the success
			// notification entirely.
			jsonObj.put("user_id", Games.Players.getCurrentPlayerId(getApiClient()));
			jsonObj.put("user_name", Games.Players.getCurrentPlayer(getApiClient()).getDisplayName());
			ZalreNixActivity.getInstance().sendNativeNotify(getTypeName(), jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
