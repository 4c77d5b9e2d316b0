/*
 * Drives MainActivity under Robolectric through startup, discovery, the My Device page, the
 * banners and the swipe lock. setUp fixes the adapter address and runs AsyncTask work inline;
 * start grants location on request and idles the looper; radio sends a Bluetooth broadcast and
 * idles so receivers have run before any assertion; rows flattens the visible Discover list into
 * one string to compare.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sytator.macfinder.bluetooth.bluetoothmacfinder.fragments.PersonalDeviceFragment;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.CustomViewPager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app;
    BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A fixed address gives the My Device page a known value to compare against.
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        // AsyncTask bodies then run on the calling thread, so one looper idle is enough to see
        // their results.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    MainActivity start(boolean locationGranted) {
        // Granted before setupActivity so onCreate's permission check already sees it; when false
        // nothing is granted and onCreate asks.
        if (locationGranted)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    void radio(String action, String name, String address) {
        Intent intent = new Intent(action);
        // A null address sends a bare intent, as for discovery started and finished; otherwise the
        // named device goes in EXTRA_DEVICE, as ACTION_FOUND carries it.
        if (address != null) {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            shadowOf(device).setName(name);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.desc_rec_view);
        StringBuilder shown = new StringBuilder();
        // Each shown row adds name, space, address and a semicolon, e.g. Speaker
        // 11:22:33:44:55:66; for one row, and an empty string for none.
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(text(list.getChildAt(i), R.id.disc_device_name)).append(' ')
                    .append(text(list.getChildAt(i), R.id.disc_device_address)).append(';');
        return shown.toString();
    }

    // Start

    @Test
    public void startShowsDiscoverAndMyDevicePages() {
        // Adapter already on, so onCreate builds the pages directly; location granted, so no
        // permission request is recorded.
        adapter.enable();
        MainActivity activity = start(true);
        CustomViewPager pager = activity.findViewById(R.id.main_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Discover", pager.getAdapter().getPageTitle(0));
        assertEquals("My Device", pager.getAdapter().getPageTitle(1));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startBranches() {
        // Bluetooth off: turned on, then the pages show.
        MainActivity activity = start(false);
        assertTrue(adapter.isEnabled());
        assertEquals(2, ((CustomViewPager) activity.findViewById(R.id.main_view_pager)).getAdapter().getCount());
        // Location not granted: asked for.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No Bluetooth: a Toast says so and the activity finishes.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With Bluetooth reported unsupported the activity is finishing and the latest Toast is
        // the one onCreate shows.
        assertTrue(start(true).isFinishing());
        assertEquals("This device has no Bluetooth", ShadowToast.getTextOfLatestToast());
    }

    // Discover nearby devices

    @Test
    public void discoveryListsFoundDevices() {
        MainActivity activity = start(true);
        // With location granted, opening Discover has already started a scan, before any click.
        assertTrue(adapter.isDiscovering());
        radio(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null, null);
        assertEquals("STOP DISCOVERING", text(activity.getWindow().getDecorView(), R.id.desc_scan_btn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_disc).getVisibility());
        radio(BluetoothDevice.ACTION_FOUND, "Speaker", "11:22:33:44:55:66");
        radio(BluetoothDevice.ACTION_FOUND, "Watch", "22:33:44:55:66:77");
        radio(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, null);
        // Rows appear in the order the ACTION_FOUND broadcasts arrived.
        assertEquals("Speaker 11:22:33:44:55:66;Watch 22:33:44:55:66:77;", rows(activity));
        assertEquals("START DISCOVERY", text(activity.getWindow().getDecorView(), R.id.desc_scan_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_disc).getVisibility());
        assertEquals("Discovery Finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanButtonNeedsLocationAndToggles() {
        MainActivity activity = start(false);
        View scan = activity.findViewById(R.id.desc_scan_btn);
        scan.performClick();
        assertTrue(adapter.isDiscovering());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once granted, each click flips the scan: the running scan stops here, and the next click
        // starts another.
        scan.performClick();
        assertFalse(adapter.isDiscovering());
        scan.performClick();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void runThatFoundNothingKeepsEarlierList() {
        MainActivity activity = start(true);
        radio(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null, null);
        radio(BluetoothDevice.ACTION_FOUND, "Speaker", "11:22:33:44:55:66");
        radio(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, null);
        // With the first run finished, this click starts a second; its started and finished
        // broadcasts carry no devices, and the Speaker row from the first run stays.
        activity.findViewById(R.id.desc_scan_btn).performClick();
        radio(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null, null);
        radio(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, null);
        assertEquals("Speaker 11:22:33:44:55:66;", rows(activity));
    }

    // This device's details

    @Test
    public void myDeviceShowsAdapterDetails() {
        // Declaring the LE feature makes the type field read YES; the test below leaves it unset,
        // with Bluetooth unsupported, and gets NO.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        adapter.setName("Pixel");
        View root = start(true).getWindow().getDecorView();
        assertEquals("YES", text(root, R.id.my_dev_type));
        assertEquals("00:11:22:33:44:55", text(root, R.id.my_dev_address));
        assertEquals("Pixel", text(root, R.id.my_dev_name));
        assertEquals("Enabled", text(root, R.id.my_dev_status));
    }

    @Test
    public void myDeviceWithoutLeBluetoothOffOrNoBluetooth() {
        // Hosted without MainActivity, nothing turns Bluetooth on here, so the status reads
        // Disabled.
        assertEquals("Disabled", text(showMyDevice(), R.id.my_dev_status));
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("NO", text(showMyDevice(), R.id.my_dev_type));
    }

    /**
     * Puts a bare PersonalDeviceFragment into a plain FragmentActivity with commitNow, so its view
     * exists on return; setApplicationContext is not called on it, unlike in showPages.
     */
    static View showMyDevice() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalDeviceFragment()).commitNow();
        return host.getWindow().getDecorView();
    }

    // Banner ad

    @Test
    public void bothScreensShowBanner() {
        MainActivity activity = start(true);
        // Exactly the two pager pages are attached, so the loop checks both screens.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            ViewGroup banner = page.getView().findViewById(R.id.banner_container);
            // The banner container's first child must be the AdView the page added.
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    // Swipe lock

    @Test
    public void disableScrollStopsSwiping() {
        CustomViewPager pager = start(true).findViewById(R.id.main_view_pager);
        // One ACTION_DOWN at (10, 10) is reused for both calls, so only the disableScroll flag
        // differs.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        pager.disableScroll(true);
        assertFalse(pager.onTouchEvent(down));
        pager.disableScroll(false);
        assertTrue(pager.onTouchEvent(down));
    }
}
