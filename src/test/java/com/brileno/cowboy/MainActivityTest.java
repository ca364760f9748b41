/*
 * Robolectric tests that build MainActivity and reach its private methods and fields by
 * reflection, so the strings here must match MainActivity's declarations exactly. Work the
 * activity hands to its handler or UI thread stays queued until idle() drains the main looper. Ad
 * requests are checked by looking for pending message codes on myHandler before that drain. The
 * adFree preference is written before the activity is built so that setup reads it.
 */
package com.brileno.cowboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game screen, called by name as Unity's C# calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the first declared method with this name and argument count, so overloads of equal
     * arity are not told apart; invoke unboxes arguments such as 1 into int parameters and returns
     * null for void methods. Package-private because MyReceiverTest uses it too.
     */
    static Object call(MainActivity activity, String name, Object... args) throws Exception {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * getDeclaredField sees only fields declared on MainActivity itself, not inherited ones;
     * primitives come back boxed.
     */
    private static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /**
     * True only while a message with this code is queued and unhandled, so a check must come
     * before idle() consumes it.
     */
    private static boolean posted(MainActivity activity, int what) throws Exception {
        return ((Handler) field(activity, "myHandler")).hasMessages(what);
    }

    /**
     * Runs everything queued on the main looper so far; this is when posted UI work takes effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message must match in full, not as a prefix.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * Writing to the "Cowboy" preferences before setup means onCreate already sees the value;
     * setup runs create, start and resume.
     */
    private static MainActivity gameWithAdFree(int adFree) {
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "Cowboy").putInt("adFree", adFree);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void gameScreenLiesOverTheUnityPlayer() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The Unity player is child 0 and the loading overlay child 1, so the overlay draws above
        // it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity.findViewById(R.id.fake_loading), content.getChildAt(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
        // The SetHarmonious(true) message is sent during setup; the stub player records it under
        // the "Unity" tag.
        assertTrue(logged("Unity", "UnitySendMessage BillingManager.SetHarmonious(true)"));

        // Only the two immersive bits are masked, since other UI visibility flags may also be set.
        activity.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        call(activity, "keepScreenOn");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call(activity, "stopKeepingScreenOn");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Passes if pausing and resuming do not throw; the stub player's pause and resume do
        // nothing.
        controller.pause().resume();
    }

    @Test
    public void hideFakeLoadingRunsOnTheUiThread() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(true, call(activity, "isFakeLoadingShowing"));

        // Hiding is posted, so the overlay is still visible until the looper runs.
        call(activity, "internalHideFakeLoading");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
        assertEquals(false, call(activity, "isFakeLoadingShowing"));
    }

    @Test
    public void rateOpensTheStorePageOrToastsWithoutOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checks on, starting an intent nothing resolves throws, and the test
        // expects the "Market Not Work" toast and no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        call(activity, "internalDirectToMarket");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());

        // Registering a handler for this exact market URI lets the second attempt start an
        // activity whose data is that URI.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brileno.cowboy"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);

        call(activity, "internalDirectToMarket");
        idle();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void adRequestsPostTheirCodes() throws Exception {
        MainActivity activity = gameWithAdFree(0);

        // Codes seen here: 1 shows the feature view, 2 hides it, 7, 8 and 9 show, show-exit and
        // hide the small full screen; hiding clears featrueViewRect at once, before any message
        // runs.
        call(activity, "internalShowFeatureView", 1);
        assertTrue(posted(activity, 1));
        call(activity, "internalHideFeatureView");
        assertTrue(posted(activity, 2));
        assertNull(field(activity, "featrueViewRect"));

        call(activity, "internalShowFullScreenSmall");
        call(activity, "internalShowFullScreenExitSmall");
        call(activity, "internalHideFullScreenSmall");
        assertTrue(posted(activity, 7) && posted(activity, 8) && posted(activity, 9));
        // After the queued messages run, both small full screen queries still answer false.
        idle();
        assertEquals(false, call(activity, "internalIsFulScreenSmallReady"));
        assertEquals(false, call(activity, "internalIsFullScreenSmallShowing"));
    }

    @Test
    public void anAreaAlreadyPickedPostsNothing() throws Exception {
        MainActivity activity = gameWithAdFree(0);
        // Once area 2 is shown and handled, asking for area 2 again posts nothing, while a
        // different area (0) posts code 1 again.
        call(activity, "internalShowFeatureView", 2);
        idle();

        call(activity, "internalShowFeatureView", 2);
        assertFalse(posted(activity, 1));
        call(activity, "internalShowFeatureView", 0);
        assertTrue(posted(activity, 1));
    }

    @Test
    public void adFreeFlagFromPreferencesStopsAdRequests() throws Exception {
        // With adFree 1 the getter returns 1, none of the show calls post a code, and no rect is
        // stored.
        MainActivity activity = gameWithAdFree(1);
        assertEquals(1, call(activity, "internalGetAdFree"));

        call(activity, "internalShowFeatureView", 1);
        call(activity, "internalShowFullScreenSmall");
        call(activity, "internalShowFullScreenExitSmall");
        assertFalse(posted(activity, 1) || posted(activity, 7) || posted(activity, 8));
        assertNull(field(activity, "featrueViewRect"));
    }

    @Test
    public void endingBillingClosesTheGameScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting billing leaves the activity open; only ending billing finishes it, after the
        // posted work runs.
        call(activity, "internalStartBilling");
        idle();
        assertFalse(activity.isFinishing());

        call(activity, "internalEndBilling");
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyShowsTheExitDialogAndKeepsDefaultHandling() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The down event alone opens the exit dialog; the up event later goes to default back
        // handling, which finishes the activity even though the dialog was cancelled.
        activity.dispatchKeyEvent(down);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged("#####", "onExitCancel: "));
        assertFalse(dialog.isShowing());

        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsEventLogsItsKey() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the second argument appears in the log line.
        call(activity, "internalFlurryButton", "ui", "play", "1");
        assertTrue(logged("Unity", "internalFlurryButton:play"));
    }

    @Test
    public void queriesAnswerUnity() throws Exception {
        MainActivity activity = gameWithAdFree(0);
        // Sleeping 20 ms lets the test expect a left time of at least 20 and below 60000.
        Thread.sleep(20);

        float leftTime = (Float) call(activity, "internalGetLeftTime");
        assertTrue(leftTime >= 20f && leftTime < 60000f);
        assertEquals(0, call(activity, "internalGetAdFree"));
        assertEquals(true, call(activity, "CanShowAdsVersion"));
        assertEquals(35, field(activity, "API_LEVEL"));
        // With no server time available, -1 is expected.
        assertEquals(-1L, call(activity, "GetServeTime"));
        assertEquals(true, call(activity, "IsUnityAdsReady"));
    }
}
