/*
 * Drives SplashActivity under Robolectric's paused main looper, where nothing delayed runs until
 * the test advances the clock, and checks which activity it starts. Each test begins from
 * Sample.reset(), so two jokes are stored unless the test removes them. The cases cover the
 * delayed start, back during the delay, an empty store online and offline, and extras that start
 * MainActivity at once.
 */
package com.elrivio.nepalijokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import com.elrivio.nepalijokes.activities.MainActivity;
import com.elrivio.nepalijokes.activities.SplashActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: the splash and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        Sample.reset();
    }

    @Test
    public void jokesStoredOpensMainAfterTheSplashTime() {
        // Taken before setup so the window is measured from creation: nothing is started 2250 ms
        // after it, and MainActivity is started by 2350 ms. If setup takes 30 ms, the first
        // idleFor advances 2220 ms.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2250 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashTimeOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Torn down fully before the clock passes the 2350 ms mark, so the pending start must have
        // been dropped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void noneStoredOnlineOpensMainOnceAJokeArrives() {
        // Removes the whole jokes node; the posted onChildRemoved events empty Realm's jokes,
        // while the categories stay.
        Sample.firebase("jokes").setValue(null);
        Sample.idle();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Sample.idle();
        // The network is left as Robolectric sets it, which this test treats as online, so no
        // retry dialog is expected.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Sample.joke(7, Sample.SCHOOL, "Arrived");
        // Without this idle, the new joke's onChildAdded never runs and MainActivity is not
        // started yet.
        Sample.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noneStoredOfflineAsksToRetryOrCancel() {
        Sample.firebase("jokes").setValue(null);
        Sample.idle();
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how the shadow reports that there is no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The dialog is already shown during setup, so no looper run is needed first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sample.idle();
        AlertDialog retried = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button while still offline replaces the dialog with a new one
        // rather than reusing it.
        assertNotSame(dialog, retried);
        assertTrue(retried.isShowing());
        assertFalse(splash.isFinishing());

        retried.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sample.idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void extrasAreForwardedToMainOnce() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("id", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Started during setup, without waiting for the splash delay.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("id", 0));
        // getNextStartedActivity removes the intent it returns, so the null after 3 s means there
        // was no second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
