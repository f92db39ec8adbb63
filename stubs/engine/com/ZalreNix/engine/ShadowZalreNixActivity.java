// Stand-in for the engine's natives that ZalreNixActivity calls: each records what it received.
package com.ZalreNix.engine;

import com.ZalreNix.lib.ZalreNixActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZalreNixActivity.class)
public class ShadowZalreNixActivity extends ShadowNativeActivity {
    @Implementation
    protected static void nativeSendResult(String pClazz, String pInfo) {
        Engine.record("nativeSendResult", pClazz, pInfo);
    }

    @Implementation
    protected static void nativeEditDidEnd(String strVal, boolean bIsCancel) {
        Engine.record("nativeEditDidEnd", strVal, bIsCancel);
    }

    @Implementation
    protected static void nativeGameController(int nRawId, String strName, int nAction) {
        Engine.record("nativeGameController", nRawId, strName, nAction);
    }

    @Implementation
    protected static void nativeHttpClientBuffers(int nTag, int nStatus, int nLength, byte[] binBuf) {
        Engine.record("nativeHttpClientBuffers", nTag, nStatus, nLength, binBuf);
    }
}
