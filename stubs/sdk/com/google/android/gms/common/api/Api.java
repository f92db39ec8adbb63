// Stand-in for Google Play services' API token (see GoogleApiClient).
package com.google.android.gms.common.api;

/**
 * Non-generic here, unlike Play services' Api<O>.
 */
public final class Api {
}
