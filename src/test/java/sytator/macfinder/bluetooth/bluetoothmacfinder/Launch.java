/*
 * Runs MainActivity once under Robolectric with the adapter's name and address and the found
 * devices taken from system properties, then prints the My Device fields, the Discover rows, the
 * scan button's label and the last Toast. Location is granted before startup so opening Discover
 * can begin a scan, and the simulated radio broadcasts are sent only when a scan is running.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here. It plays this device's Bluetooth and the radio
 * for the scan that opening Discover starts, then prints what the screens show:
 * mvn -q test -Dtest=Launch -Dname=NAME -Daddress=MAC -Ddevices=NAME=MAC,NAME=MAC
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.setName(System.getProperty("name", "My Phone"));
        shadowOf(adapter).setAddress(System.getProperty("address", "00:11:22:33:44:55"));
        // The user's Allow on the location request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // AsyncTask work then runs inline on the calling thread, so its results are in place once
        // the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the work posted during startup before the adapter's discovering state is read.
        shadowOf(getMainLooper()).idle();

        if (adapter.isDiscovering()) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            // With no devices property the split yields one empty entry, which the contains check
            // skips; each entry splits at its first '=', so Speaker=11:22:33:44:55:66 gives name
            // Speaker and that address.
            for (String device : System.getProperty("devices", "").split(",")) {
                if (device.contains("=")) {
                    String[] nameAddress = device.split("=", 2);
                    BluetoothDevice found = adapter.getRemoteDevice(nameAddress[1]);
                    shadowOf(found).setName(nameAddress[0]);
                    app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
                }
            }
            // The finished broadcast plus the idle let the screen settle its button and list
            // before they are read.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            shadowOf(getMainLooper()).idle();
        }

        System.out.println("== My Device");
        System.out.println("Bluetooth LE: " + text(activity.findViewById(R.id.my_dev_type)));
        System.out.println("Address: " + text(activity.findViewById(R.id.my_dev_address)));
        System.out.println("Name: " + text(activity.findViewById(R.id.my_dev_name)));
        System.out.println("Status: " + text(activity.findViewById(R.id.my_dev_status)));
        System.out.println("== Discover");
        RecyclerView list = activity.findViewById(R.id.desc_rec_view);
        // Only rows the RecyclerView has laid out are its children, so this prints the rows on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row.findViewById(R.id.disc_device_name)) + "  " + text(row.findViewById(R.id.disc_device_address)));
        }
        System.out.println("Button: " + text(activity.findViewById(R.id.desc_scan_btn)));
        System.out.println("Last Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every id read through this must belong to a TextView, or the cast throws.
     */
    static CharSequence text(View view) {
        return ((TextView) view).getText();
    }
}
