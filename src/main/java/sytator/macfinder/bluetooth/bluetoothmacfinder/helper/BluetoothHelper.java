/*
 * Wraps the phone's default Bluetooth adapter and acts as its own broadcast receiver.
 * scanBluetooth either cancels a running discovery or registers this object, through the
 * Application, for the found, started and finished actions and starts discovery. onReceive turns
 * those broadcasts into BtDevice objects and listener calls. The adapter sits in a static field
 * shared by every instance and is set by hasBluetooth or scanBT, so hasBluetooth must run before
 * the first scanBluetooth. Each registration is paired with unRegisterReciever, and
 * enableBluetooth reports through a separate listener once the adapter is on.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder.helper;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothHelper extends BroadcastReceiver {

    BtDeviceDiscoveredListener mListener;

    BtEnabledListener mBtEnblListener;

    Application mContext;

    /**
     * Replaced by a new list on every discovery-started broadcast and passed as is to
     * onDiscoveryFinished, so callers get only one scan's devices.
     */
    List<BtDevice> mDevices;

    /**
     * Static, so whichever instance sets it sets it for all; scanBluetooth, stopDiscovery and
     * diableBt do nothing while it is null.
     */
    public static BluetoothAdapter mBtAdapter;

    public static Boolean onCreateCalled = false;

    public static List<BtDevice> mDiscDevices;
    /**
     * Leaves mContext null, so scanBT and unRegisterReciever cannot be used on an instance built
     * this way.
     */
    public BluetoothHelper() {

    }

    public BluetoothHelper(Application context) {

        this.mContext = context;
    }


    public void setDeviceFoundListener(BtDeviceDiscoveredListener listener) {

        this.mListener = listener;
    }

    public void setBtEnabledListener(BtEnabledListener btEnblLiestener) {

        this.mBtEnblListener = btEnblLiestener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        //Collects each device found during discovery
        if (action.equalsIgnoreCase(BluetoothDevice.ACTION_FOUND)) {
            // getName can return null when the remote name is not known, so a BtDevice may carry a
            // null name beside its address.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BtDevice mDevice = new BtDevice();
            mDevice.setDeviceName(device.getName());
            mDevice.setDeviceAddress(device.getAddress());
            mDevices.add(mDevice);
            if (this.mListener != null)
                this.mListener.onDeviceFound(mDevice);

        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

            stopDiscovery();
            if (this.mListener != null)
                this.mListener.onDiscoveryFinished(mDevices);


        } else if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {

            mDevices = new ArrayList<>();

            if (this.mListener != null)
                this.mListener.onDiscoveryStarted();
        }
    }



    /*
    *Starts discovery, or cancels it if already running
    * */
    public void scanBluetooth() {
        // With no adapter stored yet, or none on the phone, the call returns without any callback.
        if (mBtAdapter != null) {

            if (mBtAdapter.isDiscovering()) {
                // Cancelling makes the system send the finished broadcast, which reaches the
                // receiver still registered by scanBT and ends in onDiscoveryFinished with the
                // devices found so far.
                mBtAdapter.cancelDiscovery();
            } else {
                scanBT();
            }
        }
    }

    private void scanBT() {


        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

        this.mContext.registerReceiver(this, filter); // Don't forget to unregister during onDestroy

        //Bluetooth Adapter Instance
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        //Starts Discovery
        mBtAdapter.startDiscovery();
    }

    /*
    * Checks : Whether the device has a bluetooth adapter
    * */

    public Boolean hasBluetooth() {

        try {
            // getDefaultAdapter returns null on hardware without Bluetooth, which the check below
            // turns into false.
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mBtAdapter != null) {
            return true;
        } else {
            return false;
        }
    }

    /*
    * Enables : Bluetooth if bluetooth is disabled
    * */

        public void enableBluetooth(){

            // doInBackground runs on a worker thread and calls enable until the adapter reports
            // enabled; onPostExecute then runs on the main thread and tells mBtEnblListener. The
            // result is always true, so the listener fires whenever the loop ends. mBtAdapter must
            // already be set.
            class EnableBtTask extends AsyncTask<Void,Void,Boolean> {

                @Override
                protected Boolean doInBackground(Void... voids) {

                    while (!mBtAdapter.isEnabled()) {
                        mBtAdapter.enable();
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if(aBoolean && mBtEnblListener!=null)
                        mBtEnblListener.onBtEnabled();

                }
            }


            EnableBtTask task = new EnableBtTask();
            task.execute();
        }





    /**
     * Reads the bonded set from the stored adapter, so hasBluetooth must have found one first;
     * with no paired devices the list comes back empty.
     */
    public ArrayList<BtDevice> getPairedDevicesAddresses(){

        ArrayList<BtDevice> pairedDevices = new ArrayList<>();
        Set<BluetoothDevice> pairedDevice = mBtAdapter.getBondedDevices();

        if (pairedDevice.size() > 0) {
            for (BluetoothDevice device : pairedDevice) {
                BtDevice temp = new BtDevice();
                temp.setDeviceAddress(device.getAddress());
                temp.setDeviceName(device.getName());
                pairedDevices.add(temp);
            }
        }

        return pairedDevices;
    }


    //CLIENT Callbacks
    public interface BtDeviceDiscoveredListener {


        public void onDeviceFound(BtDevice device);


        public void onDiscoveryStarted();


        public void onDiscoveryFinished(List<BtDevice> devices);

    }

    public interface BtEnabledListener{

        public void onBtEnabled();
    }

    public void stopDiscovery(){

        if(mBtAdapter!=null)
            mBtAdapter.cancelDiscovery();
    }

    public void unRegisterReciever(){

        try {
            // DiscoverFragment unregisters both when discovery finishes and in onDestroy, so the
            // second call lands in this catch.
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // receiver was not registered or already unregistered
        }
    }


    public void diableBt() {

        if(mBtAdapter!=null)
            mBtAdapter.disable();
    }
}
