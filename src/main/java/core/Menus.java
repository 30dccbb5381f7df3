package core;

import com.dornenix.usbspeaker.R;

/**
 * The app's menu resource ids.
 */
public class Menus {

    /**
     * Only the menu's id; item ids such as R.id.settings come from R directly.
     */
    public static final int main = R.menu.main;

}
