package com.android.vending.billing;

import android.os.Bundle;

/**
 * The Play Store's in-app billing service, version 3. The methods keep the service's order, which sets
 * their transaction codes; getPurchases stands only to keep consumePurchase's.
 */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);
    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
