/*
 * Gives the BlueDelegate callbacks listed here empty bodies, so a listener can extend this class
 * and override only the events it needs. PenManager's dispatcher extends it to pass events on, and
 * PenManager and PenScanner register their own subclasses with that dispatcher.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.PointData;

import java.util.List;

public abstract class BlueDelegateAdapter implements BlueDelegate {
    /**
     * In the shown code, scan timeout and scan failure are raised by PenScanner through
     * PenManager's dispatcher, which then forwards them to every registered adapter.
     */
    public void onScanTimeout() {

    }

    public void onScanFail(Throwable throwable) {

    }

    @Override
    public void didConnect(BluetoothDevice device, int i, int i1) {

    }

    @Override
    public void didConnectFail(BluetoothGatt gatt, int status, int newState) {

    }

    @Override
    public void didDisconnect(BluetoothDevice device, int i, int i1) {

    }

    @Override
    public void didDiscoverWithPen(BluetoothDevice device, int i) {

    }

    @Override
    public void notifyBatchPointData(List<PointData> list) {

    }

    @Override
    public void notifyBattery(int battery) {

    }

    @Override
    public void notifyBoundMobile(String s) {

    }

    @Override
    public void notifyContinueToUseFail() {

    }

    @Override
    public void notifyContinueToUseSuccess() {

    }

    @Override
    public void notifyDataSynchronizationMode(int i) {

    }

    @Override
    public void notifyFirmwareWithNewVersion(String s) {

    }

    @Override
    public void notifyModel(String s) {

    }

    @Override
    public void notifyRealTimePointData(List<PointData> list) {

    }

    @Override
    public void notifySyncComplete() {

    }

    @Override
    public void unsynchronizedDataWithPercentage(float v) {

    }
}
