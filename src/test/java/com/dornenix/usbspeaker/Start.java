package com.dornenix.usbspeaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornenix.usbspeaker.fragment.MainFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.Ids;

/**
 * Not a test: the start (mvn -q test -Dtest=Start). Robolectric plays the phone: it launches the
 * app from its launcher entry, prints what the main screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches the app as the phone's launcher does; usbHost is the phone's USB host feature. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch(boolean usbHost) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must be set before the launch for the new activity to see it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, usbHost);
        // Resolves the launcher activity from the manifest rather than naming a class, so the run
        // starts where the phone would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The engine library stays loaded between runs in this JVM; a new process finds it idle.
        new MainFragment().clear();
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out on
        // return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked cast: if the launcher entry is another activity, the ClassCastException
        // surfaces only at get().
        return (ActivityController<MainActivity>)controller;
    }

    /** Lets the app's start-up load its ad: the ads library calls back from its own thread. */
    public static Object awaitAd() throws InterruptedException {
        // Waits at most 500 × 10 ms = 5 s, idling so that callbacks posted to the main looper run;
        // returns null if no ad came.
        for (int i = 0; i < 500 && cache.AdHolder.getInstance().get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cache.AdHolder.getInstance().get();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(true).get();
        awaitAd();
        View screen = activity.getWindow().getDecorView();
        System.out.println("title: " + activity.getTitle());
        System.out.println("status: " + ((TextView)screen.findViewById(Ids.statusText)).getText());
        System.out.println("options shown: " + screen.findViewById(Ids.firstOption).isShown());
        System.out.println("play enabled: " + screen.findViewById(Ids.playButton).isEnabled());
        // Uses the laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the module root under Maven, whose target
        // folder already exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

}
