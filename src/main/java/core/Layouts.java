package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's layout resource ids.
 */
public class Layouts {

    /**
     * Resource ids to inflate, not the layouts themselves.
     */
    public static final int activityMain = R.layout.activity_main;
    public static final int fragmentMain = R.layout.fragment_main;

}
