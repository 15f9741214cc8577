/*
 * Shows coin-reward tips one at a time as a floating panel over the top activity's window, each
 * for 3 seconds. Callers only call enqueue; it adds to pendingTips and, when nothing is showing,
 * posts showTip to the main thread. When a tip's timer ends, its view is removed and the head of
 * the queue is shown next. currentTip marks that a tip is showing or scheduled, and the manager
 * registers on the activity's lifecycle so a pause removes the view and drops the whole queue.
 */
package com.vallenix.android.module.pay.coin;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.business.pay.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.AppRuntime;
import io.reactivex.disposables.Disposable;
import unnamed.EventTracker;
import unnamed.LabelValueItem;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.StringUtils2;

public class CoinTipManager implements LifecycleObserver {
    private WindowManager windowManager;
    /**
     * Copy-on-write list so enqueue can add from any thread while the main thread reads and
     * removes entries.
     */
    private List<LabelValueItem> pendingTips = new CopyOnWriteArrayList<>();
    private LabelValueItem currentTip;
    private View tipView;
    private Disposable dismissTimer;
    /**
     * Single shared instance, created lazily with a double-checked lock in getInstance.
     */
    private static CoinTipManager instance;

    private CoinTipManager() {
    }

    public static CoinTipManager getInstance() {
        if (instance == null) {
            synchronized (CoinTipManager.class) {
                if (instance == null) {
                    instance = new CoinTipManager();
                }
            }
        }
        return instance;
    }

    /**
     * A tip that arrives while another is showing only joins the queue; the dismiss callback of
     * the showing tip picks it up later.
     */
    public synchronized void enqueue(LabelValueItem coin) {
        pendingTips.add(coin);
        if (currentTip != null) {
            return;
        }
        currentTip = coin;

        Observable.just(1)
                .observeOn(MainScheduler.mainThread())
                .subscribe(integer -> showTip(coin));
    }

    private void showTip(LabelValueItem coin) {
        // A null tip, an empty text or a non-positive coin count is dropped, and the next queued
        // tip is tried right away.
        if (coin == null || StringUtils2.isEmpty((CharSequence) coin.value) || coin.style <= 0) {
            pendingTips.remove(coin);
            currentTip = null;
            if (pendingTips.size() > 0) {
                showTip(pendingTips.get(0));
            }
            return;
        }

        Context context = AppRuntime.getInstance().getApplication();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        Activity currentActivity = AppContext.getTopActivity();
        // Without a top FragmentActivity there is no window token or lifecycle to attach to, so
        // all queued tips are discarded.
        if (currentActivity == null || !(currentActivity instanceof FragmentActivity)) {
            currentTip = null;
            pendingTips.clear();
            return;
        }
        // The activity window's token ties the panel window to that activity, and the lifecycle
        // observer lets ON_PAUSE trigger clearTip.
        params.token = currentActivity.getWindow().getDecorView().getWindowToken();
        ((FragmentActivity) currentActivity).getLifecycle().addObserver(this);

        currentTip = coin;
        tipView = LayoutInflater.from(context).inflate(R.layout.pay_coin_get_tip, null);
        tipView.setBackgroundResource(android.R.color.transparent);
        ((TextView) tipView.findViewById(R.id.coin_get_title)).setText(coin.value);
        ((TextView) tipView.findViewById(R.id.coin_get_count)).setText(String.format("+%s粉币", coin.style));
        windowManager.addView(tipView, params);

        // After 3000 ms on the main thread, the shown tip is removed from both the queue and the
        // window, then the new queue head, if any, is shown.
        dismissTimer = Observable.just(1).delay(3000, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.mainThread())
                .subscribe(integer -> {
                    dismissTimer = null;
                    pendingTips.remove(currentTip);
                    windowManager.removeView(tipView);
                    currentTip = null;
                    tipView = null;
                    if (pendingTips.size() > 0) {
                        showTip(pendingTips.get(0));
                    }
                });

        EventTracker.logEvent(40011400, "eventname", currentTip.label);
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private void clearTip() {
        if (dismissTimer != null) {
            dismissTimer.dispose();
        }
        if (windowManager != null && tipView != null) {
            windowManager.removeView(tipView);
        }
        pendingTips.clear();
        tipView = null;
        windowManager = null;
        currentTip = null;
    }
}
