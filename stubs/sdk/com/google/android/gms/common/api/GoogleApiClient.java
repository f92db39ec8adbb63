// Stand-in for Google Play services' GoogleApiClient with Google Play Games, a sign-in service that is not rebuilt.
// connect signs in the device's Google account (AccountManager, type "com.google") on the UI thread; with none it
// fails with SIGN_IN_REQUIRED, whose resolution is the account chooser. No server is reached.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mFailedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mContext = context;
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final String ACCOUNT_TYPE = "com.google";
    private final Builder mBuilder;
    private Account mAccount;

    private GoogleApiClient(Builder builder) {
        mBuilder = builder;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Account[] accounts = AccountManager.get(mBuilder.mContext).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    mAccount = accounts[0];
                    mBuilder.mCallbacks.onConnected(null);
                } else {
                    mBuilder.mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE}, null, null, null, null)));
                }
            }
        });
    }

    public void disconnect() {
        mAccount = null;
    }

    public boolean isConnected() {
        return mAccount != null;
    }

    /** The signed-in account, or null. */
    public Account getAccount() {
        return mAccount;
    }
}
