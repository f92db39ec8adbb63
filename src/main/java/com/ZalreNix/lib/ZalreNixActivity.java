/*
 * Hosts a native game loop in an Android activity and gives the native side static entry points
 * for HTTP requests, device and app queries, dialogs, local notifications, preferences and game
 * controller events. The constructor stores the single static instance that every static method
 * dereferences, so none of them may run before the activity exists, and the handler, files path
 * and startup dialog exist only after onCreate. Results go back to native code through the private
 * native methods, usually posted to the UI thread with runOnUiThread. Lifecycle callbacks are
 * forwarded to the ZalreNixComponents and ZalreNixAudio singletons, and startup dialog settings
 * must be applied through setStartupImgId before onCreate reads them.
 */
package com.ZalreNix.lib;

import Plugin.FBAd.R;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Native entry points are static so native code can call them without holding a reference; they
 * reach instance state through mActivity.
 */
public class ZalreNixActivity extends NativeActivity {
    /**
     * Callback that showExit runs; once one is registered, showExit reports 1 instead of 0.
     */
    public static interface ExitInterface {
        public void onShow();
    }
    /**
     * Assigned in the constructor, so it holds the most recently constructed activity; while it is
     * still null, any static method that uses it throws NullPointerException.
     */
    private static ZalreNixActivity mActivity;
    public static ZalreNixActivity getInstance() { return mActivity; }
    
    /**
     * Null on a first launch and non-null when the activity is recreated from saved state.
     */
    private Bundle mSavedInstanceState;
    public Bundle getSavedInstanceState() { return mSavedInstanceState; }
    
    private String                  mFilesDirPath;
    private ZalreNixHandler       mHandler;
    private ExitInterface           mExitInterface = null;
    private ZalreNixStartupDialog mStartupDlg = null;
    /**
     * -1 means no startup dialog; both onCreate and hideStartupDlg test this value, so it has to
     * be set before onCreate runs.
     */
    private int                     mStartupImgId = -1;
    private boolean                 mStartupImgStretch = false;
    /**
     * Opaque black in ARGB form, used as the startup dialog background unless setStartupImgId
     * replaces it.
     */
    private int                     mStartUpBgClr = 0xff000000;
    /**
     * Resource id that getAppName reads with getString; setBundleStringId replaces it.
     */
    private int                     mBundleStringId = R.bool.abc_action_bar_embed_tabs;
    /**
     * Stays -1 until setAppIconId is called; pushLocalNotification sends it as the notification
     * icon extra.
     */
    private int                     mAppIconId = -1;
    /**
     * Maps the device id of each connected gamepad or joystick to its name, so a removal can be
     * reported with that name and removals of non-controller devices are ignored.
     */
    private final SparseArray<String> mGameControllers = new SparseArray<String>();
    
