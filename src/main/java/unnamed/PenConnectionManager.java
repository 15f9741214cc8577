/*
 * Keeps the app connected to the most recently used pen by scanning only when no pen is connected
 * and one is remembered. start connects PenManager, registers penListener and runs refreshState.
 * Scan timeouts and disconnects run refreshState again, a connect stops scanning, and a discovered
 * device whose address matches the remembered pen is connected with BiBiCommand. A scan failure
 * calls stop, which unregisters the listener until start is called again.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalrilor.bpen.command.BiBiCommand;
import com.vallenix.android.smartpen.manager.Pen;

import java.util.concurrent.atomic.AtomicBoolean;

public class PenConnectionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PenConnectionManager instance;

    private Context context;

    private PenScanner connector;

    private BlueDelegateAdapter penListener;

    private AtomicBoolean started = new AtomicBoolean();

    private PenConnectionManager(Context context) {
        this.context = context;
        this.connector = new PenScanner(context);
        penListener = new BlueDelegateAdapter() {

            @Override
            public void onScanTimeout() {
                refreshState();
            }

            @Override
            public void onScanFail(Throwable exception) {
                super.onScanFail(exception);
                stop();
            }

            @Override
            public void didDisconnect(BluetoothDevice device, int status, int uniqueFailCode) {
                refreshState();
            }

            @Override
            public void didConnect(BluetoothDevice device, int status, int bleSupportCode) {
                connector.stopScan();
            }

            @Override
            public void didDiscoverWithPen(BluetoothDevice device, int rssi) {
                Pen pen = PenRepository.findLatestPen();
                if (pen == null) {
                    return;
                }
                if (pen.macAddress.equals(device.getAddress())) {
                    BiBiCommand.connect(context, pen.macAddress);
                }

            }
        };
    }

    public static PenConnectionManager getInstance() {
        if (instance == null) {
            synchronized (PenConnectionManager.class) {
                if (instance == null) {
                    instance = new PenConnectionManager(AppContext.get());
                }
            }
        }
        return instance;
    }

    /**
     * start and stop are synchronized and flip started, so repeated calls do nothing and the
     * delegate is added or removed only once per transition.
     */
    public synchronized void start() {
        if (started.get()) {
            return;
        }
        started.set(true);

        PenManager.getInstance().connect(context);
        PenManager.getInstance().addDelegate(penListener);
        refreshState();
    }

    public synchronized void stop() {
        if (!started.get()) {
            return;
        }
        started.set(false);
        PenManager.getInstance().removeDelegate(penListener);
        connector.stopScan();
    }

    public void startScan() {
        BiBiCommand.startScanWithQueue(context);
    }


    /**
     * With a pen connected, scanning stops. With no pen connected and none remembered, scanning
     * also stops, since there is nothing to look for. Otherwise a scan starts so
     * didDiscoverWithPen can match the remembered pen.
     */
    private void refreshState() {
        if (PenManager.getInstance().getCurrentPen() != null) {
            connector.stopScan();
        } else {
            if (PenRepository.findLatestPen() == null) {
                connector.stopScan();
                return;
            }
            connector.startScan();
        }
    }
}
