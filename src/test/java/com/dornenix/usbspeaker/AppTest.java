/*
 * Robolectric tests that launch the app through Start and drive it by looper idling, broadcasts,
 * menu clicks and lifecycle steps. They check the main screen layout, when the app-open ad is
 * shown, how a saved sample rate reaches the engine, and what back does. The static helpers are
 * shared with EngineTest.
 */
package com.dornenix.usbspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.ListPreference;

import ads.LoadedAd;
import cache.AdHolder;

import com.dornenix.usbspeaker.fragment.MainFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.Ids;
import core.Strings;

import settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs every task queued on the main looper, so posted UI updates land before the next
     * assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no fragment has tag m, and the cast throws if a fragment of another type
     * has it.
     */
    static MainFragment mainFragment(MainActivity activity) {
        return (MainFragment)activity.getSupportFragmentManager().findFragmentByTag("m");
    }

    static String status(MainActivity activity) {
        return String.valueOf(((TextView)activity.findViewById(Ids.statusText)).getText());
    }

    /**
     * Broadcasts are delivered on the main looper, so the idle call lets StatusMonitor receivers
     * react before this returns.
     */
    static void sendScanMode(MainActivity activity, int scanMode) {
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, scanMode));
        idle();
    }

    private static boolean upShown(MainActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startsToMainScreenWithSquarePlayButton() throws Exception {
        MainActivity activity = Start.launch(true).get();
        View play = activity.findViewById(Ids.playButton);
        View status = activity.findViewById(Ids.statusText);
        View parent = (View)status.getParent();
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)status.getLayoutParams();
        // The space under the status text is kept out: the button's side is 70 percent of the
        // smaller of the width and the remaining height, truncated, so a 480 by 800 parent with
        // 100 reserved gives min(480, 700) times 0.7, or 336.
        int reserved = margins.topMargin + status.getHeight() + margins.bottomMargin;
        int side = (int)(Math.min(parent.getWidth(), parent.getHeight() - reserved) * 0.7);

        assertFalse(upShown(activity));
        assertFalse(play.isEnabled());
        assertTrue(activity.findViewById(Ids.discoverableOption).isShown());
        // Without this check a view never laid out, with width zero, would match a side of zero.
        assertTrue(side > 0);
        assertEquals(side, play.getWidth());
        assertEquals(side, play.getHeight());
    }

    @Test
    public void adIsShownOnResumeOrOnceItArrives() throws Exception {
        AdHolder.getInstance().set(null);
        LoadedAd first = (LoadedAd)Start.awaitAd();
        // LoadedAd has no getter for time, so it is reset through reflection; a positive value
        // after launch shows the ad was displayed on resume.
        Field time = LoadedAd.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setLong(first, 0);

        ActivityController<MainActivity> controller = Start.launch(true);
        App app = (App)RuntimeEnvironment.getApplication();
        assertTrue(time.getLong(first) > 0);
        assertNull(app.pendingTask);

        // With no cached ad, resume leaves a pending task, pause drops it, and loading an ad while
        // resumed shows it at once and clears the task.
        AdHolder.getInstance().set(null);
        controller.pause().resume();
        assertTrue(app.pendingTask != null);
        controller.pause();
        assertNull(app.pendingTask);
        controller.resume();
        Method load = App.class.getDeclaredMethod("loadAppOpenAd");
        load.setAccessible(true);
        load.invoke(app);
        assertNotSame(first, AdHolder.getInstance().get());
        assertNull(app.pendingTask);
    }

    @Test
    public void settingsRateIsUsedByTheNextEngineStart() throws Exception {
        MainActivity activity = Start.launch(true).get();
        shadowOf(activity).clickMenuItem(R.id.settings);
        idle();
        assertTrue(upShown(activity));

        // Settings replaces the main fragment in the container; the rate 44100 is set so the next
        // engine start reports differentRates and keeps play disabled.
        SettingsFragment settings = (SettingsFragment)activity.getSupportFragmentManager().findFragmentById(Ids.fragmentContainer);
        ((ListPreference)settings.findPreference(activity.getString(Strings.prefSampleRate))).setValue("44100");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertFalse(upShown(activity));

        sendScanMode(activity, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        assertEquals(activity.getString(Strings.differentRates), status(activity));
        assertFalse(activity.findViewById(Ids.playButton).isEnabled());
    }

    @Test
    public void backOnMainScreenFinishesAndClearsEngine() throws Exception {
        MainActivity activity = Start.launch(true).get();
        sendScanMode(activity, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        assertTrue(mainFragment(activity).isConnected());

        // Back on the main screen finishes the activity and, as the last assertion requires,
        // disconnects the engine.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(mainFragment(activity).isConnected());
    }

}
