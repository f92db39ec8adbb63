/*
 * Robolectric tests for the static jobs that ZalreNixActivity, ZalreNixEditDialog,
 * ZalreNixWebView, ZalreNixAudio and ZalreNixBitmap offer the engine. They cover message and edit
 * dialogs, a web view, preferences and app info, URLs and exit, local notifications, HTTP
 * requests, game controllers, image scaling, background music and text bitmaps. Each test starts
 * with an empty Engine.received and a freshly set-up activity. Outcomes are checked as native
 * calls recorded there, such as nativeHttpClientBuffers or nativeInitBitmapDC; awaitNative polls
 * for those that arrive later. find() searches a dialog's view tree for a widget.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.InputDevice;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.ZalreNix.engine.Engine;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ZalreNixCoreJobsTest {
    private ActivityController<ZalreNixActivity> controller;
    private ZalreNixActivity activity;

    @Before
    public void start() {
        Engine.received.clear();
        controller = Robolectric.buildActivity(ZalreNixActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper until the engine has received that native, for at most five seconds. */
    static Object[] awaitNative(String nativeName) throws InterruptedException {
        // Returns null when the native never arrives within the limit, so callers assert non-null
        // first.
        for (int i = 0; i < 500 && Engine.last(nativeName) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return Engine.last(nativeName);
    }

    /**
     * Depth-first search that returns the first view, the given one included, that is an instance
     * of type, or null when the tree holds none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void messageBoxButtonsReachTheEngine() {
        // The dialog must show the given title, message and button texts; the positive button must
        // be reported as btn 0.
        ZalreNixActivity.showMessageBox("Title", "Message", "OK", "Cancel");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("{\"btn\":0}", Engine.lastResult("MessageBox"));

        // A second dialog checks the negative button, which must be reported as btn 1.
        ZalreNixActivity.showMessageBox("Title", "Message", "OK", "Cancel");
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("{\"btn\":1}", Engine.lastResult("MessageBox"));
    }

    @Test
    public void editDialogHandsTheTypedTextToTheEngine() {
        // These arguments must give text input with the email variation, password masking and an
        // 8-character LengthFilter as the first filter.
        ZalreNixActivity.showEditDlg("start", "hint", 5, 1, 8, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        EditText edit = ZalreNixEditDialog.getCurrentDialog().getInputEdit();
        assertTrue(ZalreNixEditDialog.getCurrentDialog().isShowing());
        assertEquals("start", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(8, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());

        // The length filter cuts "typed in full" to its first 8 characters, "typed in", which Done
        // must hand to nativeEditDidEnd before closing the dialog.
        edit.setText("typed in full");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertEquals("typed in", Engine.last("nativeEditDidEnd")[1]);
        assertFalse(ZalreNixEditDialog.getCurrentDialog().isShowing());
    }

    @Test
    public void webViewDialogLoadsTheUrl() {
        // The dialog must be showing, with a WebView somewhere in its decor view that has loaded
        // the given URL.
        ZalreNixWebView.createWebView("https://example.com/page");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ZalreNixWebView && dialog.isShowing());
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void preferencesAndInfo() throws Exception {
        // A stored preference reads back as written, and a missing one reads back as an empty
        // string rather than null.
        ZalreNixActivity.writePreference("name", "value");
        assertEquals("value", ZalreNixActivity.readPreference("name"));
        assertEquals("", ZalreNixActivity.readPreference("unknown"));

        assertEquals("ZalreNix", ZalreNixActivity.getAppTitle());
        assertEquals("1.0", ZalreNixActivity.getAppVersion());
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store");
        // The metadata is set after setup on the package info the package manager returns, so
        // getMetaDataKey must read it at call time; an unknown key gives an empty string.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("store", ZalreNixActivity.getMetaDataKey("channel"));
        assertEquals("", ZalreNixActivity.getMetaDataKey("unknown"));

        // Landscape is judged from the default display's rotation: 0 as set up, and 1 once the
        // rotation is ROTATION_90.
        assertEquals(0, ZalreNixActivity.isLandscape());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(1, ZalreNixActivity.isLandscape());

        // With no active network, reachability must drop from 1 to 0.
        assertEquals(1, ZalreNixActivity.networkReachable());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, ZalreNixActivity.networkReachable());

        // The MAC address must come from the WifiManager's connection info.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("0a:1b:2c:3d:4e:5f", ZalreNixActivity.getMacAddress());
    }

    @Test
    public void openUrlsAndExit() {
        // openURL must start an ACTION_VIEW intent carrying the URL as its data.
        ZalreNixActivity.openURL("https://example.com/");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/", started.getDataString());

        // With checkActivities(true), starting an activity fails unless something resolves the
        // intent, so openInGooglePlay's choice depends on which intents have a resolver.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the web store URL resolves here, so that is the one opened.
        ZalreNixActivity.openInGooglePlay();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, browser);
        ZalreNixActivity.openInGooglePlay();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // showExit returns 0 while no exit interface is set, and 1 once it has called the
        // interface's onShow exactly once.
        assertEquals(0, ZalreNixActivity.showExit());
        final int[] shown = {0};
        activity.setExitInterface(new ZalreNixActivity.ExitInterface() {
            public void onShow() { shown[0]++; }
        });
        assertEquals(1, ZalreNixActivity.showExit());
        assertEquals(1, shown[0]);

        // The activity is finishing once the main looper has run after terminateProcess.
        ZalreNixActivity.terminateProcess();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localNotificationsAreSetPostedAndCancelled() throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Each notification schedules one alarm, and cancelling "a" must remove only that
        // notification's alarm, leaving 2.
        ZalreNixActivity.pushLocalNotification("a", "Come back", 60);
        ZalreNixActivity.pushLocalNotification("b", "Lives are full", 120);
        ZalreNixActivity.pushLocalNotification("c", "Daily reward", 180);
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());

        ZalreNixActivity.cancelLocalNotification("a");
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The next alarm, after "a" is cancelled, is the 120-second one for "b"; firing it must
        // post a notification titled with the app name and showing b's text.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("ZalreNix", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lives are full", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cancelling all must remove every remaining alarm.
        ZalreNixActivity.cancelAllLocalNotifications();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void httpRequestsAndDownloadsReachTheEngine() throws Exception {
        // A local server on a free port answers with the request method, a space and the request
        // body; the path /missing answers 404 and every other path 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            byte[] answer = (exchange.getRequestMethod() + " " + new String(in.readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // An empty body must be sent as GET and a non-empty one as POST, as the echoed method
            // shows; the downloaders must report the status as well, 404 for /missing.
            assertHttp(1, 200, "GET ", () -> ZalreNixActivity.httpCreateRequest(1, base + "/get", ""));
            assertHttp(2, 200, "POST a=1&b=2", () -> ZalreNixActivity.httpCreateRequest(2, base + "/post", "a=1&b=2"));
            assertHttp(3, 404, "GET ", () -> ZalreNixActivity.httpCreateLargeDownloader(3, base + "/missing"));
            assertHttp(4, 200, "GET ", () -> ZalreNixActivity.httpCreateTinyDownloader(4, base + "/file"));
        } finally {
            server.stop(0);
        }
        // The port was bound and then closed, so nothing is listening there; the failed connection
        // must still reach the engine as status 0 with an empty body.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertHttp(5, 0, "", () -> ZalreNixActivity.httpCreateRequest(5, "http://127.0.0.1:" + closed.getLocalPort() + "/", ""));
    }

    /**
     * The recorded call is read as tag, status, byte count and bytes, and all four must match the
     * expected response.
     */
    private void assertHttp(int tag, int status, String body, Runnable request) throws Exception {
        Engine.received.clear();
        request.run();
        Object[] call = awaitNative("nativeHttpClientBuffers");
        assertNotNull(call);
        assertEquals(tag, call[1]);
        assertEquals(status, call[2]);
        assertEquals(body.length(), call[3]);
        assertEquals(body, new String((byte[]) call[4], "UTF-8"));
    }

    @Test
    public void gameControllersConnectedAndRemovedReachTheEngine() throws Exception {
        // A gamepad with id 7 and a keyboard with id 3 are connected, and only the gamepad must be
        // reported, as connected (1), in a single native call.
        InputManager inputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(7).setName("Pad")
                .setSources(InputDevice.SOURCE_GAMEPAD).build());
        shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(3).setName("Keys")
                .setSources(InputDevice.SOURCE_KEYBOARD).build());
        ZalreNixActivity.initGameController("");
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[] {"nativeGameController", 7, "Pad", 1}, Engine.last("nativeGameController"));
        assertEquals(1, Engine.received.size());

        // The method is not public, so it is called through reflection to deliver a device-list
        // change to the listeners.
        Method changed = InputManagerGlobal.class.getDeclaredMethod("onInputDevicesChanged", int[].class);
        changed.setAccessible(true);
        changed.invoke(InputManagerGlobal.getInstance(), new int[] {3, 0}); // the keyboard stays, the pad is gone
        ShadowLooper.idleMainLooper();
        // The pad's removal must be reported as 0, with exactly one more native sent.
        assertArrayEquals(new Object[] {"nativeGameController", 7, "Pad", 0}, Engine.last("nativeGameController"));
        assertEquals(2, Engine.received.size());
    }

    @Test
    public void scaleImageHalvesAPng() throws Exception {
        File file = new File(activity.getFilesDir(), "image.png");
        FileOutputStream out = new FileOutputStream(file);
        // A 40 by 20 PNG scaled by 0.5 must be rewritten in place as a 20 by 10 image that is
        // still a PNG.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ZalreNixActivity.scaleImage(file.getPath(), 0.5f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(20, options.outWidth);
        assertEquals(10, options.outHeight);
        assertEquals("image/png", options.outMimeType);
    }

    /**
     * The tests check the player's state directly, so the private mBackgroundPlayer is read
     * through reflection.
     */
    private static MediaPlayer player() throws Exception {
        Field field = ZalreNixAudio.class.getDeclaredField("mBackgroundPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(ZalreNixAudio.getInstance());
    }

    @Test
    public void musicFollowsTheActivity() throws Exception {
        File file = new File(activity.getFilesDir(), "bgm.ogg");
        new FileOutputStream(file).close();
        // Every source gets a 1000 ms duration, so the empty file can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ZalreNixAudio.bgmSetFile(file.getPath());
        // EMULATE makes calls made in the wrong state behave as a real player's would, instead of
        // failing the test.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Playing with loop true must start the player with looping on.
        ZalreNixAudio.bgmPlay(true, 0.5f);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        assertTrue(player().isLooping());
        // Pausing the activity must pause the music, and resuming must start it again.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        // After bgmStop, playing again without looping must start the player once more.
        ZalreNixAudio.bgmStop();
        assertFalse(player().isPlaying());
        ZalreNixAudio.bgmPlay(false, 1f);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());

        // Setting a file that does not exist must leave no player at all.
        ZalreNixAudio.bgmSetFile(new File(activity.getFilesDir(), "missing.ogg").getPath());
        assertNull(player());
    }

    @Test
    public void textBitmapsReachTheEngine() {
        byte[] text = "Hello".getBytes();
        // The size is packed as width in the upper 16 bits and height in the lower 16; for
        // example, 0x00500020 is 80 by 32.
        int size = ZalreNixBitmap.measureTextSize(text, "sans-serif", 24, 0, 0, 0, 0, 0);
        int width = size >> 16, height = size & 0xffff;
        assertTrue(width > 0 && height > 0);

        // createTextBitmap must send nativeInitBitmapDC with the measured width and height and a
        // pixel array in which some bytes are non-zero where the text was drawn.
        assertTrue(ZalreNixBitmap.createTextBitmap(text, "sans-serif", 24, 1, 1, 1, 0, 0));
        Object[] call = Engine.last("nativeInitBitmapDC");
        assertEquals(width, call[1]);
        assertEquals(height, call[2]);
        int drawn = 0;
        for (byte b : (byte[]) call[3]) drawn += b != 0 ? 1 : 0;
        assertTrue(drawn > 0);

        // Empty text must measure as 0 and produce no bitmap.
        assertEquals(0, ZalreNixBitmap.measureTextSize(new byte[0], "sans-serif", 24, 0, 0, 0, 0, 0));
        assertFalse(ZalreNixBitmap.createTextBitmap(new byte[0], "sans-serif", 24, 0, 0, 0, 0, 0));
    }
}
