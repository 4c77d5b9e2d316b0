/*
 * onCreate runs a fixed order: it quits with a Toast when the helper reports no Bluetooth, asks
 * for coarse location without waiting for the answer, then builds the pager either at once or from
 * the helper's enabled callback. Both paths end in showPages, which alone creates the pages.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import sytator.macfinder.bluetooth.bluetoothmacfinder.fragments.DiscoverFragment;
import sytator.macfinder.bluetooth.bluetoothmacfinder.fragments.PersonalDeviceFragment;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.BluetoothHelper;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.CustomViewPager;

/**
 * Checks for Bluetooth and the location permission, turns Bluetooth on if needed, then shows the
 * Discover and My Device pages.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Created in onCreate with the application context; it also holds the enabled listener.
     */
    BluetoothHelper mBtHelper;

    CustomViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.main_view_pager);

        mBtHelper = new BluetoothHelper(getApplication());
        // Checked first; the static mBtAdapter is read only after this returns true.
        if (!mBtHelper.hasBluetooth()) {
            Toast.makeText(this, "This device has no Bluetooth", Toast.LENGTH_LONG).show();
            finish();
            // Without the return, onCreate would go on to read the adapter and build pages for an
            // activity that is already finishing.
            return;
        }

        // DiscoverFragment's scan button needs it and asks for nothing itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the call does not block, so the pages below are shown whatever the
            // user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        if (BluetoothHelper.mBtAdapter.isEnabled()) {
            showPages();
        } else {
            // Registered before enableBluetooth so the callback is already in place when the
            // helper reports the adapter on.
            mBtHelper.setBtEnabledListener(new BluetoothHelper.BtEnabledListener() {
                @Override
                public void onBtEnabled() {
                    showPages();
                }
            });
            mBtHelper.enableBluetooth();
        }
    }

    void showPages() {

        PersonalDeviceFragment myDevice = new PersonalDeviceFragment();
        myDevice.setApplicationContext(getApplication());
        // getItem hands out these same two instances; titles must keep the same length and order,
        // e.g. position 1 gives myDevice titled My Device.
        final Fragment[] pages = {new DiscoverFragment(), myDevice};
        final String[] titles = {"Discover", "My Device"};

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
