// Stand-in for AdMob's banner view (see MobileAds): a View the app adds to its window.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { mAdSize = adSize; }
    public void setAdListener(AdListener listener) { mAdListener = listener; }
    /**
     * Pause, resume and destroy do nothing in this stub.
     */
    public void pause() {}
    public void resume() {}
    public void destroy() {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
    }

    /**
     * The request is ignored, and a listener must be set first, unlike AdMob.
     */
    public void loadAd(AdRequest request) {
        final int error = MobileAds.takeLoadError(mAdUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                if (error != 0) {
                    mAdListener.onAdFailedToLoad(error);
                } else {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }
}
