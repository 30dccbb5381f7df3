/*
 * Turns each scan-mode broadcast into a yes-or-no discoverable report for a subclass's
 * onStatusChanged, between register and unregister.
 */
package core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports whether the phone became discoverable over Bluetooth each time its scan mode changes.
 */
public abstract class StatusMonitor extends BroadcastReceiver {

    private boolean registered;

    public abstract void onStatusChanged(boolean isDiscoverable);

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
        registered = true;
    }

    public void unregister(Context context) {
        // The flag turns a repeated unregister, or one before register, into a no-op, since
        // unregisterReceiver throws for a receiver it does not hold.
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as ERROR, so it reports not discoverable, as connectable-only mode
        // does.
        int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
        onStatusChanged(scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
    }

}
