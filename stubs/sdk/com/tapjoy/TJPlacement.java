// Stand-in for the Tapjoy SDK (see com.tapjoy.Tapjoy).
package com.tapjoy;

public class TJPlacement {
    private final String mName;
    private final TJPlacementListener mListener;
    private TJPlacementVideoListener mVideoListener;
    private boolean mContentAvailable;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public String getName() { return mName; }
    public boolean isContentAvailable() { return mContentAvailable; }
    public void setVideoListener(TJPlacementVideoListener listener) { mVideoListener = listener; }

    /**
     * Content loads even before Tapjoy.connect succeeds, while the SDK fails the request then.
     */
    public void requestContent() {
        final TJError error = Tapjoy.takeLoadError();
        Tapjoy.post(new Runnable() {
            public void run() {
                if (error != null) {
                    mListener.onRequestFailure(TJPlacement.this, error);
                    return;
                }
                mContentAvailable = true;
                mListener.onRequestSuccess(TJPlacement.this);
                mListener.onContentReady(TJPlacement.this);
            }
        });
    }

    /** Shows the video: shown, started, completed (the balance grows by the reward), dismissed; the content is then spent. */
    public void showContent() {
        mContentAvailable = false;
        Tapjoy.post(new Runnable() {
            public void run() {
                mListener.onContentShow(TJPlacement.this);
                mVideoListener.onVideoStart(TJPlacement.this);
                Tapjoy.reward();
                mVideoListener.onVideoComplete(TJPlacement.this);
                mListener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
