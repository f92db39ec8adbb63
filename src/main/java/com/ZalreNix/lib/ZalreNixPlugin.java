/*
 * Contract every engine plugin meets: setup from a parameter string, activity lifecycle and
 * activity-result hooks, a data flush, and a type name and category.
 */
package com.ZalreNix.lib;

import android.content.Intent;
import android.os.Bundle;

public interface ZalreNixPlugin {
    void initPlugin(String params);

    void onPause();
    void onResume();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void flushData();

    String getTypeName();
    String getCategory();
}
