/*
 * Holds the view ids that the activity, its fragments and the tests pass to findViewById and
 * findFragmentById.
 */
package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's view resource ids.
 */
public class Ids {

    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int playButton = R.id.playButton;
    public static final int statusText = R.id.statusText;
    public static final int firstOption = R.id.firstOption;
    public static final int discoverableOption = R.id.discoverableOption;

}
