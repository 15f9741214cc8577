/*
 * Ties the smart-pen connection state to a lifecycle owner and reports it to one ConnectListener.
 * Connect and disconnect events from PenManager, the 10-second timer started by startConnect, and
 * setListener all lead to notifyConnectStatus. That method posts dispatchConnectStatus to the main
 * thread, which picks a single callback: onConnected when PenManager has a current pen, else
 * onSavedPenFound when PenRepository has a latest pen, else onDisconnected. startPair opens the
 * pairing screen with request code 5010 and watches for its result on the given FbActivity.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;

import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PenConnectController {
    private ConnectListener listener;
    private Disposable timeoutDisposable;
    private FbActivity.ActivityResultListener activityResultListener;

    /**
     * Both events cancel the pending timer first, so the timeout cannot report again after the pen
     * has already answered.
     */
    private BlueDelegateAdapter connectCallback = new BlueDelegateAdapter() {
        @Override
        public void didConnect(BluetoothDevice device, int i, int i1) {
            disposeTimeout();
            notifyConnectStatus();
        }

        @Override
        public void didDisconnect(BluetoothDevice device, int errorCode, int errorType) {
            disposeTimeout();
            notifyConnectStatus();
        }
    };

    /**
     * With startOnStarted, PenConnectionManager.start() runs now and again from onResume.
     * onPause stops it whatever the flag, and onDestroy unregisters the delegate through stopConnect.
     */
    public PenConnectController(LifecycleOwner lifecycleOwner, boolean startOnStarted) {
        // Registration happens before any listener is set, and notifyConnectStatus drops events
        // while listener is null.
        PenManager.getInstance().addDelegate(connectCallback);
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                if (startOnStarted) {
                    PenConnectionManager.getInstance().start();
                }
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                PenConnectionManager.getInstance().stop();
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                stopConnect();
            }
        });
        if (startOnStarted) {
            PenConnectionManager.getInstance().start();
        }
    }

    /**
     * The current status is posted at once, so a newly attached listener does not have to wait for
     * the next pen event.
     */
    public void setListener(ConnectListener listener) {
        this.listener = listener;
        notifyConnectStatus();
    }

    public void startPair(FbActivity fbActivity) {
        // The lambda is built once and kept, so later calls pass the same listener instance to
        // addActivityResultListener.
        if (activityResultListener == null) {
            activityResultListener = (requestCode, resultCode, data) -> {
                return onPairResult(fbActivity, requestCode, resultCode, data);
            };
        }
        fbActivity.addActivityResultListener(activityResultListener);
        Router.getInstance().open(fbActivity, "/smartpen/pair", 5010);
    }

    /**
     * Only a successful result for request code 5010 removes the listener and returns true to mark
     * it handled. Any other result leaves it registered and returns false.
     */
    private boolean onPairResult(FbActivity fbActivity, int requestCode, int resultCode, Intent data) {
        if (5010 == requestCode && Activity.RESULT_OK == resultCode) {
            fbActivity.removeActivityResultListener(activityResultListener);
            return true;
        }
        return false;
    }

    public void startConnect() {
        AppRuntime.getInstance().postOnMain(this::notifyConnectStart);
        // Cancelling first keeps only one timer alive, so a second call within 10 seconds restarts
        // the countdown.
        disposeTimeout();
        PenConnectionManager.getInstance().startScan();
        // report a failure if no connection event arrives within 10 seconds
        timeoutDisposable = Observable.just(1).delay(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeoutTick, this::onTimeoutError);
    }

    private void notifyConnectStart() {
        if (listener != null) {
            listener.onConnectStart();
        }
    }

    /**
     * The timer fired with no connection event, so the handle is cleared and the status is
     * reported again. The listener then gets onConnected, onSavedPenFound or onDisconnected,
     * followed by a short toast.
     */
    private void onTimeoutTick(Integer integer) throws Exception {
        timeoutDisposable = null;
        notifyConnectStatus();
        ToastUtils.showShort("连接失败请重试");
    }

    /**
     * An error only clears the handle, and nothing is reported.
     */
    private void onTimeoutError(Throwable throwable) throws Exception {
        timeoutDisposable = null;
    }

    /**
     * The lifecycle's onDestroy also runs this. Afterwards no pen events reach this controller and
     * no timeout can fire.
     */
    public void stopConnect() {
        PenManager.getInstance().removeDelegate(connectCallback);
        disposeTimeout();
    }

    private void disposeTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    private void notifyConnectStatus() {
        if (listener == null) {
            return;
        }
        AppRuntime.getInstance().postOnMain(this::dispatchConnectStatus);
    }

    private void dispatchConnectStatus() {
        // The listener is checked again because it can change between the post and the run.
        if (listener == null) {
            return;
        }
        if (PenManager.getInstance().getCurrentPen() != null) {
            listener.onConnected();
        } else if (PenRepository.findLatestPen() != null) {
            listener.onSavedPenFound();
        } else {
            listener.onDisconnected();
        }
    }

    public interface ConnectListener {
        default void onConnected() {
        }
        default void onSavedPenFound() {
        }
        default void onConnectStart() {
        }
        default void onDisconnected() {
        }
        default void onConnectFailed() {
        }
    }
}
