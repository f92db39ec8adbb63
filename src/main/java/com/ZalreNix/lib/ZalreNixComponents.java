/*
 * Keeps one shared list of plugins and forwards the host's lifecycle and activity-result callbacks
 * to each of them in the order they were registered.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class ZalreNixComponents {
    private ZalreNixComponents() {};
    private static final ZalreNixComponents mInstance = new ZalreNixComponents();
    public static ZalreNixComponents getInstance()
    {
        return mInstance;
    }
    private ArrayList<ZalreNixPlugin> mPlugins = new ArrayList<ZalreNixPlugin>();

    public void addComponent(ZalreNixPlugin plugin) {
        // indexOf compares with equals, so registering the same plugin twice keeps only one entry.
        if(mPlugins.indexOf(plugin) == -1) {
            mPlugins.add(plugin);
        }
    }

    public void onPause() {
        for (ZalreNixPlugin x : mPlugins) {
            x.onPause();
        }
    }

    public void onResume() {
        for (ZalreNixPlugin x : mPlugins) {
            x.onResume();
        }
    }

    public void onDestroy() {
        for (ZalreNixPlugin x : mPlugins) {
            x.onDestroy();
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        for (ZalreNixPlugin x : mPlugins) {
            // The non-short-circuit |= still calls every plugin after one reports true; the result
            // is true if any plugin handled the request.
            ret |= x.handleActivityResult(requestCode, resultCode, data);
        }
        return ret;
    }

    public void onSaveInstanceState(Bundle bundle) {
        for (ZalreNixPlugin x : mPlugins) {
            x.onSaveInstanceState(bundle);
        }
    }
}
