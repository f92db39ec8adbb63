/*
 * Drives sign-in for one GoogleApiClient that carries only the Games API. setup builds the client
 * with this object as both its connection callback and its failure listener; onStart then connects
 * it while connect-on-start is set, and the client answers through onConnected or
 * onConnectionFailed. A failure that has a resolution opens the resolution activity under
 * RC_RESOLVE, and the host activity must forward its result to onActivityResult, which either
 * reconnects on RESULT_OK or records a SignInFailureReason and tells the listener. setup must come
 * before onStart, onStop, reconnectClient and beginUserInitiatedSignIn, which use the client and
 * listener without a null check.
 */
package com.ZalreNix.lib.GooglePlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Google Play Games over a GoogleApiClient, and tells its listener how that went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
        /**
         * Marks a failure that came straight from the connection with no resolution activity
         * behind it; onConnectionFailed puts it in place of an activity result code.
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode + ", activityResultCode:" + mActivityResultCode + ")";
        }
    }

    /** The request code of the sign-in resolution. */
    public static final int RC_RESOLVE = 9001;
    /** The connection hint's key of the invitation the game was started from. */
    public static final String EXTRA_INVITATION_ID = "invitation_id";

    private final Activity mActivity;
    private GoogleApiClient mGoogleApiClient = null;
    private GameHelperListener mListener = null;
    private boolean mDebugLog = false;
    private boolean mConnectOnStart = true;
    private boolean mConnecting = false;
    private ConnectionResult mConnectionResult = null;
    private SignInFailureReason mSignInFailureReason = null;
    private String mInvitationId = null;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d("ccLOG", message);
        }
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        // Only the first setup builds the client; a later call just swaps the listener and keeps
        // the same client with this object as its callbacks.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity, this, this).addApi(Games.API).build();
        }
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public void onStart(Activity activity) {
        // The mConnecting guard keeps a restart during a pending attempt from calling connect a
        // second time.
        if (mConnectOnStart && !mGoogleApiClient.isConnected() && !mConnecting) {
            connect();
        }
    }

    public void onStop() {
        // Cleared because disconnect ends any pending attempt, and a stale true would make
        // onStart's guard skip the next connect.
        mConnecting = false;
        mGoogleApiClient.disconnect();
    }

    public GoogleApiClient getApiClient() { return mGoogleApiClient; }
    public boolean isConnecting() { return mConnecting; }
    public boolean isSignedIn() { return mGoogleApiClient != null && mGoogleApiClient.isConnected(); }
    public String getInvitationId() { return mInvitationId; }
    public boolean hasSignInError() { return mSignInFailureReason != null; }
    public SignInFailureReason getSignInError() { return mSignInFailureReason; }

    public void beginUserInitiatedSignIn() {
        // Already connected: success is reported at once and no new connection is made.
        if (isSignedIn()) {
            mListener.onSignInSucceeded();
            return;
        }
        // Connect-on-start is turned back on because signOut turns it off, and the old failure is
        // cleared so hasSignInError reads false during the new attempt.
        mConnectOnStart = true;
        mSignInFailureReason = null;
        connect();
    }

    public void signOut() {
        if (!isSignedIn()) {
            return;
        }
        Games.signOut(mGoogleApiClient);
        // Off so that the next onStart does not sign the player straight back in.
        mConnectOnStart = false;
        mConnecting = false;
        mGoogleApiClient.disconnect();
    }

    public void reconnectClient() {
        mGoogleApiClient.disconnect();
        connect();
    }

    private void connect() {
        debugLog("connecting");
        mConnecting = true;
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("connected");
        mConnecting = false;
        mConnectionResult = null;
        mSignInFailureReason = null;
        // A null hint, or one without the key, leaves mInvitationId null.
        mInvitationId = connectionHint != null ? connectionHint.getString(EXTRA_INVITATION_ID) : null;
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("connection failed: " + result.getErrorCode());
        mConnecting = false;
        mConnectionResult = result;
        // With a resolution, the return skips giveUp and the listener hears nothing yet; the
        // answer comes later through onActivityResult. If starting the resolution throws, control
        // falls through to giveUp with the connection's error code.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(mActivity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                debugLog("resolution failed: " + e.getMessage());
            }
        }
        giveUp(new SignInFailureReason(result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Other request codes are ignored, as are results that arrive when no failure was
        // recorded.
        if (requestCode != RC_RESOLVE || mConnectionResult == null) {
            return;
        }
        if (responseCode == Activity.RESULT_OK) {
            connect();
        } else {
            // For example, RESULT_CANCELED (0) gives SignInFailureReason(errorCode, 0).
            // mConnectionResult is not cleared here; only onConnected clears it.
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
        }
    }

    private void giveUp(SignInFailureReason reason) {
        debugLog("sign-in failed: " + reason);
        mSignInFailureReason = reason;
        mListener.onSignInFailed();
    }

    /**
     * The dialog is built but not shown; the OK button has no listener, so it only dismisses the
     * dialog.
     */
    public Dialog makeSimpleDialog(String message) {
        return new AlertDialog.Builder(mActivity).setMessage(message).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String message) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setNeutralButton(android.R.string.ok, null).create();
    }
}
