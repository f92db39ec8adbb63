// Stand-in for the engine's native side (the library NativeActivity loads): what the natives receive is recorded here.
package com.ZalreNix.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine {
    private Engine() {}

    /** Each call a native received, in order: its name, then its arguments. */
    public static final List<Object[]> received = new ArrayList<Object[]>();

    static void record(Object... call) {
        received.add(call);
        System.out.println("engine <- " + Arrays.deepToString(call));
    }

    /** The arguments of the newest call of that native, or null. */
    public static Object[] last(String nativeName) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i)[0].equals(nativeName)) return received.get(i);
        }
        return null;
    }

    /** The newest info that nativeSendResult received for that class, or null. */
    public static String lastResult(String clazz) {
        for (int i = received.size() - 1; i >= 0; i--) {
            Object[] call = received.get(i);
            if (call[0].equals("nativeSendResult") && call[1].equals(clazz)) return (String) call[2];
        }
        return null;
    }
}
