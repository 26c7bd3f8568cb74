/*
 * Plain bean of two boolean flags, Wi-Fi enable and Bluetooth, both false until set. Gson maps it
 * by field name, so the field names are the JSON keys.
 */
package device.apps.emkioskconfig.entity;

/**
 * Wireless restrictions of the launcher.
 */
public class PlWifiBluetoothSetting {
    private boolean wifienablesetting;
    private boolean bluetoothsetting;

    public boolean isWifienablesetting() {
        return wifienablesetting;
    }

    public void setWifienablesetting(boolean wifienablesetting) {
        this.wifienablesetting = wifienablesetting;
    }

    public boolean isBluetoothsetting() {
        return bluetoothsetting;
    }

    public void setBluetoothsetting(boolean bluetoothsetting) {
        this.bluetoothsetting = bluetoothsetting;
    }
}
