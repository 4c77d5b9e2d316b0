package sytator.macfinder.bluetooth.bluetoothmacfinder.helper;

/**
 * A Bluetooth device as the app lists it: its name (null when it reports none) and MAC address.
 */
public class BtDevice {

    private String deviceName;

    private String deviceAddress;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
