// Stand-in for Facebook's Audience Network error (see AudienceNetworkAds).
package com.facebook.ads;

public class AdError {
    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * The error code is kept but has no getter here, unlike the SDK.
     */
    public String getErrorMessage() { return mErrorMessage; }
}