    // Constructors
    public ZalreNixActivity() {
        super();
        // Published here, before onCreate, so static calls work as soon as the object exists,
        // though state that onCreate sets is still unset at that point.
        ZalreNixActivity.mActivity = this;
    }
    
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // The startup dialog is created only when an image id was configured before this point; it
        // stays up until hideStartupDlg dismisses it.
        if (mStartupImgId != -1) {
            mStartupDlg = new ZalreNixStartupDialog(this, mStartUpBgClr, mStartupImgStretch);
            mStartupDlg.setCancelable(false);
            mStartupDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return false;
                }
            });
            mStartupDlg.show();
        }
        // mHandler is null until this line, so showMessageBox or showEditDlg called before
        // onCreate throws NullPointerException.
        mHandler = new ZalreNixHandler();
        File filesDir = getFilesDir();
        // mkdirs makes sure the directory exists before its path is cached for getFilesDirPath.
        filesDir.mkdirs();
        mFilesDirPath = filesDir.getPath();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // API 16 to 18 get fullscreen flags without IMMERSIVE_STICKY, which only exists from
        // KITKAT on; from KITKAT on, sticky mode hides the bars again after the user swipes them
        // in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        // Re-apply immersive mode a while after startup.
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Runs 4000 ms after onCreate; any exception is printed and swallowed so this
                // delayed task cannot crash the activity.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4000L);
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or the notification shade closes, can bring
        // the system bars back, so the immersive flags are applied again; below KITKAT nothing is
        // done.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Components and audio are torn down before super.onDestroy, while the activity is still
        // intact; pause and resume call the singletons after super instead.
        ZalreNixComponents.getInstance().onDestroy();
        ZalreNixAudio.getInstance().onDestroy();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        ZalreNixComponents.getInstance().onPause();
        ZalreNixAudio.getInstance().onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ZalreNixComponents.getInstance().onResume();
        ZalreNixAudio.getInstance().onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the components that launched other activities receive their results.
        ZalreNixComponents.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ZalreNixComponents.getInstance().onSaveInstanceState(outState);
    }
    
    /**
     * Native receiver for HTTP results; httpClientBuffers calls it on the UI thread.
     */
    private native static void nativeHttpClientBuffers(final int nTag, final int nStatus, final int nLength, final byte[] binBuf);
    
    /**
     * Each request runs on its own new thread. A non-empty strParam makes it a UTF-8 POST with
     * that body, while null or empty leaves the default GET. nTag is passed back unchanged so
     * native code can match the response to its request.
     */
    public static void  httpCreateRequest(final int nTag, final String strURL, final String strParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                byte[] body = new byte[0];
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(strURL).openConnection();
                    if (strParam != null && strParam.length() > 0) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(strParam.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    // For codes of 400 and above getInputStream throws, so the body comes from the
                    // error stream; that stream can be null, which leaves an empty body. For
                    // example, a 404 reports status 404 along with the error page bytes.
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] chunk = new byte[8192];
                        for (int n; (n = in.read(chunk)) != -1; ) {
                            buffer.write(chunk, 0, n);
                        }
                        in.close();
                    }
                    body = buffer.toByteArray();
                    // status is set only after the whole body has been read, so an exception
                    // anywhere in the try block reports status 0 with an empty body.
                    status = code;
                }
                catch (Exception e) {
                    Log.d("ccLOG", "http request failed: " + e.getMessage());
                }
                finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached on both success and failure, after the connection is closed, so native
                // code gets exactly one callback per request.
                mActivity.httpClientBuffers(nTag, status, body.length, body);
            }
        }).start();
    }

    /**
     * Moves the result from the worker thread onto the UI thread before it enters native code.
     */
    public void  httpClientBuffers(final int nTag, final int nStatus, final int nLength, final byte[] binBuf) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeHttpClientBuffers(nTag, nStatus, nLength, binBuf);
            }
        });
    }
    
    /**
     * Both downloader variants take the same GET path through httpCreateRequest; their names
     * change nothing.
     */
    public static void  httpCreateLargeDownloader(int nTag, String strURL) {
        httpCreateRequest(nTag, strURL, null);
    }
    
    public static void  httpCreateTinyDownloader(int nTag, String strURL) {
        httpCreateRequest(nTag, strURL, null);
    }
    
    /**
     * Returns 1 when an active network is available and 0 otherwise, including when any exception
     * occurs.
     */
    public static int networkReachable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isNetwork = (activeNetworkInfo != null && activeNetworkInfo.isAvailable());
            return isNetwork ? 1 : 0;
        }
        catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Checks the configured image id, not whether the dialog exists, then dismisses and clears the
     * dialog on the UI thread.
     */
    public static void hideStartupDlg() {
        if (mActivity.mStartupImgId != -1) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.mStartupDlg.dismiss();
                    mActivity.mStartupDlg = null;
                }
            });
        }
    }
    
    /**
     * Runs on the UI thread: it first reports devices that are already connected, then registers a
     * listener for later changes. With a null handler the listener is called on the registering
     * thread's looper, which here is the UI thread, so mGameControllers is only touched on that
     * thread.
     */
    public static void initGameController(final String strInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputManager inputManager = (InputManager) mActivity.getSystemService(Context.INPUT_SERVICE);
                for (int deviceId : inputManager.getInputDeviceIds()) {
                    mActivity.gameControllerAdded(deviceId);
                }
                inputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
                    @Override
                    public void onInputDeviceAdded(int deviceId) {
                        mActivity.gameControllerAdded(deviceId);
                    }

                    @Override
                    public void onInputDeviceRemoved(int deviceId) {
                        // Only devices recorded as controllers produce a removal event, with
                        // action 0; any other device is ignored.
                        String name = mActivity.mGameControllers.get(deviceId);
                        if (name != null) {
                            mActivity.mGameControllers.remove(deviceId);
                            mActivity.onGameController(deviceId, name, 0);
                        }
                    }

                    @Override
                    public void onInputDeviceChanged(int deviceId) {
                    }
                }, null);
            }
        });
    }

    /**
     * Reports a device with action 1 only if its sources contain every bit of SOURCE_GAMEPAD or of
     * SOURCE_JOYSTICK; for example, a keyboard that also reports SOURCE_GAMEPAD passes, and a
     * plain keyboard does not. Adding an id that is already present overwrites its name and
     * reports it again.
     */
    private void gameControllerAdded(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device == null) {
            return;
        }
        int sources = device.getSources();
        if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            mGameControllers.put(deviceId, device.getName());
            onGameController(deviceId, device.getName(), 1);
        }
    }
    
    public int getStartupImgId() { return mStartupImgId; }
    public void setBundleStringId(int bundleId) {
        mBundleStringId = bundleId;
    }
    /**
     * Has effect only if called before onCreate, for example from a subclass constructor, because
     * onCreate reads these values once.
     */
    public void setStartupImgId(int id, int bgClr, boolean bIsStretch) {
        mStartupImgId = id;
        mStartUpBgClr = bgClr;
        mStartupImgStretch = bIsStretch;
    }
    
    public void setAppIconId(int appIconId) { mAppIconId = appIconId; }
    public int getAppIconId() { return mAppIconId; }
    
    /**
     * Null until onCreate has cached the path.
     */
    public static String getFilesDirPath() {
        return mActivity.mFilesDirPath;
    }
    
    /**
     * Reads the MAC from WifiInfo first, briefly enabling Wi-Fi and then disabling it again if it
     * was off. An empty result or the fixed fallback value leads to a scan for an interface named
     * wlan0. That fixed value is also returned when no such interface exists, when it has no
     * hardware address, or when an exception occurs.
     */
    public static String getMacAddress() {
        String mac = "";
        WifiManager wifi =  (WifiManager) ZalreNixActivity.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled())  {
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        }
        else {
            wifi.setWifiEnabled(true);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            wifi.setWifiEnabled(false);
        }
        if (mac.length() > 0 && !mac.equals("02:00:00:00:00:00")) {
            return mac;
        }
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] bytes = intf.getHardwareAddress();
                if (bytes == null) {
                    return "02:00:00:00:00:00";
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : bytes) {
                    // %02X formats a negative byte as its unsigned value, so 0xAB prints "AB"; the
                    // bytes {0x0A, 0x1B} build "0A:1B:", and the trailing colon is then dropped to
                    // give "0A:1B".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();

            }
        }
        catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }
    
    /**
     * Rebuilds a PendingIntent with the same target class and the same request code
     * (strIndex.hashCode()) as pushLocalNotification; extras do not count when intents are
     * matched, so it cancels that alarm. The id stays in the stored set until
     * cancelAllLocalNotifications runs.
     */
    public static void  cancelLocalNotification(String strIndex) {
        Intent notificationIntent = new Intent(ZalreNixActivity.getInstance(), ZalreNixNotificationPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ZalreNixActivity.getInstance(), strIndex.hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    public static void  pushLocalNotification(String strInfo, String strTitle, long nDuration) {
        // Keeps the part of toString before '@', which for the default toString is the runtime
        // class name of the activity; the publisher receives it as the class extra.
        String strCls = ZalreNixActivity.getInstance().toString();
        strCls = strCls.substring(0, strCls.indexOf("@"));
        Intent notificationIntent = new Intent(ZalreNixActivity.getInstance(), ZalreNixNotificationPublisher.class);
        notificationIntent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_ID, strInfo);
        notificationIntent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_BODY, strTitle);
        notificationIntent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_TITLE, ZalreNixActivity.getAppTitle());
        notificationIntent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_ICON, ZalreNixActivity.getInstance().getAppIconId());
        notificationIntent.putExtra(ZalreNixNotificationPublisher.NOTIFICATION_CLASS, strCls);
        // The hash of strInfo is the request code, so the same strInfo string later identifies
        // this alarm for cancelLocalNotification.
        int id = strInfo.hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ZalreNixActivity.getInstance(), id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        long elapseTime = SystemClock.elapsedRealtime();
        // nDuration is in seconds measured from now on the clock that counts since boot; for
        // example, 60 schedules the alarm at elapsedRealtime() + 60000 ms, and the WAKEUP type
        // wakes the device when it fires.
        long futureInMillis = elapseTime + nDuration * 1000;
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
        SharedPreferences prefs = mActivity.getSharedPreferences("local_notifications", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before the id is
        // added; the ids then survive restarts for cancelAllLocalNotifications.
        Set<String> ids = new HashSet<String>(prefs.getStringSet("ids", new HashSet<String>()));
        ids.add(strInfo);
        prefs.edit().putStringSet("ids", ids).commit();
    }
    
    /**
     * Cancels every id recorded by pushLocalNotification, including ones that have already fired,
     * then deletes the whole set.
     */
    public static void  cancelAllLocalNotifications() {
        SharedPreferences prefs = mActivity.getSharedPreferences("local_notifications", Context.MODE_PRIVATE);
        for (String id : prefs.getStringSet("ids", new HashSet<String>())) {
            cancelLocalNotification(id);
        }
        prefs.edit().remove("ids").commit();
    }
    
    /**
     * Uses the configured string resource, falls back to the application label when it is empty,
     * and returns "(unknown)" if the package lookup fails.
     */
    public static String getAppName() {
        String appName = mActivity.getString(mActivity.mBundleStringId);
        if (appName.equals("")) {
            Context context = mActivity.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(mActivity.getPackageName(), 0);
            } catch (final NameNotFoundException e) {
                applicationInfo = null;
            }
            appName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
        }
        return appName;
    }
    
    /**
     * Unlike getAppName, it always uses the application label from the package manager.
     */
    public static String getAppTitle() {
        Context context = mActivity.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mActivity.getPackageName(), 0);
        } catch (final NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }

    /**
     * Returns the manifest versionName, or "1.0" when the package lookup fails.
     */
    public static String getAppVersion() {
        Context context = mActivity.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        String appVersion;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (final NameNotFoundException e) {
            appVersion = "1.0";
        }
        return appVersion;
    }
    
    public static String getTimeZone() {
        // getDisplayName gives the long, non-daylight name of the zone in the default locale, not
        // its id.
        TimeZone local = TimeZone.getDefault();
        return local.getDisplayName();
    }
    
    public static String getDeviceName() {
        return Build.MODEL;
    }
    
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getCountryCode() {
        // Returns an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }
    
    public static int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ccLOG", "ScreenWidth = " + metrics.widthPixels);
        return metrics.widthPixels;
    }
    
    public static int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ccLOG", "ScreenHeight = " + metrics.heightPixels);
        return metrics.heightPixels;
    }
    
    /**
     * Decides from rotation relative to the display's natural orientation, not from width and
     * height: 90 or 270 degrees give 1, and 0 or 180 give 0.
     */
    public static int isLandscape() {
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            return 0;
        }
        return 1;
    }
    
    public static int showExit() {
        if (mActivity.mExitInterface != null) {
            mActivity.mExitInterface.onShow();
            return 1;
        }
        return 0;
    }
    
    public void setExitInterface(ExitInterface _exitInterface) {
        mExitInterface = _exitInterface;
    }
    
    /**
     * finish() goes through the normal lifecycle, so onDestroy still forwards to components and
     * audio; killMe instead kills the process at once and skips those callbacks.
     */
    public static void terminateProcess() {
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZalreNixActivity.getInstance().finish();
            }
        });
    }
    
    public static void killMe() {
        ZalreNixActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
    
    public ZalreNixHandler getHandler() { return mHandler; }
    
    /**
     * Any meta-data type is turned into a string, so an integer entry 5 returns "5"; a missing key
     * or a failed lookup returns "".
     */
    public static String getMetaDataKey(String strKey) {
        Object metaDataVal = null;
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    metaDataVal = bundle.get(strKey);
                }
            }
        }
        catch (final NameNotFoundException e) {
            Log.d("ccLOG", "Could not read the name in the manifest file.");
        }
        if (metaDataVal == null) {
            return "";
        }
        return metaDataVal.toString();
    }
    
    private static native void  nativeSendResult(String pClazz, String pInfo);
    private static native void  nativeEditDidEnd(String strVal, boolean bIsCancel);
    private static native void  nativeGameController(int nRawId, String strName, int nAction);
    
    /**
     * Delivers pInfo to native code on the UI thread under the pClazz label, for example
     * "MessageBox" from handleMsgBtn.
     */
    public void     sendNativeNotify(final String pClazz, final String pInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeSendResult(pClazz, pInfo);
            }
        });
    }
    
    /**
     * iAction is 1 when a controller is added and 0 when it is removed.
     */
    public void     onGameController(final int rawId, final String pName, final int iAction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeGameController(rawId, pName, iAction);
            }
        });
    }
    
    /**
     * Builds a Message for ZalreNixHandler so it can be called from any thread; the button that
     * gets pressed comes back through handleMsgBtn.
     */
    public static void  showMessageBox(String strTitle, String strMsg, String strBtnOK, String strBtnCancel) {
        Message message = new Message();
        message.what = ZalreNixHandler.HANDLER_SHOW_MSGBOX;
        message.obj = new ZalreNixHandler.MsgBoxMessage(strTitle, strMsg, strBtnOK, strBtnCancel);
        mActivity.mHandler.sendMessage(message);
    }
    
    /**
     * Queued the same way as showMessageBox; the entered text comes back through handleEditDidEnd.
     */
    public static void  showEditDlg(String strTitle, String strMsg, int nInputMode, int nInputFlag, int nReturnType, int nFontSize, int nExtra1, int nExtra2) {
        Message message = new Message();
        message.what = ZalreNixHandler.HANDLER_SHOW_EDITDIALOG;
        message.obj = new ZalreNixHandler.EditDialogMessage(strTitle, strMsg, nInputMode, nInputFlag, nReturnType, nFontSize, nExtra1, nExtra2);
        mActivity.mHandler.sendMessage(message);
    }
    
    /**
     * Decodes the file, scales both sides by fScale with rounding, and overwrites the same path;
     * for example, 200x100 at 0.5 becomes 100x50. A scale that rounds a side down to 0 makes
     * createScaledBitmap throw outside the try block.
     */
    public static void  scaleImage(String strImgFullPath, float fScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(strImgFullPath, options);
        if (image == null) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * fScale), Math.round(image.getHeight() * fScale), true);
        // outMimeType is filled in by the decode call; PNG input stays PNG, and every other type
        // is written as JPEG at quality 100.
        boolean isPng = "image/png".equals(options.outMimeType);
        try {
            FileOutputStream out = new FileOutputStream(strImgFullPath);
            scaled.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a message box button press to native code.
     * @param nBtn the pressed button
     */
    public static void  handleMsgBtn(int nBtn) {
        try {
            // Sends {"btn": nBtn} under the "MessageBox" label, posted to the UI thread through
            // sendNativeNotify.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("btn", nBtn);
            ZalreNixActivity.getInstance().sendNativeNotify("MessageBox", jsonObject.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the other callbacks, this calls native code directly on the caller's thread, reading
     * the static text and flag that ZalreNixEditDialog last stored; mDoneKey is passed as the
     * bIsCancel argument.
     */
    public static void handleEditDidEnd() {
        nativeEditDidEnd(ZalreNixEditDialog.mInputBoxValue, ZalreNixEditDialog.mDoneKey);
    }
    
    public static void openURL(String strURL) {
        // If no app can handle the URI, ActivityNotFoundException reaches the caller.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
        mActivity.startActivity(browse);
    }
    
    /**
     * Open this app's store page, falling back to the web store
     */
    public static void  openInGooglePlay() {
        // The package name is the store id; only the first launch is guarded, so a failure in the
        // web fallback propagates.
        String strURL = getInstance().getPackageName();
        try {
            getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strURL)));
        }
        catch (ActivityNotFoundException anfe) {
            getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strURL)));
        }
    }
    
    /**
     * Writes to the "user_info" file, kept apart from "local_notifications"; commit writes
     * synchronously before returning.
     */
    public static void writePreference(String key, String value) {
        SharedPreferences prefs = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }
    
    public static String readPreference(String key) {
        SharedPreferences appLevel = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns "" when the key was never written.
        return appLevel.getString(key, "");
    }
    
}
