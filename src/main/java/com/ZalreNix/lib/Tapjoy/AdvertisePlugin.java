/*
 * Drives the Tapjoy SDK for rewarded video. initPlugin reads "SdkKey" and connects; on success the
 * host is notified under "Tapjoy" with action "initSDK" result 0, and setupTapjoy fetches a
 * baseline currency balance and creates the "video_unit" placement. loadRewardedAd requests
 * content, playRewardedAd shows it, and placement and video events reach the host under
 * "Rewarded@Tapjoy" with actions "request", "dismiss" and "finish". The reward for a finished
 * video is the currency gained since the last known balance, held in mTapjoyPts. The banner, offer
 * wall, promote and interstitial methods have empty bodies.
 */
package com.ZalreNix.lib.Tapjoy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixBuildConfig;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisePlugin implements ZalreNixPlugin {

	/**
	 * Stays empty when the settings lack SdkKey, and then initSDK returns without connecting.
	 */
	private String mTapjoySdkKey = "";
	
	/**
	 * Null until setupTapjoy runs after a successful connect.
	 */
	private TJPlacement mDirectPlayPlacement;
	private TJPlacement mOfferwallPlacement;
	
	/**
	 * Last known currency balance, the baseline subtracted from the new balance when a video
	 * completes.
	 */
	private int mTapjoyPts = 0;
	
	public AdvertisePlugin() {
		mTapjoyPts = 0;
	}
	
	public void initSDK() {
		if(mTapjoySdkKey.equals(""))
			return;
		
		Hashtable<String, String> connectFlags = new Hashtable<String, String>();
		// Tapjoy logging follows the debug build setting.
		if (ZalreNixBuildConfig.BuildWithDebug())
		{
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		}
		else
		{
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		}
		
		Tapjoy.connect(ZalreNixActivity.getInstance(),  mTapjoySdkKey, connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				Log.d("ccLOG", "Tapjoy Connect Success");
				// Activity start is reported only after a successful connect; onDestroy makes the
				// matching onActivityStop call.
				Tapjoy.onActivityStart(ZalreNixActivity.getInstance());
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("action", "initSDK");
					jsonObj.put("result", 0);
					ZalreNixActivity.getInstance().sendNativeNotify("Tapjoy", jsonObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Placement setup happens only after the success notification, so the host can be
				// told of the connection before any content request exists.
				setupTapjoy();
			}
			@Override
			public void onConnectFailure() {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("action", "initSDK");
					jsonObj.put("result", 1);
					ZalreNixActivity.getInstance().sendNativeNotify("Tapjoy", jsonObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("ccLOG", "Tapjoy Connect Failed.");
			}
		});
	}

	@Override
	public void initPlugin(String jsonSettings) {
		try {
			JSONObject jsonObj = new JSONObject(jsonSettings);
			mTapjoySdkKey = jsonObj.getString("SdkKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On a parse failure the key keeps its previous value, empty on first use, so initSDK may
		// do nothing.
		initSDK();
	}
	
	public void checkConnectState() {
		// Each reconnect that succeeds runs setupTapjoy again, which replaces the placement and
		// refetches the baseline balance.
		if(!Tapjoy.isConnected()) {
			initSDK();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		// do nothing
	}

	@Override
	public void onDestroy() {
		Tapjoy.onActivityStop(ZalreNixActivity.getInstance());
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// No activity result is consumed by this plugin.
		return false;
	}

	@Override
	public void flushData() {
	}

	@Override
	public String getCategory() {
		return "Advertise";
	}

	@Override
	public String getTypeName() {
		return "Tapjoy";
	}

	/**
	 * These ad entry points have empty bodies, so calls to them have no effect.
	 */
	public void loadBannerAd(int location) {
	}

	public void showBannerAd(boolean visible) {
	}

	public void loadRewardedAd() {
		// The outcome arrives through the placement listener as onRequestSuccess, onContentReady
		// or onRequestFailure.
		if (Tapjoy.isConnected()) {
			mDirectPlayPlacement.requestContent();
			Log.d("ccLOG", "VideoUnit request content");
		}
	}

	public void playRewardedAd() {
		// Without loaded content nothing is shown and the host gets no notification.
		if (mDirectPlayPlacement != null && mDirectPlayPlacement.isContentAvailable()) {
			mDirectPlayPlacement.showContent();
		}
	}

	public void loadOffersWallAd() {
	}

	public void showOffersWallAd() {
	}

	public void loadPromoteAd() {
	}

	public void loadInterstitialAd() {
	}

	public void showInterstitialAd() {
	}
	
	public void setupTapjoy() {		
		//This method will give you current points, according to points you have earned in the previous session
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
		    @Override
		    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		    	Log.d("ccLOG", "Tapjoy: UserUpdatePoints.getUpdatePoints Total and Now "+balance+" "+mTapjoyPts);
				// A failed balance fetch leaves the previous baseline, 0 at start.
				mTapjoyPts = balance;
		    }

		    @Override
		    public void onGetCurrencyBalanceResponseFailure(String error) {
		    	Log.d("ccLOG", "Tapjoy: getCurrencyBalance error: " + error);
		    }
		});

		mDirectPlayPlacement = Tapjoy.getPlacement("video_unit", new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				Log.i("ccLOG", "Tapjoy video request success, contentAvailable: "+placement.isContentAvailable());
				// A successful request without content is reported at once as result 0 with an
				// error; when content is available the notification waits for onContentReady.
				if(!placement.isContentAvailable()){
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("action", "request");
						jsonObj.put("result", 0);
						jsonObj.put("error", "no content available");
						ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				Log.i("ccLOG", "Tapjoy send event " + placement.getName() + " failed with error: " + error.message);
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("action", "request");
					// Request failures use the same result 0 as an empty request, with the SDK's
					// error message added.
					jsonObj.put("result", 0);
					jsonObj.put("error", error.message);
					ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onContentReady(TJPlacement placement) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("action", "request");
					// Result is 1 only when content is actually available at this point.
					jsonObj.put("result", (placement.isContentAvailable()? 1 : 0));
					ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onContentShow(TJPlacement placement) {
			}
			@Override
			public void onContentDismiss(TJPlacement placement) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("action", "dismiss");
					ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
			}
			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
			}
		});

		mDirectPlayPlacement.setVideoListener(new TJPlacementVideoListener() {
			@Override
			public void onVideoStart(TJPlacement placement) {
			}
			@Override
			public void onVideoError(TJPlacement placement, String message) {
				Log.i("ccLOG", "Tapjoy: there was an error with the video: " + message);
				try {
					JSONObject jsonObj = new JSONObject();
					// A video error is reported with the same "dismiss" action as closing the ad,
					// with no error detail sent to the host.
					jsonObj.put("action", "dismiss");
					ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onVideoComplete(TJPlacement placement) {
				// Reward is the balance gained since the last known balance
				Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
				    @Override
				    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
				    	Log.d("ccLOG", "Tapjoy: UserUpdatePoints.getUpdatePoints Total and Now "+balance+" "+mTapjoyPts);
				    	try {
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("action", "finish");
							jsonObj.put("result", 1);
							// With a baseline of 100 and a new balance of 130, points is 30.
							jsonObj.put("points", balance - mTapjoyPts);
							ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Moving the baseline after notifying makes the next video count from 130
						// in that example.
						mTapjoyPts = balance;
				    }

				    @Override
				    public void onGetCurrencyBalanceResponseFailure(String error) {
				    	Log.d("ccLOG", "Tapjoy: getCurrencyBalance error: " + error);
				    	try {
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("action", "finish");
							// The baseline is not moved on failure, so points earned here are
							// included in the next successful difference.
							jsonObj.put("result", 0);
							jsonObj.put("error", error);
							ZalreNixActivity.getInstance().sendNativeNotify("Rewarded@Tapjoy", jsonObj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
				    }
				});
			}
		});
	}
}
