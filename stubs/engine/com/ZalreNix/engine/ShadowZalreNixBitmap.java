// Stand-in for the engine's native that ZalreNixBitmap calls: it records the bitmap it received.
package com.ZalreNix.engine;

import com.ZalreNix.lib.ZalreNixBitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZalreNixBitmap.class)
public class ShadowZalreNixBitmap {
    @Implementation
    protected static void nativeInitBitmapDC(int width, int height, byte[] pixels) {
        Engine.record("nativeInitBitmapDC", width, height, pixels);
    }
}
