/*
 * Robolectric tests for the activity's lifecycle forwarding and its startup dialog. A plugin
 * registered with ZalreNixComponents must receive pause, resume, activity results and destroy, in
 * that order. A startup image set before setup must show a ZalreNixStartupDialog that stays up
 * until hideStartupDlg is called.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZalreNixActivityTest {
    /**
     * Records each forwarded callback as a string in arrival order, and reports every activity
     * result as handled.
     */
    static class RecordingPlugin implements ZalreNixPlugin {
        final List<String> calls = new ArrayList<String>();
        public void initPlugin(String params) {}
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onSaveInstanceState(Bundle outState) {}
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode + " " + resultCode);
            return true;
        }
        public void flushData() {}
        public String getTypeName() { return "Recording"; }
        public String getCategory() { return "Test"; }
    }

    @Test
    public void lifecycleAndActivityResultReachARegisteredPlugin() throws Exception {
        Field plugins = ZalreNixComponents.class.getDeclaredField("mPlugins"); // only this test's plugin, not other tests' banners
        plugins.setAccessible(true);
        ((List<?>) plugins.get(ZalreNixComponents.getInstance())).clear();
        ActivityController<ZalreNixActivity> controller = Robolectric.buildActivity(ZalreNixActivity.class).setup();
        RecordingPlugin plugin = new RecordingPlugin();
        // The same instance is added twice, yet each event must reach it only once, giving four
        // calls in all.
        ZalreNixComponents.getInstance().addComponent(plugin);
        ZalreNixComponents.getInstance().addComponent(plugin);

        // The calls are made in the order pause, resume, activity result, destroy, and the
        // recorded order must match.
        controller.pause().resume();
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.destroy();

        assertEquals(4, plugin.calls.size());
        assertEquals("pause", plugin.calls.get(0));
        assertEquals("resume", plugin.calls.get(1));
        assertEquals("result 7 " + Activity.RESULT_OK, plugin.calls.get(2));
        assertEquals("destroy", plugin.calls.get(3));
    }

    @Test
    public void startupImageShowsTheStartupDialogUntilHidden() {
        ActivityController<ZalreNixActivity> controller = Robolectric.buildActivity(ZalreNixActivity.class);
        // The startup image is set before setup(), so the dialog can already be showing once the
        // activity has started.
        controller.get().setStartupImgId(android.R.drawable.star_on, 0xff102030, true);
        controller.setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ZalreNixStartupDialog);
        assertTrue(dialog.isShowing());

        // The dialog closes only after the main looper runs, so the hide is expected to be posted
        // rather than done at once.
        ZalreNixActivity.hideStartupDlg();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
