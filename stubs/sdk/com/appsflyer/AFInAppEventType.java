// Stand-in for the AppsFlyer SDK's event names (com.appsflyer.AFInAppEventType).
package com.appsflyer;

public final class AFInAppEventType {
    private AFInAppEventType() {}

    public static final String PURCHASE = "af_purchase";
}
