/*
 * Robolectric tests for the Play Games facade, covering sign-in at init according to LoginType,
 * sign-in through the account chooser, leaderboard display and score submission. Each test clears
 * the registered components and builds a fresh activity. init() nulls mGameKitPlugin so that
 * initPlugin builds a new plugin from SETTINGS, which maps the leaderboard name "best" to the id
 * "board-1". Sign-in succeeds only once a com.google account is in the AccountManager. Results
 * reach the engine under "GooglePlus", and scores submitted while signed out are kept in the
 * GameKit preferences.
 */
package com.ZalreNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ZalreNix.engine.Engine;
import com.ZalreNix.lib.GooglePlus.GameHelper;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * The %d is filled with the login type by init().
     */
    static final String SETTINGS = "{\"LoginType\":%d,\"LBs\":[{\"Name\":\"best\",\"Id\":\"board-1\"}]}";
    static final String SIGNED_IN = "{\"action\":\"sign\",\"result\":0,\"user_id\":\"player@example.com\",\"user_name\":\"player\"}";
    private ZalreNixActivity activity;

    @Before
    public void start() throws Exception {
        // Components registered by earlier tests are removed, so only the plugin built in this
        // test receives activity callbacks.
        Field plugins = ZalreNixComponents.class.getDeclaredField("mPlugins");
        plugins.setAccessible(true);
        ((List<?>) plugins.get(ZalreNixComponents.getInstance())).clear();
        activity = Robolectric.buildActivity(ZalreNixActivity.class).setup().get();
        Engine.received.clear();
    }

    void init(int loginType) throws Exception {
        Field plugin = ZalreNixGooglePlus.class.getDeclaredField("mGameKitPlugin");
        plugin.setAccessible(true);
        plugin.set(null, null);
        ZalreNixGooglePlus.initPlugin(String.format(SETTINGS, loginType));
        ShadowLooper.idleMainLooper();
    }

    void addAccount() {
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
    }

    SharedPreferences gameKit() {
        return activity.getSharedPreferences("GameKit", Context.MODE_PRIVATE);
    }

    /**
     * Runs a facade call and then the main looper, so any work the call posted has finished before
     * the test asserts.
     */
    void run(Runnable call) {
        call.run();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signsInAtInitThenOutAndLoginType2FollowsTheLastSignInOrOut() throws Exception {
        // Even with an account present, login type 2 must not sign in when there has been no
        // earlier sign-in.
        addAccount();
        init(2);
        assertNull(Engine.lastResult("GooglePlus"));

        // Login type 1 signs in at init; after that, type 2 signs in again because the last action
        // was a sign-in.
        init(1);
        assertEquals(SIGNED_IN, Engine.lastResult("GooglePlus"));
        Engine.received.clear();
        init(2);
        assertEquals(SIGNED_IN, Engine.lastResult("GooglePlus"));

        // After sign-out, a submitted score is kept locally under the leaderboard name instead of
        // being sent.
        run(ZalreNixGooglePlus::signOut);
        run(() -> ZalreNixGooglePlus.submitHighScore(10, "best"));
        assertEquals(10, gameKit().getLong("best", 0));

        Engine.received.clear();
        // With the sign-out as the last action, type 2 must now stay signed out.
        init(2);
        assertNull(Engine.lastResult("GooglePlus"));
    }

    @Test
    public void signInResolutionCancelledThenAccepted() throws Exception {
        // With no account present, signIn must open the account chooser for com.google accounts
        // under request code RC_RESOLVE.
        init(0);
        run(ZalreNixGooglePlus::signIn);
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameHelper.RC_RESOLVE, resolution.requestCode);
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null).getComponent(),
                resolution.intent.getComponent());
        // Cancelling the chooser must report sign result 1.
        activity.onActivityResult(resolution.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("{\"action\":\"sign\",\"result\":1}", Engine.lastResult("GooglePlus"));

        run(ZalreNixGooglePlus::signIn);
        resolution = shadowOf(activity).getNextStartedActivityForResult();
        // The account is added before RESULT_OK comes back, so the retried connection finds it and
        // signs in.
        addAccount();
        activity.onActivityResult(resolution.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(SIGNED_IN, Engine.lastResult("GooglePlus"));
    }

    @Test
    public void connectOnStartWithoutAccountOpensTheChooserAgainAtShowLeaderboard() throws Exception {
        // Login type 1 with no account opens the chooser during init; after that chooser is
        // cancelled, showLeaderboard must open it again rather than show the board.
        init(1);
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameHelper.RC_RESOLVE, resolution.requestCode);
        activity.onActivityResult(resolution.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("{\"action\":\"sign\",\"result\":1}", Engine.lastResult("GooglePlus"));

        run(() -> ZalreNixGooglePlus.showLeaderboard("best"));
        assertEquals(GameHelper.RC_RESOLVE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void bestScoreKeptWhileSignedOutIsSubmittedAtSignIn() throws Exception {
        init(0);
        // Only the higher of 50 and 30 is kept, and a score for a name not listed in LBs is not
        // stored at all.
        run(() -> ZalreNixGooglePlus.submitHighScore(50, "best"));
        run(() -> ZalreNixGooglePlus.submitHighScore(30, "best"));
        run(() -> ZalreNixGooglePlus.submitHighScore(70, "unknown"));
        assertEquals(50, gameKit().getLong("best", 0));
        assertFalse(gameKit().contains("unknown"));

        addAccount();
        run(ZalreNixGooglePlus::signIn);
        // At sign-in the kept 50 is submitted to board-1 and removed from the preferences.
        assertEquals(Long.valueOf(50), Games.Leaderboards.getBestScore("board-1"));
        assertFalse(gameKit().contains("best"));
        run(() -> ZalreNixGooglePlus.submitHighScore(80, "best"));
        // Once signed in, a new score goes straight to the board.
        assertEquals(Long.valueOf(80), Games.Leaderboards.getBestScore("board-1"));
    }

    @Test
    public void leaderboardShownWhenSignedInElseSignInBegins() throws Exception {
        init(0);
        // While signed out, showLeaderboard must start sign-in instead of showing the board.
        run(() -> ZalreNixGooglePlus.showLeaderboard("best"));
        assertEquals(GameHelper.RC_RESOLVE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        addAccount();
        run(ZalreNixGooglePlus::signIn);
        run(() -> ZalreNixGooglePlus.showLeaderboard("best"));
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The leaderboard intent must name the board by its id, resolved from the name "best".
        assertEquals("board-1", board.intent.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));
    }
}
