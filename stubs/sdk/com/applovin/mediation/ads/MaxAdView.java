// Stand-in for AppLovin MAX's banner (see com.applovin.sdk.AppLovinSdk): a View the app adds to its window.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String mAdUnitId;
    private MaxAdViewAdListener mListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        mAdUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    /**
     * destroy does nothing in this stub, whereas AppLovin MAX's banner releases its ad and
     * resources.
     */
    public void destroy() {}

    public void loadAd() {
        final int error = AppLovinSdk.takeLoadError();
        AppLovinSdk.post(new Runnable() {
            public void run() {
                if (error != 0) {
                    mListener.onAdLoadFailed(mAdUnitId, error);
                } else {
                    mListener.onAdLoaded(new MaxAd() {
                        public String getAdUnitId() { return mAdUnitId; }
                    });
                }
            }
        });
    }
}
