/*
 * A menu overlay inflated to fill its parent, holding brightness and volume seek bars and a
 * complaint area. bindPresenters must run before onAction or any touch, because the listeners call
 * the presenters and the complaint callback directly. onAction shows the menu and takes over both
 * presenters, saving their previous view and listener; hideMenu, reached by a tap outside the menu
 * area or a non-landscape position, hides it and hands them back. The volume bar uses 20 progress
 * steps per volume unit.
 */
package com.vallenix.android.module.video.refact.common;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BrightnessContract;
import unnamed.IndexCallback;
import unnamed.VideoActionCallbacks;
import unnamed.VolumeChangeCallbacks;
import unnamed.ViewUtils;

public class TopBarMoreMenuView implements BrightnessContract.ProgressView, IndexCallback, VideoActionCallbacks.ActionCallback2, VolumeChangeCallbacks.Listener {
    private ViewGroup parent;
    private ViewGroup menuView;
    /**
     * 调整亮度
     */
    @BindView(R.id.menu_brightness_seek_bar)
    SeekBar brightnessBar;

    /**
     * 增减音量
     */
    @BindView(R.id.menu_volume_seek_bar)
    SeekBar volumeSeekBar;

    @BindView(R.id.menu_area)
    ViewGroup menuArea;

    /**
     * 错误报告区域
     */
    @BindView(R.id.menu_complain_area)
    protected View complainArea;

    /**
     * 调整亮度的 presenter，菜单显示时把它的 view 设置为自己，隐藏时恢复原来的 view。
     */
    private BrightnessContract.Presenter brightnessPresenter;
    /**
     * 调整音量的 presenter
     */
    private VolumePresenter volumePresenter;

    /**
     * 缓存调整亮度之前使用的视图
     */
    private BrightnessContract.ProgressView previousBrightnessView;
    private boolean hasSavedBrightness = false;
    /**
     * 缓存调整音量变化监听器
     */
    private VolumeChangeCallbacks.Listener previousVolumeListener;
    private boolean hasSavedVolume = false;

    private VideoActionCallbacks.ComplainCallback complainListener;

    public TopBarMoreMenuView(ViewGroup parent) {
        this.parent = parent;
        menuView = (ViewGroup) ViewUtils.inflateView(parent, R.layout.video_top_bar_external_menu_view, false);
        ViewUtils.addViewMatchParent(parent, menuView);
        ButterKnife.bind(this, menuView);
        // A tap anywhere on the overlay outside the menu area closes the menu.
        menuView.setOnClickListener(this::onRootClick);

        // The menu area's own click listener consumes taps inside it, so they do not reach the
        // root listener and close the menu.
        menuArea.setOnClickListener(TopBarMoreMenuView::onMenuAreaClick);
        complainArea.setOnClickListener(this::onComplainClick);

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change brightness, so setProgress calls coming from the
                // presenter do not feed back; the move is saved but not forced, so steps of 15 or
                // less are skipped during the drag.
                if (fromUser) {
                    brightnessPresenter.setBrightness(progress, true, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final position is forced and saved, so a last small move still
                // reaches the window.
                brightnessPresenter.setBrightness(seekBar.getProgress(), true, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 150 divided by 20 gives volume 7; mode 0 writes it to the
                // system stream. Progress changes not made by the user are ignored.
                int volumeProgress = progress / 20;
                if (fromUser) {
                    volumePresenter.setVolume(volumeProgress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int volumeProgress = seekBar.getProgress() / 20;
                volumePresenter.setVolume(volumeProgress, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void onRootClick(View v) {
        hideMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMenuAreaClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onComplainClick(View v) {
        complainListener.complain();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void bindPresenters(VideoActionCallbacks.ComplainCallback complainListener,
                               BrightnessPresenter brightnessPresenter,
                               VolumePresenter volumePresenter) {
        this.complainListener = complainListener;
        this.brightnessPresenter = brightnessPresenter;
        this.volumePresenter = volumePresenter;
    }

    @Override
    public void onAction() {
        // The flags let hideMenu know whether there is anything to restore; a hide before any show
        // would otherwise pass a null view and listener back to the presenters.
        hasSavedBrightness = true;
        previousBrightnessView = brightnessPresenter.getView();
        // setView and setListener each push the current values to this menu at once, so both bars
        // open at the right position.
        brightnessPresenter.setView(this);

        hasSavedVolume = true;
        previousVolumeListener = volumePresenter.getListener();
        volumePresenter.setListener(this);

        menuView.setVisibility(View.VISIBLE);
        parent.setVisibility(View.VISIBLE);
    }

    public void hideMenu() {
        menuView.setVisibility(View.GONE);
        parent.setVisibility(View.GONE);

        // Restoring through setView and setListener also refreshes the previous view and listener
        // with the values changed while the menu was open.
        if (hasSavedBrightness) {
            brightnessPresenter.setView(previousBrightnessView);
            hasSavedBrightness = false;
        }
        if (hasSavedVolume) {
            volumePresenter.setListener(previousVolumeListener);
            hasSavedVolume = false;
        }
    }

    @Override
    public void setProgress(int progress, int max) {
        // The max is set before the progress, because SeekBar clamps progress to its current max.
        brightnessBar.setMax(max);
        brightnessBar.setProgress(progress);
    }



    @Override
    public void onPositionChange(int position) {
        // Leaving landscape closes the menu and returns the presenters to their previous view and
        // listener.
        if (!ViewUtils.isLandscapeOrientation(position)) {
            hideMenu();
        }
    }

    @Override
    public void onChange(int min, int max, int current) {
        // setMin exists only from API 26; on older versions the bar keeps its default minimum of
        // 0. Example: max 15 gives a bar max of 300, and current 7 sits at 140.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            volumeSeekBar.setMin(min * 20);
        }
        volumeSeekBar.setMax(max * 20);
        volumeSeekBar.setProgress(current * 20);
    }
}
