/*
 * Forwards app activation and custom events to the Facebook App Events logger for the ZalreNix
 * plugin host. initPlugin only sets a flag, and onResume activates the app only once that flag is
 * set. logEvents turns a JSON array of typed parameters into a Bundle. It then picks the logEvent
 * overload from whether parameters exist and whether the value is nonzero.
 */
package com.ZalreNix.lib.Facebook;

import android.content.Intent;
import android.os.Bundle;

import com.ZalreNix.lib.ZalreNixActivity;
import com.ZalreNix.lib.ZalreNixPlugin;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin implements ZalreNixPlugin
{
    /**
     * Set by initPlugin. It gates activateApp in onResume, so resumes before initialization log
     * nothing.
     */
    private boolean mSdkInitialized = false;

    @Override
    public void initPlugin(String param)
    {
        // The param argument is ignored, and repeated calls change nothing.
        if (mSdkInitialized) return;

        mSdkInitialized = true;
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {
        if (mSdkInitialized)
        {
            AppEventsLogger.activateApp(ZalreNixActivity.getInstance().getApplication());
        }
    }

    @Override
    public void flushData()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    /**
     * params is either empty or a JSON array of objects with "type" (d, i, l or s), "name" and
     * "value". A num of 0 means there is no value to attach.
     */
    public void logEvents(String eventName, String params, double num)
    {
        AppEventsLogger logger = AppEventsLogger.newLogger(ZalreNixActivity.getInstance());

        Bundle bun = null;
        // params must be non-null. An empty string leaves bun null, so the event is logged without
        // parameters.
        if(!params.equals(""))
        {
            try
            {
                JSONArray json = new JSONArray(params);
                bun = new Bundle();
                for(int i = 0; i<json.length(); ++i)
                {
                    JSONObject data = json.getJSONObject(i);
                    String type = data.getString("type");
                    // Entries with any other type letter are skipped silently.
                    if(type.equals("d"))
                    {
                        bun.putDouble(data.getString("name"), data.getDouble("value"));
                    }
                    else if(type.equals("i"))
                    {
                        bun.putInt(data.getString("name"), data.getInt("value"));
                    }
                    else if(type.equals("l"))
                    {
                        bun.putLong(data.getString("name"), data.getLong("value"));
                    }
                    else if(type.equals("s"))
                    {
                        bun.putString(data.getString("name"), data.getString("value"));
                    }
                }
            }
            catch (JSONException e)
            {
                // If the array itself fails to parse, bun stays null. A later bad entry keeps the
                // entries already added, and those are still logged.
                e.printStackTrace();
            }
        }

        // For example, params "" with num 2.5 calls logEvent(eventName, 2.5).
        if(bun != null && num != 0)
        {
            logger.logEvent(eventName, num, bun);
        }
        else if(bun != null)
        {
            logger.logEvent(eventName, bun);
        }
        else if(num != 0)
        {
            logger.logEvent(eventName, num);
        }
        else
        {
            logger.logEvent(eventName);
        }
    }

    @Override
    public String getCategory()
    {
        return "AnalyticsKit";
    }

    @Override
    public String getTypeName()
    {
        return "Facebook";
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
