// Stand-in for the Tapjoy SDK (see com.tapjoy.Tapjoy).
package com.tapjoy;

/**
 * Empty here; Tapjoy's declares completed() and cancelled().
 */
public interface TJActionRequest {
}
