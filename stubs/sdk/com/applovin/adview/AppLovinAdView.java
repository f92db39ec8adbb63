// Stand-in for the AppLovin SDK's banner (see com.applovin.sdk.AppLovinSdk): a View the app adds to its window.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private final AppLovinAdSize mSize;
    private AppLovinAdLoadListener mLoadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        mSize = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) { mLoadListener = listener; }
    /**
     * Display, click and view-event listeners are dropped, so unlike the real banner none of them
     * is ever called.
     */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {}
    public void setAdClickListener(AppLovinAdClickListener listener) {}
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {}
    public void destroy() {}

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(mSize, mLoadListener);
    }
}
