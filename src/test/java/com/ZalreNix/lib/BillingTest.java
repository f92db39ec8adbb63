/*
 * Robolectric tests for the Play billing facade, run against a PlayStoreBilling service registered
 * for the billing bind intent and offering products a and b. Results reach the engine as JSON
 * under the class "GooglePay", and awaitResult polls for them while running the main looper.
 * start() nulls mBillingPluginV3 through reflection so that each test's initPlugin builds a new
 * plugin. The tests cover a product query whose answer is also stored in preferences; purchases
 * that are cancelled, rejected or accepted depending on the key that signed them; and calls made
 * with no store installed, which must send nothing.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.ZalreNix.engine.Engine;
import com.android.vending.billing.PlayStoreBilling;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private ZalreNixActivity activity;
    private PlayStoreBilling store;

    @Before
    public void start() throws Exception {
        Field plugin = ZalreNixInAppBilling.class.getDeclaredField("mBillingPluginV3");
        plugin.setAccessible(true);
        plugin.set(null, null);
        activity = Robolectric.buildActivity(ZalreNixActivity.class).setup().get();
        Engine.received.clear();
    }

    void installPlayStore() throws Exception {
        // Installs a package named com.android.vending; withoutThePlayStoreEveryCallReturns skips
        // this method to run without it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.vending";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Google Play Store";
        shadowOf(activity.getPackageManager()).installPackage(info);
        store = new PlayStoreBilling(activity);
        store.addProduct("a", "Gems", "A bag of gems", "$0.99");
        store.addProduct("b", "Coins", "A pile of coins", "$1.99");
        // bindService for the billing BIND intent aimed at com.android.vending is answered with
        // the store object, so the plugin's calls reach it.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The public half of this RSA pair goes to the plugin and the private half signs approved
        // purchases.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    static void init(KeyPair keys) {
        // Passing null keys gives an empty PublicKey, which is used to check that purchases fail
        // when no key is configured.
        String publicKey = keys == null ? "" : Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        ZalreNixInAppBilling.initPlugin("{\"PublicKey\":\"" + publicKey + "\"}");
        ShadowLooper.idleMainLooper();
    }

    /** Runs the UI thread until the engine hears from billing, and returns that, for at most five seconds. */
    static JSONObject awaitResult() throws Exception {
        // The sleep gives work outside the main looper time to progress between looper runs; null
        // is returned if no result arrives within the limit.
        for (int i = 0; i < 500 && Engine.lastResult("GooglePay") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String result = Engine.lastResult("GooglePay");
        // Clearing after reading makes the next awaitResult wait for a new result instead of
        // returning this one again.
        Engine.received.clear();
        return result == null ? null : new JSONObject(result);
    }

    JSONObject purchase(String sku, PrivateKey approvingKey) throws Exception {
        // Without an approving key the store's purchase screen ends as a user cancel; with a key,
        // the store signs the purchase with it.
        if (approvingKey != null) store.approveNextPurchase(approvingKey);
        ZalreNixInAppBilling.tryPurchase(sku, "payload");
        ShadowLooper.idleMainLooper();
        // The purchase launches an intent sender for a result; its request code is fed back
        // through onActivityResult together with the store screen's result, as the system would
        // do.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Instrumentation.ActivityResult screen = store.finishPurchase();
        activity.onActivityResult(request.requestCode, screen.getResultCode(), screen.getResultData());
        return awaitResult();
    }

    @Test
    public void queryProductsSendsAndStoresThem() throws Exception {
        installPlayStore();
        init(keys());
        // The second query is sent while the first is pending, and it must not produce a separate
        // result: the one result carries both products, and nothing follows it.
        ZalreNixInAppBilling.queryProducts("a;b");
        ZalreNixInAppBilling.queryProducts("a");
        JSONObject result = awaitResult();
        assertEquals("query", result.getString("action"));
        assertEquals(0, result.getInt("result"));
        JSONArray data = result.getJSONArray("data");
        assertEquals(2, data.length());
        JSONObject gems = data.getJSONObject(0).getString("id").equals("a") ? data.getJSONObject(0) : data.getJSONObject(1);
        assertEquals("Gems", gems.getString("title"));
        assertEquals("A bag of gems", gems.getString("desc"));
        assertEquals("$0.99", gems.getString("priceStr"));
        // Product titles and prices are also kept in the user_info preferences, under keys such as
        // b.title and b.price.
        SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertEquals("Coins", prefs.getString("b.title", ""));
        assertEquals("$1.99", prefs.getString("b.price", ""));
        ShadowLooper.idleMainLooper();
        assertNull(Engine.lastResult("GooglePay"));

        // A store failure code of 6 on the query must reach the engine as result 1 with no data.
        store.failNextQuery(6);
        ZalreNixInAppBilling.queryProducts("a;b");
        assertEquals("{\"action\":\"query\",\"result\":1}", awaitResult().toString());
    }

    @Test
    public void purchasesAreCancelledUnlessApprovedAndSignedWithTheAppsKey() throws Exception {
        installPlayStore();
        KeyPair keys = keys();
        init(keys);
        ZalreNixInAppBilling.queryProducts("a;b");
        awaitResult();

        // An unapproved purchase must report result 2, "User Canceled", with an empty signature.
        assertEquals("{\"action\":\"purchase\",\"result\":2,\"info\":\"User Canceled\",\"sig\":\"\"}", purchase("a", null).toString());

        JSONObject bought = purchase("a", keys.getPrivate());
        assertEquals(0, bought.getInt("result"));
        JSONObject info = new JSONObject(bought.getString("info"));
        assertEquals("a", info.getString("productId"));
        assertEquals("payload", info.getString("developerPayload"));
        // The returned sig must verify the exact info string with SHA1withRSA under the app's
        // public key.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(bought.getString("info").getBytes("UTF-8"));
        assertTrue(signature.verify(Base64.decode(bought.getString("sig"), Base64.DEFAULT)));

        // A purchase signed by a different key pair must be rejected with result 1.
        assertEquals(1, purchase("b", keys().getPrivate()).getInt("result"));

        // After initialising again with an empty public key, even a purchase signed with the app's
        // own key must fail with result 1.
        init(null);
        ZalreNixInAppBilling.queryProducts("a");
        awaitResult();
        assertEquals(1, purchase("a", keys.getPrivate()).getInt("result"));
    }

    @Test
    public void withoutThePlayStoreEveryCallReturns() throws Exception {
        init(keys());
        ZalreNixInAppBilling.queryProducts("a;b");
        ZalreNixInAppBilling.tryPurchase("a", "payload");
        ShadowLooper.idleMainLooper();
        // A result arriving with no data for this request code must send nothing as well.
        activity.onActivityResult(10110170, 0, null);
        assertNull(Engine.lastResult("GooglePay"));
    }
}
