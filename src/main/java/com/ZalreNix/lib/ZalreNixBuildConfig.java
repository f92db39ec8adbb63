/*
 * Answers from the FLAG_DEBUGGABLE bit of ZalreNixActivity.getInstance()'s ApplicationInfo; the
 * private constructor keeps the class static-only.
 */
package com.ZalreNix.lib;

import android.content.pm.ApplicationInfo;

public final class ZalreNixBuildConfig {
    private ZalreNixBuildConfig() {}

    // True when the running app is debuggable.
    public static boolean BuildWithDebug() {
        ApplicationInfo info = ZalreNixActivity.getInstance().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
