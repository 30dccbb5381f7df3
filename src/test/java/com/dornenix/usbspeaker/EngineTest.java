/*
 * Robolectric tests of the engine as the main fragment drives it: readiness and idling as the
 * Bluetooth scan mode changes, the play toggle and its icon, the order of native callbacks, the
 * delayed retry, a phone without USB host, and the system request for discoverability. Each test
 * launches through Start, which clears the engine first, and uses the helpers from AppTest.
 */
package com.dornenix.usbspeaker;

import static com.dornenix.usbspeaker.AppTest.idle;
import static com.dornenix.usbspeaker.AppTest.mainFragment;
import static com.dornenix.usbspeaker.AppTest.sendScanMode;
import static com.dornenix.usbspeaker.AppTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dornenix.usbspeaker.fragment.MainFragment;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.Callback;
import core.Drawables;
import core.Ids;
import core.Strings;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    private static final int DISCOVERABLE = BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;

    /**
     * Different drawable instances are compared by their bitmap pixels; the casts throw if either
     * drawable is not a BitmapDrawable.
     */
    private static boolean showsIcon(MainActivity activity, int icon) {
        Drawable shown = ((ImageView)activity.findViewById(Ids.playButton)).getDrawable();
        return ((BitmapDrawable)shown).getBitmap().sameAs(((BitmapDrawable)activity.getDrawable(icon)).getBitmap());
    }

    @Test
    public void discoverableAtTheDeviceRateEndsReadyAndTheOptionIsKept() throws Exception {
        MainActivity activity = Start.launch(true).get();
        ((RadioButton)activity.findViewById(Ids.discoverableOption)).setChecked(true);
        sendScanMode(activity, DISCOVERABLE);
        assertEquals(activity.getString(Strings.ready), status(activity));
        assertTrue(activity.findViewById(Ids.playButton).isEnabled());

        // Connectable but no longer discoverable counts as not discoverable, so the engine
        // disconnects and the status returns to idle.
        sendScanMode(activity, BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        assertEquals(activity.getString(Strings.idle), status(activity));
        assertFalse(mainFragment(activity).isConnected());

        // A second launch in the same process shows the chosen option still checked.
        activity = Start.launch(true).get();
        assertTrue(((RadioButton)activity.findViewById(Ids.discoverableOption)).isChecked());
    }

    @Test
    public void playButtonTogglesPlayingAndItsIcon() throws Exception {
        MainActivity activity = Start.launch(true).get();
        sendScanMode(activity, DISCOVERABLE);
        activity.findViewById(Ids.playButton).performClick();
        // Idling lets any posted UI update land before the icon is compared.
        idle();
        assertTrue(mainFragment(activity).isPlaying());
        assertTrue(showsIcon(activity, Drawables.iconPlaying));

        activity.findViewById(Ids.playButton).performClick();
        idle();
        assertFalse(mainFragment(activity).isPlaying());
        assertTrue(showsIcon(activity, Drawables.iconStopped));
        // Stopping leaves the status text empty rather than showing the stopped string.
        assertEquals("", status(activity));
    }

    @Test
    public void engineCallbacksStandAtTheirIndex() throws Exception {
        Method names = MainFragment.class.getDeclaredMethod("getAnnotatedMethodNames");
        names.setAccessible(true);
        // The names array must hold ten entries, and entry i must name a public no-argument method
        // whose Callback index is i, since the native engine addresses callbacks by their place in
        // the array; a missing annotation fails with a null pointer.
        String[] callbacks = (String[])names.invoke(mainFragment(Start.launch(true).get()));
        assertEquals(10, callbacks.length);
        for (int i = 0; i < callbacks.length; i++) {
            assertEquals(i, MainFragment.class.getMethod(callbacks[i]).getAnnotation(Callback.class).index());
        }
    }

    @Test
    public void retryRebuildsTheEngineAfterTwoSeconds() throws Exception {
        MainActivity activity = Start.launch(true).get();
        sendScanMode(activity, DISCOVERABLE);
        activity.findViewById(Ids.playButton).performClick();
        mainFragment(activity).onRetryDelayed();
        // The rebuild is due at exactly 2000 ms: at 1999 ms playback still runs, and one more
        // millisecond stops it while the engine stays connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(mainFragment(activity).isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(mainFragment(activity).isPlaying());
        assertTrue(mainFragment(activity).isConnected());
    }

    @Test
    public void deviceWithoutUsbHostShowsTheErrorAndIgnoresBluetooth() throws Exception {
        ActivityController<MainActivity> controller = Start.launch(false);
        MainActivity activity = controller.get();
        String error = activity.getString(Strings.noUsbHost);
        assertEquals(error, status(activity));

        sendScanMode(activity, DISCOVERABLE);
        assertEquals(error, status(activity));
        assertFalse(mainFragment(activity).isConnected());
        // The test ends with a pause, so the pause path also runs on a phone without USB host.
        controller.pause();
    }

    @Test
    public void discoverableOptionAsksTheSystemUnlessAlreadyDiscoverable() throws Exception {
        MainActivity activity = Start.launch(true).get();
        // Each round first checks the other option so that checking the discoverable one is a
        // change; a cancelled result must leave the engine disconnected, and any other code, here
        // 300, must connect it.
        for (int result : new int[] {Activity.RESULT_CANCELED, 300}) {
            ((RadioButton)activity.findViewById(Ids.firstOption)).setChecked(true);
            ((RadioButton)activity.findViewById(Ids.discoverableOption)).setChecked(true);
            Intent request = shadowOf(activity).getNextStartedActivity();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
            shadowOf(activity).receiveResult(request, result, null);
            assertEquals(result != Activity.RESULT_CANCELED, mainFragment(activity).isConnected());
        }

        // When the adapter already reports discoverable, checking the option starts no request and
        // connects directly.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(DISCOVERABLE);
        activity = Start.launch(true).get();
        ((RadioButton)activity.findViewById(Ids.discoverableOption)).setChecked(true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(mainFragment(activity).isConnected());
    }

}
