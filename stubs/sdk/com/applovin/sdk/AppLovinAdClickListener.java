// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
