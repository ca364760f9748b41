/*
 * Checks the application class and its SDK set-up, then drives the splash from the manifest's
 * launch intent with a virtual clock. Stepping 4999 ms and then 1 ms pins the launch delay at
 * exactly 5000 ms. The started intent is fed to a new game screen to show the chain works end to
 * end.
 */
package com.brileno.cowboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.umeng.commonsdk.UMConfigure;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The app starts as the manifest says, and the splash opens the game screen after 5 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashAvtivityTest {

    @Test
    public void startOpensGameScreenAfterFiveSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        // Initialisation is expected to be done by the application before any activity exists.
        assertTrue(UMConfigure.getInitStatus());

        // Built from the manifest, so this fails if the splash is not the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brileno.cowboy");
        ActivityController<SplashAvtivity> splash = Robolectric.buildActivity(SplashAvtivity.class, launch).create();
        ShadowActivity shadow = shadowOf(splash.get());

        // One millisecond short of the delay, nothing has started and the splash is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNull(shadow.peekNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Reusing the splash's intent shows the game screen accepts it and starts with the loading
        // overlay visible.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.fake_loading).getVisibility());

        // A permission result schedules the launch again, 5 s from then.
        splash.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        // The same 4999 plus 1 ms split checks the delay restarts from the permission result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNull(shadow.peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
