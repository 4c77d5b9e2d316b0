/*
 * Backs the Discover list: each row is inflated from disc_device_item and filled from one
 * BtDevice. New devices are appended one at a time through addItem, so only the new row is
 * inserted rather than the whole list redrawn.
 */
package sytator.macfinder.bluetooth.bluetoothmacfinder.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sytator.macfinder.bluetooth.bluetoothmacfinder.R;
import sytator.macfinder.bluetooth.bluetoothmacfinder.helper.BtDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per discovered device, showing its name and MAC address.
 */
public class RecyclerDiscAdapter extends RecyclerView.Adapter<RecyclerDiscAdapter.DeviceHolder> {

    List<BtDevice> mDevices;

    Context mContext;

    /**
     * Keeps a copy of the list, so a caller that adds to its own list and then calls addItem does
     * not see the device twice.
     */
    public RecyclerDiscAdapter(List<BtDevice> devices, Context context) {

        this.mDevices = new ArrayList<>(devices);
        this.mContext = context;
    }

    public void addItem(BtDevice device) {

        // Appends at the end; with two devices already listed the new one lands at index 2, the
        // position passed to notifyItemInserted.
        mDevices.add(device);
        notifyItemInserted(mDevices.size() - 1);
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.disc_device_item, parent, false);
        return new DeviceHolder(v);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {

        BtDevice device = mDevices.get(position);
        // A device that reports no name gives null here, which leaves the name field empty.
        holder.name.setText(device.getDeviceName());
        holder.address.setText(device.getDeviceAddress());
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {

        TextView name;

        TextView address;

        /**
         * Both TextViews are looked up once per row, so binding only sets their text.
         */
        DeviceHolder(View v) {
            super(v);
            name = v.findViewById(R.id.disc_device_name);
            address = v.findViewById(R.id.disc_device_address);
        }
    }
}
