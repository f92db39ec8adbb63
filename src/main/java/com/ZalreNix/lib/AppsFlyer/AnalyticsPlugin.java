/*
 * Connects the plugin framework to the AppsFlyer SDK. initPlugin reads a developer key from a JSON
 * string and starts tracking, and tracePurchase reports purchases as in-app events; the other
 * callbacks do nothing beyond logging.
 */
package com.ZalreNix.lib.AppsFlyer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin implements ZalreNixPlugin
{
    @Override
    public void initPlugin(String param)
    {
        // Stays empty when the JSON cannot be parsed or has no DevKey, because getString throws on
        // a missing key; the check below then skips starting the SDK.
        String id = "";
        try
        {
            JSONObject json = new JSONObject(param);
            id = json.getString("DevKey");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if(!id.equals(""))
        {
            // The SDK is initialised with the key before tracking starts on the shared activity's
            // application; no conversion listener is passed.
            AppsFlyerLib.getInstance().init(id, null, ZalreNixActivity.getInstance().getApplication().getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(ZalreNixActivity.getInstance().getApplication());
            Log.d("ccLOG", "AppsFlyerSDK startTracking");
        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void flushData()
    {
        Log.d("ccLOG", "AppsFlyerSDK ended.");
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    public void logForEvent(String eventName, String params)
    {

    }

    public void traceBegin(String key, String value)
    {

    }

    public void traceEnd(String key)
    {

    }

    public void tracePurchase(String itemName, String currency, String orderId, float itemPrice)
    {
        // Builds the purchase event: the price becomes revenue, the item name goes under content
        // type and the order id under content id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(AFInAppEventParameterName.REVENUE, itemPrice);
        map.put(AFInAppEventParameterName.CONTENT_TYPE, itemName);
        map.put(AFInAppEventParameterName.CONTENT_ID, orderId);
        map.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().trackEvent(ZalreNixActivity.getInstance().getApplicationContext(), AFInAppEventType.PURCHASE, map);
        Log.d("ccLOG", "ZalreNixAnalyticsAppsFlyer.tracePurchase");
    }

    @Override
    public String getCategory()
    {
        return "Analytics";
    }

    @Override
    public String getTypeName()
    {
        return "AppsFlyer";
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
