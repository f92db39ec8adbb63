// Stand-in for Google Play services' connection result (see com.google.android.gms.common.api.GoogleApiClient).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;
    private final Intent mResolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    /**
     * Starts the resolution Intent directly, not through a PendingIntent as Play services does.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(mResolution, requestCode);
    }
}
