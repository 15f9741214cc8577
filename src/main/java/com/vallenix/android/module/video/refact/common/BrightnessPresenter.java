/*
 * Keeps the activity window brightness and a progress view in step on a 0–255 scale. Construction
 * and every ON_RESUME reread the system setting: with auto brightness on, the value is shown as
 * 127, otherwise the window's own brightness is read. setBrightness applies a value to the window
 * only when it moves by more than 15 or is forced, and records negative values as 127.
 * setAutoBrightness either restores a saved manual value or clears it, and setView redirects
 * progress updates to another view.
 */
package com.vallenix.android.module.video.refact.common;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.common.activity.FbActivity;

import unnamed.BrightnessContract;
import unnamed.BrightnessHelper;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import com.blankj.utilcode.util.BrightnessUtils;

public class BrightnessPresenter implements BrightnessContract.Presenter, LifecycleObserver {
    private FbActivity activity;
    /**
     * 是否自动调节亮度
     */
    private boolean autoBrightness = false;
    /**
     * 手动调节后保存的亮度（值为 [0,255]）
     */
    private int savedBrightness = -1;
    /**
     * 当前的亮度
     * <p>
     * 枚举值为：
     * <ul>
     *     <li>[0, 255]: 当前的 window 亮度</li>
     *     <li>自动调节默认值: 127 </li>
     * </ul>
     */
    private int currentBrightness = -1;
    private BrightnessContract.ProgressView view;

    public BrightnessPresenter(FbActivity activity,
                               BrightnessContract.ProgressView view) {
        this.activity = activity;
        this.view = view;
        activity.getLifecycle().addObserver(this);
        // The view must already be non-null here, since applyInitialBrightness calls setProgress
        // on it immediately.
        applyInitialBrightness();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        applyInitialBrightness();
    }

    public void setAutoBrightness(boolean auto) {
        if (!auto) {
            BrightnessHelper.setWindowBrightness(activity, -1);
        } else {
            // Restores only when auto mode was on at the last check, is still on, and a manual
            // value was saved; for example savedBrightness 200 is reapplied with forceSet,
            // otherwise -1 is applied and the saved value dropped.
            if (autoBrightness && BrightnessUtils.isAutoBrightnessEnabled() && savedBrightness >= 0) {
                // 仍为自动亮度且有保存的亮度时，恢复保存的亮度
                setBrightness(savedBrightness, false, true);
            } else {
                // 否则清除保存的亮度
                savedBrightness = -1;
                setBrightness(-1, false, true);
            }
            autoBrightness = BrightnessUtils.isAutoBrightnessEnabled();
        }
    }

    @Override
    public void setView(BrightnessContract.ProgressView view) {
        this.view = view;
        view.setProgress(currentBrightness, 255);
    }

    @Override
    public BrightnessContract.ProgressView getView() {
        return view;
    }

    public int getBrightness() {
        return currentBrightness;
    }

    @Override
    public void setBrightness(int brightness, boolean save, boolean forceSet) {
        // 变化超过 15 或强制设置时才修改亮度
        if (Math.abs(brightness - currentBrightness) > 15 || forceSet) {
            // Example: with currentBrightness 100, a request of 110 differs by 10 and is ignored
            // unless forced, while 120 differs by 20 and is applied.
            BrightnessHelper.setWindowBrightness(activity, brightness);
            // A negative request is passed to the window as is but stored as 127, so
            // currentBrightness stays within 0–255.
            if (brightness < 0) {
                currentBrightness = 127;
            } else {
                currentBrightness = brightness;
            }
            if (save) {
                savedBrightness = currentBrightness;
            }
        }
        // With save false the view receives the requested value even when the window was left
        // unchanged; calls with save true, such as the menu's seek bar, do not update the view.
        if (!save) {
            view.setProgress(brightness < 0 ? 127 : brightness, 255);
        }
    }

    private void applyInitialBrightness() {
        autoBrightness = BrightnessUtils.isAutoBrightnessEnabled();
        if (autoBrightness) {
            currentBrightness = 127;
        } else {
            currentBrightness = BrightnessUtils.getWindowBrightness(activity.getWindow());
        }
        view.setProgress(currentBrightness, 255);
    }
}
