// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
