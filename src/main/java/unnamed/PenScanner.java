/*
 * Runs one pen scan with a timeout. startScanWithTimeout registers a temporary connect listener
 * with PenManager, asks BiBiCommand to scan and starts an RxJava timer. The scan stops early when
 * a pen connects; when the timer fires instead, the dispatcher's scan-timeout event goes to the
 * delegates. stopScan removes the listener, stops the scan and cancels the timer.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalrilor.bpen.command.BiBiCommand;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class PenScanner implements DebugLogger {
    private Context context;
    Disposable scanSubscription;

    private BlueDelegateAdapter connectListener = new BlueDelegateAdapter() {
        @Override
        public void didConnect(BluetoothDevice bluetoothDevice, int i, int i1) {
            stopScan();
        }
    };

    public PenScanner(Context context) {
        this.context = context;
    }

    public void startScan() {
        startScanWithTimeout(20);
    }

    public void startScanWithTimeout(int seconds) {
        // Cancelling an earlier timer means only the newest timeout fires. Adding the listener
        // again has no effect because addDelegate skips duplicates.
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
        debug("startScan");
        PenManager.getInstance().addDelegate(connectListener);

        BiBiCommand.startScanWithQueue(context);
        // Emits once after the given number of seconds, observed on the main scheduler. An error
        // goes to the dispatcher as a scan failure.
        scanSubscription = Observable.just(1)
                .delay(seconds, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(this::onScanTimeout, PenScanner::onScanError);
    }

    private void onScanTimeout(Integer integer) throws Exception {
        stopScan();
        PenManager.getInstance().dispatcher.onScanTimeout();
    }

    private static void onScanError(Throwable throwable) throws Exception {
        PenManager.getInstance().dispatcher.onScanFail(throwable);
    }

    public void stopScan() {
        debug("stopScan");

        PenManager.getInstance().removeDelegate(connectListener);
        BiBiCommand.stopscan(context);
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
    }
}
