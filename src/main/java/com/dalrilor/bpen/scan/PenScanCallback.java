/*
 * Filters BLE scan results and reports accepted devices to the BlueDelegate. A device whose
 * address equals the configured one, ignoring case, sets matched and is reported even without a
 * pen name. Other devices are reported only when their name passes PenNameFilter.
 */
package com.dalrilor.bpen.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalrilor.bpen.common.PenNameFilter;
import com.dalrilor.bpen.common.TextUtil;
import com.dalrilor.bpen.delegate.BlueDelegate;

public class PenScanCallback implements BluetoothAdapter.LeScanCallback {
    BlueDelegate delegate;
    String deviceAddress;
    boolean matched = false;
    public PenScanCallback(Context context, BlueDelegate delegate){
        matched = false;
        this.delegate = delegate;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDelegate(BlueDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Clears matched, so the new target must be seen again.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        this.matched = false;
    }

    public boolean isMatched() {
        return matched;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();

        // An empty or unset target address skips the match and falls through to the name check.
        if(!TextUtil.isEmpty(deviceAddress) && deviceAddress.toUpperCase().equals(device.getAddress().toUpperCase())){
            matched = true;
        }else if(device.getName() == null || !PenNameFilter.isPenName(device.getName())){
            return;
        }

        delegate.didDiscoverWithPen(device, rssi);
    }
}
