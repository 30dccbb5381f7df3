/*
 * Holds the app's string resource ids as constants, so code and tests pass them to getString for
 * the status texts, the no-USB-host error and preference entries.
 */
package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's string resource ids.
 */
public class Strings {

    public static final int adUnitId = R.string.adUnitId;
    public static final int prefSelectedOption = R.string.prefSelectedOption;
    /**
     * This string is a preference key: the settings test finds the sample-rate list preference by
     * it.
     */
    public static final int prefSampleRate = R.string.prefSampleRate;
    public static final int idle = R.string.idle;
    public static final int connecting = R.string.connecting;
    public static final int ready = R.string.ready;
    public static final int differentRates = R.string.differentRates;
    public static final int stopped = R.string.stopped;
    public static final int failed = R.string.failed;
    public static final int busy = R.string.busy;
    public static final int notice = R.string.notice;
    public static final int warning = R.string.warning;
    public static final int noUsbHost = R.string.noUsbHost;

}
