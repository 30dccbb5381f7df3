package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's drawable resource ids.
 */
public class Drawables {

    /**
     * These are resource ids, not drawables; resolve them with getDrawable before drawing.
     */
    public static final int iconPlaying = R.drawable.icon_playing;
    public static final int iconStopped = R.drawable.icon_stopped;

}
