package core;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Tells why the phone can't drive a USB speaker, or nothing when it can.
 */
public class DeviceValidator {

    private Activity activity;

    public DeviceValidator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null means the phone supports USB host; otherwise this returns the localised noUsbHost
     * message.
     */
    public String getError() {
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            return activity.getString(Strings.noUsbHost);
        }
        return null;
    }

}
