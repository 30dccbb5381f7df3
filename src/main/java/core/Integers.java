package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's integer resource ids.
 */
public class Integers {

    /**
     * A resource id, not the rate itself; read the value with getResources().getInteger.
     */
    public static final int defaultSampleRate = R.integer.defaultSampleRate;

}
