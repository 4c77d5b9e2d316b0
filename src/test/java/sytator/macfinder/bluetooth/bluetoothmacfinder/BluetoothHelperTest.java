/*
 * Checks two BluetoothHelper calls against Robolectric's shadow adapter: bonded devices come back
 * as BtDevice name and address pairs, and diableBt turns the adapter off.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.BluetoothHelper;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.BtDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {

    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothHelper helper = new BluetoothHelper(RuntimeEnvironment.getApplication());

    @Test
    public void pairedDevicesGiveNameAndAddress() {
        BluetoothDevice headset = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(headset).setName("Headset");
        // One bonded device, so exactly one entry is expected: Headset with 11:22:33:44:55:66.
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
        // hasBluetooth is called before the helper's other methods, the same order MainActivity
        // uses.
        helper.hasBluetooth();
        List<BtDevice> paired = helper.getPairedDevicesAddresses();
        assertEquals(1, paired.size());
        assertEquals("Headset", paired.get(0).getDeviceName());
        assertEquals("11:22:33:44:55:66", paired.get(0).getDeviceAddress());
    }

    @Test
    public void diableBtTurnsBluetoothOff() {
        // Enabled first so the assertion can only pass if diableBt changed the state.
        adapter.enable();
        helper.hasBluetooth();
        helper.diableBt();
        assertFalse(adapter.isEnabled());
    }
}
