// Stand-in for Facebook's Audience Network banner (see AudienceNetworkAds): a View the app adds to its window.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) { mListener = listener; }
    /**
     * This does nothing here, while the SDK's destroy releases the banner.
     */
    public void destroy() {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), Math.round(mAdSize.getHeight() * density));
    }

    public void loadAd() {
        AudienceNetworkAds.load(this, mPlacementId, mListener, new boolean[1]);
    }
}
