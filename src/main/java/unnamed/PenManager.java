/*
 * Keeps one link, shared across the process, to the pen Bluetooth service, and tracks the pen that
 * is currently connected. connect binds BluetoothLEService; once it is bound, the service gets the
 * dispatcher. The dispatcher logs each pen event, filters point data and posts every callback
 * through postOnMain to the registered adapters. The constructor registers the manager's own
 * adapter, which keeps currentPen in step with connect, failure, disconnect, model and battery
 * events. The manager also disconnects on logout or when the current pen's record is removed.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dalrilor.bpen.binder.BiBiBinder;
import com.dalrilor.bpen.command.BiBiCommand;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.service.BluetoothLEService;
import com.vallenix.android.smartpen.manager.Pen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PenManager {
    /**
     * Created on the first getInstance call. The constructor registers listeners, so building the
     * instance has side effects.
     */
    private static PenManager instance;
    /**
     * Null when no pen is connected. It is replaced on each didConnect and cleared on connect
     * failure, on disconnect, or when its saved record is removed. PointDataConverter reads its
     * colour and thickness.
     */
    private Pen currentPen;
    /**
     * True between onServiceConnected and onServiceDisconnected; while it is true, connect returns
     * without binding.
     */
    private boolean serviceBound;
    /**
     * Package-visible so that PenScanner can raise scan timeout and scan failure on it directly.
     * The service is given this same object as its delegate.
     */
    BlueDelegateDispatcher dispatcher = new BlueDelegateDispatcher();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The binder is cast to BiBiBinder, so the bound service is expected to return that type.
        // From then on, the service reports pen events to dispatcher.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            BlueDelegateDispatcher.log("onServiceConnected");
            serviceBound = true;
            ((BiBiBinder) binder).getService().setblueDelegate(dispatcher);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            BlueDelegateDispatcher.log("onServiceDisconnected");
            // Clearing the flag lets a later connect call bind again. The loss is also recorded in
            // the remote error log.
            serviceBound = false;
            RemoteLogger.getInstance().logWithModule("error", "smartpen", null, "PenManager onServiceDisconnected");
        }
    };

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating a
     * manager.
     */
    public static PenManager getInstance() {
        if (null == instance) {
            synchronized (PenManager.class) {
                if (null == instance) {
                    instance = new PenManager();
                }
            }
        }
        return instance;
    }


    private PenManager() {
        //监听登出
        BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again here even though the filter registered below names
                // only user.logout.
                if ("user.logout".equals(intent.getAction())) {
                    BiBiCommand.disconnect(AppContext.getContext());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("user.logout");
        LocalBroadcast.getInstance(AppContext.getContext()).register(logoutReceiver, intentFilter);

        //监听笔删除
        PenRepository.getInstance().addListener(new PenRepository.PenChangeListener() {
            @Override
            public void onPenRemoved(String mac) {
                // Only the pen currently held is affected; removing any other saved pen leaves the
                // connection alone. currentPen is cleared right away instead of waiting for
                // didDisconnect.
                if (null != currentPen && currentPen.macAddress.equals(mac)) {
                    currentPen = null;
                    BiBiCommand.disconnect(AppContext.getContext());
                }
            }

            @Override
            public void onPenSaved(Pen pen) {
                // Matching uses Pen.equals, and only colour and thickness are copied, so the live
                // pen keeps its in-memory battery and model. When the saved pen is currentPen
                // itself, as after didConnect or notifyModel, this copies the fields onto
                // themselves.
                if (null != currentPen && currentPen.equals(pen)) {
                    currentPen.penColor = pen.penColor;
                    currentPen.penThickness = pen.penThickness;
                }
            }
        });

        //监听扫描, 连接等事件
        addDelegate(new BlueDelegateAdapter() {
            @Override
            public void didDiscoverWithPen(BluetoothDevice bluetoothDevice, int i) {
                super.didDiscoverWithPen(bluetoothDevice, i);
            }

            @Override
            public void didConnect(BluetoothDevice bluetoothDevice, int i, int i1) {
                // A pen seen for the first time gets a new record keyed by its MAC, while a known
                // pen keeps its stored settings. In both cases the connect time is stamped and the
                // record is saved, which also notifies PenRepository listeners, including this
                // manager's own onPenSaved.
                String mac = bluetoothDevice.getAddress();
                Pen pen = PenRepository.getInstance().getPen(mac);
                //没有保存过该笔
                if (null == pen) {
                    pen = new Pen();
                    pen.macAddress = mac;
                }
                currentPen = pen;
                currentPen.latestConnectTime = System.currentTimeMillis();
                PenRepository.getInstance().savePen(currentPen);
            }

            // After a failure or a disconnect there is no current pen. isConnectedTo then returns
            // false, and PointDataConverter falls back to black and normal thickness.
            @Override
            public void didConnectFail(BluetoothGatt gatt, int status, int newState) {
                currentPen = null;
            }

            @Override
            public void didDisconnect(BluetoothDevice bluetoothDevice, int i, int i1) {
                currentPen = null;
            }

            // The model is written to PenRepository, while the battery value below stays in memory
            // only.
            @Override
            public void notifyModel(String prductModel) {
                if (null != currentPen) {
                    currentPen.model = prductModel;
                    //保存笔信息
                    PenRepository.getInstance().savePen(currentPen);
                }
            }

            @Override
            public void notifyBattery(int p) {
                if (null != currentPen) {
                    currentPen.battery = p;
                }
            }

            @Override
            public void notifyContinueToUseSuccess() {
                super.notifyContinueToUseSuccess();
            }

            @Override
            public void notifyContinueToUseFail() {
                super.notifyContinueToUseFail();
            }

            @Override
            public void notifyFirmwareWithNewVersion(String s) {

            }
        });
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The delegate is attached later, in
     * onServiceConnected, not here.
     */
    public void connect(Context context) {
        if (serviceBound) {
            //already bound.
            return;
        }
        Intent intent = new Intent(context, BluetoothLEService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the service's callbacks, logs them, and for each one posts a task through
     * AppRuntime.postOnMain that loops over the registered delegates. The arguments are captured
     * by the posted lambda.
     */
    static class BlueDelegateDispatcher extends BlueDelegateAdapter {

        /**
         * Stamped on each didConnect; didDisconnect subtracts it to report how long the connection
         * lasted.
         */
        private long connectStartTime;

        /**
         * The contains check ignores duplicates, so an adapter registered twice is still called
         * once per event, and a single removeDelegate removes it.
         */
        public void addDelegate(BlueDelegateAdapter blueDelegateAdapter) {
            if (!delegates.contains(blueDelegateAdapter)) {
                delegates.add(blueDelegateAdapter);
            }
        }

        public void removeDelegate(BlueDelegateAdapter blueDelegateAdapter) {
            delegates.remove(blueDelegateAdapter);
        }

        /**
         * Each loop over a CopyOnWriteArrayList walks a snapshot. A delegate can therefore remove
         * itself during dispatch, as PenScanner's listener does through stopScan inside
         * didConnect, without breaking the loop.
         */
        List<BlueDelegateAdapter> delegates = new CopyOnWriteArrayList<>();

        static void log(String message) {
            Log.d(BlueDelegateDispatcher.class.getSimpleName(), message);
        }

        /**
         * Like the other overrides, this logs on the caller's thread, and the loop over delegates
         * runs inside the posted task.
         */
        @Override
        public void onScanTimeout() {
            log(String.format("scanTimeout"));
            AppRuntime.getInstance().postOnMain(this::dispatchScanTimeout);
        }

        private void dispatchScanTimeout() {
            for (BlueDelegateAdapter delegate : delegates) {
                delegate.onScanTimeout();
            }
        }

        @Override
        public void onScanFail(Throwable e) {
            log(String.format("scanFail"));
            AppRuntime.getInstance().postOnMain(() -> dispatchScanFail(e));
        }

        private void dispatchScanFail(Throwable e) {
            for (BlueDelegateAdapter delegate : delegates) {
                delegate.onScanFail(e);
            }
        }

        @Override
        public void didDiscoverWithPen(BluetoothDevice bluetoothDevice, int i) {
            log(String.format("didDiscoverWithPen name:%s address:%s rssi:%s", bluetoothDevice.getName(), bluetoothDevice.getAddress(), i));
            AppRuntime.getInstance().postOnMain(() -> dispatchDiscoverWithPen(bluetoothDevice, i));
        }

        private void dispatchDiscoverWithPen(BluetoothDevice bluetoothDevice, int i) {
            for (BlueDelegate delegate : delegates) {
                delegate.didDiscoverWithPen(bluetoothDevice, i);
            }
        }

        @Override
        public void didConnectFail(BluetoothGatt gatt, int status, int newState) {
            log(String.format("didConnectFail status:%s, newState:%s", status, newState));
            AppRuntime.getInstance().postOnMain(() -> dispatchConnectFail(gatt, status, newState));
        }

        private void dispatchConnectFail(BluetoothGatt gatt, int status, int newState) {
            for (BlueDelegate delegate : delegates) {
                delegate.didConnectFail(gatt, status, newState);
            }
        }

        @Override
        public void didConnect(BluetoothDevice bluetoothDevice, int i, int i1) {
            log(String.format("didConnect name:%s", bluetoothDevice.getName()));
            // The analytics event and the start time are recorded at once, before the posted task
            // reaches the delegates.
            EventPropertyBuilder.obtain().track("fb_smartpen_connect");
            connectStartTime = System.currentTimeMillis();
            AppRuntime.getInstance().postOnMain(() -> dispatchConnect(bluetoothDevice, i, i1));
        }

        private void dispatchConnect(BluetoothDevice bluetoothDevice, int i, int i1) {
            for (BlueDelegate delegate : delegates) {
                delegate.didConnect(bluetoothDevice, i, i1);
            }
        }

        @Override
        public void didDisconnect(BluetoothDevice bluetoothDevice, int i, int i1) {
            log(String.format("didDisconnect name:%s, i:%s, i1:%s", bluetoothDevice.getName(), i, i1));
            // The duration is rounded up to whole seconds. For example, a connection of 61200 ms
            // gives 61.2 after dividing by 1000.0, and Math.ceil reports 62.0.
            EventPropertyBuilder.obtain()
                    .put("connect_time", Math.ceil((System.currentTimeMillis() - connectStartTime) / 1000.0))
                    .track("fb_smartpen_disconnect");
            AppRuntime.getInstance().postOnMain(() -> dispatchDisconnect(bluetoothDevice, i, i1));
        }

        private void dispatchDisconnect(BluetoothDevice bluetoothDevice, int i, int i1) {
            for (BlueDelegate delegate : delegates) {
                delegate.didDisconnect(bluetoothDevice, i, i1);
            }
        }

        @Override
        public void notifyModel(String prductModel) {
            log(String.format("notifyModel %s", prductModel));
            AppRuntime.getInstance().postOnMain(() -> dispatchModel(prductModel));
        }

        private void dispatchModel(String prductModel) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyModel(prductModel);
            }
        }

        @Override
        public void notifyBattery(int p) {
            // Battery updates are the only event here that is forwarded without a log line.
            AppRuntime.getInstance().postOnMain(() -> dispatchBattery(p));
        }

        private void dispatchBattery(int p) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyBattery(p);
            }
        }

        @Override
        public void notifyFirmwareWithNewVersion(String firmwareVersionByServer) {
            log(String.format("notifyFirmwareWithNewVersion version:%s", firmwareVersionByServer));
            AppRuntime.getInstance().postOnMain(() -> dispatchFirmwareVersion(firmwareVersionByServer));
        }

        private void dispatchFirmwareVersion(String firmwareVersionByServer) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyFirmwareWithNewVersion(firmwareVersionByServer);
            }
        }

        @Override
        public void notifyBoundMobile(String mobile) {
            log(String.format("notifyBoundMobile mobile:%s", mobile));
            AppRuntime.getInstance().postOnMain(() -> dispatchBoundMobile(mobile));
        }

        private void dispatchBoundMobile(String mobile) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyBoundMobile(mobile);
            }
        }

        @Override
        public void notifyRealTimePointData(List<PointData> list) {
            // The size is logged before filtering. If every point is filtered out, nothing is
            // posted, so delegates never receive an empty list.
            log(String.format("notifyRealTimePointData size:%s", list.size()));
            List<PointData> validPoints = filterValidPoints(list);
            if (CollectionUtils2.isEmpty(validPoints)) {
                return;
            }
            AppRuntime.getInstance().postOnMain(() -> dispatchRealTimePointData(validPoints));
        }

        private void dispatchRealTimePointData(List<PointData> list) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyRealTimePointData(list);
            }
        }

        @Override
        public void notifyBatchPointData(List<PointData> list) {
            log(String.format("notifyBatchPointData size:%s", list.size()));
            List<PointData> validPoints = filterValidPoints(list);
            if (CollectionUtils2.isEmpty(validPoints)) {
                return;
            }
            AppRuntime.getInstance().postOnMain(() -> dispatchBatchPointData(validPoints));
        }

        private void dispatchBatchPointData(List<PointData> list) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyBatchPointData(list);
            }
        }

        /**
         * A point is dropped only when both its page id and its paper type are 0. Page 0 with
         * paper type 3 is kept, and so is page 12 with paper type 0. Delegates receive this new
         * list, not the one the service passed in.
         */
        private static List<PointData> filterValidPoints(List<PointData> list) {

            List<PointData> validPoints = new ArrayList<>();
            for (PointData point : list) {
                boolean isInvalid = point.getPage_id() == 0 && point.getPaper_type() == 0;
                if (isInvalid) {
                    continue;
                }
                validPoints.add(point);
            }
            return validPoints;

        }

        @Override
        public void unsynchronizedDataWithPercentage(float percentage) {
            // The log shows a whole percentage by truncation: 0.257 becomes 25.7, which logs as
            // 25. Delegates still receive the raw float.
            log(String.format("unsynchronizedDataWithPercentage percent:%s", (int) (100 * percentage)));
            AppRuntime.getInstance().postOnMain(() -> dispatchUnsynchronizedPercent(percentage));
        }

        private void dispatchUnsynchronizedPercent(float percentage) {
            for (BlueDelegate delegate : delegates) {
                delegate.unsynchronizedDataWithPercentage(percentage);
            }
        }

        @Override
        public void notifyDataSynchronizationMode(int i) {

            log(String.format("notifyDataSynchronizationMode"));
            AppRuntime.getInstance().postOnMain(() -> dispatchSyncMode(i));
        }

        private void dispatchSyncMode(int i) {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyDataSynchronizationMode(i);
            }
        }

        @Override
        public void notifySyncComplete() {
            log(String.format("notifySyncComplete"));
            AppRuntime.getInstance().postOnMain(() -> dispatchSyncComplete());
        }

        private void dispatchSyncComplete() {
            for (BlueDelegate delegate : delegates) {
                delegate.notifySyncComplete();
            }
        }

        @Override
        public void notifyContinueToUseSuccess() {
            log(String.format("notifyContinueToUseSuccess"));
            // Each success sends setsleeptime with 15 through BiBiCommand before the delegates are
            // told.
            BiBiCommand.setsleeptime(AppContext.getContext(), 15);
            AppRuntime.getInstance().postOnMain(() -> dispatchContinueToUseSuccess());
        }

        private void dispatchContinueToUseSuccess() {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyContinueToUseSuccess();
            }
        }

        @Override
        public void notifyContinueToUseFail() {
            log(String.format("notifyContinueToUseFail"));
            AppRuntime.getInstance().postOnMain(() -> dispatchContinueToUseFail());
        }

        private void dispatchContinueToUseFail() {
            for (BlueDelegate delegate : delegates) {
                delegate.notifyContinueToUseFail();
            }
        }

    }

    /**
     * 外部调用事件
     */
    public void addDelegate(BlueDelegateAdapter blueDelegate) {
        // Both methods forward to the dispatcher. PenScanner uses them to add and remove its
        // connect listener around each scan.
        dispatcher.addDelegate(blueDelegate);
    }

    public void removeDelegate(BlueDelegateAdapter blueDelegate) {
        dispatcher.removeDelegate(blueDelegate);
    }

    /**
     * Returns the live object, so any change a caller makes also changes what PointDataConverter
     * and the listeners above see.
     */
    public Pen getCurrentPen() {
        return currentPen;
    }

    /**
     * Compares with String.equals, so the match is case-sensitive. With no current pen, the result
     * is false for any address.
     */
    public boolean isConnectedTo(String macAddress) {
        if (null == currentPen) {
            return false;
        }
        return currentPen.macAddress.equals(macAddress);
    }


}
