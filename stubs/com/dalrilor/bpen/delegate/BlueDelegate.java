// Stand-in for the bpen smart-pen SDK's BlueDelegate (pen events a host listens to), written from its callers.
package com.dalrilor.bpen.delegate;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.dalrilor.bpen.model.PointData;

import java.util.List;

public interface BlueDelegate {
    void didConnect(BluetoothDevice device, int i, int i1);

    void didConnectFail(BluetoothGatt gatt, int status, int newState);

    void didDisconnect(BluetoothDevice device, int i, int i1);

    void didDiscoverWithPen(BluetoothDevice device, int i);

    void notifyBatchPointData(List<PointData> list);

    void notifyBattery(int battery);

    void notifyBoundMobile(String s);

    void notifyContinueToUseFail();

    void notifyContinueToUseSuccess();

    void notifyDataSynchronizationMode(int i);

    void notifyFirmwareWithNewVersion(String s);

    void notifyModel(String s);

    void notifyRealTimePointData(List<PointData> list);

    void notifySyncComplete();

    void unsynchronizedDataWithPercentage(float v);
}
