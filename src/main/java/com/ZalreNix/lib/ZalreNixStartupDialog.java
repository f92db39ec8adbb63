/*
 * Shows the activity's startup image in a full-screen dialog with no title bar, over a solid
 * background colour. onCreate builds the whole view in code, and the image comes from
 * ZalreNixActivity.getStartupImgId.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ZalreNixStartupDialog extends Dialog {
    private final ZalreNixActivity mActivity;
    private final int mBgColor;
    private final boolean mStretch;

    public ZalreNixStartupDialog(ZalreNixActivity activity, int bgColor, boolean stretch) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        mActivity = activity;
        mBgColor = bgColor;
        mStretch = stretch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(mBgColor));

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(mActivity.getStartupImgId());
        imageView.setScaleType(mStretch ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
        // With stretch, FIT_XY and MATCH_PARENT fill the screen and ignore the image's aspect
        // ratio. Without it, CENTER and WRAP_CONTENT keep the image unscaled, centred by
        // Gravity.CENTER, with mBgColor showing around it.
        int size = mStretch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(imageView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(layout);
    }
}
