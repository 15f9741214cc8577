/*
 * Walks an activity through the checks a smart pen needs, one after another: BLE support, runtime
 * permissions, Bluetooth switched on, and a location provider enabled. Each step starts only after
 * the previous one passes. The caller's ValueConsumer gets true once every check passes, or false
 * when the user exits or a step fails. The later steps and the location-settings classes read that
 * callback back through the static getters. Calling enable again, as LocationSettingsObserver
 * does, restarts the chain from the BLE check.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Consumer;

public class BluetoothEnabler {

    /**
     * Replaced on every enable call. ensureBluetoothEnabled, ensureLocationEnabled and the
     * location-settings classes report the final result through it, so the most recent caller of
     * enable gets whichever result comes next.
     */
    private ValueConsumer<Boolean> resultCallback;
    private FbActivity activity;
    private PermissionRequester permissionRequester;

    /**
     * These static getters let LocationSettingsAction and LocationSettingsObserver reach the
     * private fields from their own files.
     */
    public static ValueConsumer<Boolean> getResultCallback(BluetoothEnabler enabler) {
        return enabler.resultCallback;
    }

    public static FbActivity getActivity(BluetoothEnabler enabler) {
        return enabler.activity;
    }

    public BluetoothEnabler(FbActivity activity) {
        this.activity = activity;
        this.permissionRequester = new PermissionRequester(activity);
    }

    /**
     * On a phone without BLE, a dialog says so, and the callback gets false only when that dialog
     * is cancelled. Otherwise control goes to the permission request, whose answer is handled by
     * onPermissionResult.
     */
    public void enable(final ValueConsumer<Boolean> callback) {
        this.resultCallback = callback;

        if (! hasBluetoothLe()) { //判断是否有BLE功能
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("手机不支持BLE，请升级你的手机")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onCancel() {
                            callback.accept(false);
                        }
                    })
                    .negativeText("").build().show();
            return;
        }
        requestPermissions(granted -> onPermissionResult(callback, granted));
    }

    /**
     * Here callback is the same object that enable stored in resultCallback. So although
     * ensureBluetoothEnabled reports through the field, it reaches the same caller.
     */
    private void onPermissionResult(ValueConsumer<Boolean> callback, Boolean granted) {
        if (granted) {
            ensureBluetoothEnabled();
        } else {
            callback.accept(false);
        }
    }

    private boolean hasBluetoothLe() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * The location permission is requested together with the two Bluetooth permissions. Its
     * provider is checked separately later, in ensureLocationEnabled.
     */
    private void requestPermissions(final ValueConsumer<Boolean> callback) {
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // 保存处理器自身的引用，以便拒绝后重新申请时复用
        final AtomicReference<Consumer<Boolean>> ref = new AtomicReference<>();
        // The handler is stored in ref before subscribing so that the retry button in
        // onPermissionsResult can subscribe this same handler again. Each denied retry shows the
        // dialog once more, until the user grants the permissions or taps exit.
        Consumer<Boolean> grantHandler = granted -> onPermissionsResult(callback, permissions, ref, granted);
        ref.set(grantHandler);
        permissionRequester.requestPermissions(permissions)
                .subscribe(grantHandler);

    }

    /**
     * A denial shows a dialog that cannot be cancelled, so the user must choose retry or exit.
     * Retry requests the same permissions again and sends the answer back into this method through
     * ref.
     */
    private void onPermissionsResult(ValueConsumer<Boolean> callback, String[] permissions, AtomicReference<Consumer<Boolean>> ref, Boolean granted) throws Exception {

        if (granted) {
            callback.accept(true);
        } else {
            //无权限，弹框提示权限
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("智能笔需要蓝牙和位置权限才能工作")
                    .positiveText("申请权限")
                    .negativeText("退出")
                    .cancelable(false)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            //申请权限
                            permissionRequester.requestPermissions(permissions)
                                    .subscribe(ref.get());
                        }

                        @Override
                        public void onNegative() {
                            //退出
                            callback.accept(false);
                        }
                    })
                    .build().show();

        }
    }

    /**
     * If Bluetooth is already on, the flow goes straight to the location check. Otherwise the user
     * is asked to turn it on. If adapter.enable() returns false, the failure is sent to the remote
     * log and the flow ends with false.
     */
    private void ensureBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (! adapter.isEnabled()) {
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("智能笔需要开启蓝牙")
                    .positiveText("开启")
                    .negativeText("退出")
                    .cancelable(false)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            // A true return from enable() counts as success, and the flow moves on
                            // to the location check right away.
                            if (adapter.enable()) {
                                ensureLocationEnabled();
                            } else {
                                RemoteLogger.getInstance().log("error",
                                        "smartpen",
                                        null,
                                        String.format("open bluetooth fail"));
                                getResultCallback(BluetoothEnabler.this).accept(false);
                            }

                        }

                        @Override
                        public void onNegative() {
                            //退出
                            getResultCallback(BluetoothEnabler.this).accept(false);
                        }
                    })
                    .build().show();
        } else {
            ensureLocationEnabled();
        }

    }

    /**
     * Either the network provider or the GPS provider being on is enough to finish with true. When
     * both are off, LocationSettingsAction handles the dialog buttons and can restart the whole
     * chain after the user visits the settings.
     */
    private void ensureLocationEnabled() {
        //位置是否开启
        LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (network || gps) {
            // 位置已开启
            resultCallback.accept(true);
        } else {
            // 位置未开启
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("智能笔需要开启位置")
                    .positiveText("开启")
                    .negativeText("退出")
                    .cancelable(false)
                    .listener(new LocationSettingsAction(this))
                    .build().show();
        }

    }
}
