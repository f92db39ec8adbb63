// Stand-in for the Android host: launches ZalreNixActivity in Robolectric and prints its state.
package com.ZalreNix.engine;

import com.ZalreNix.lib.ZalreNixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZalreNixLauncher {
    @Test
    public void launch() {
        // setup() runs create, start, postCreate, resume and visible back to back, with no system
        // scheduling them.
        ZalreNixActivity activity = Robolectric.buildActivity(ZalreNixActivity.class).setup().get();
        System.out.println("ZalreNixActivity " + (activity.isResumed() ? "resumed" : "not resumed")
                + ", app title " + ZalreNixActivity.getAppTitle()
                + ", version " + ZalreNixActivity.getAppVersion()
                + ", screen " + ZalreNixActivity.getScreenWidth() + "x" + ZalreNixActivity.getScreenHeight()
                + ", files " + ZalreNixActivity.getFilesDirPath());
        System.out.println("engine received " + Engine.received.size() + " calls");
    }
}
