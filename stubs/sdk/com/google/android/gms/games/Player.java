// Stand-in for Google Play Games' player (see com.google.android.gms.common.api.GoogleApiClient): the signed-in account.
package com.google.android.gms.games;

public class Player {
    private final String mAccountName;

    Player(String accountName) {
        mAccountName = accountName;
    }

    public String getPlayerId() {
        return mAccountName;
    }

    public String getDisplayName() {
        return mAccountName.split("@")[0];
    }
}
