package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's XML resource ids.
 */
public class Xmls {

    /**
     * The preference screen that SettingsFragment loads.
     */
    public static final int settings = R.xml.settings;

}
