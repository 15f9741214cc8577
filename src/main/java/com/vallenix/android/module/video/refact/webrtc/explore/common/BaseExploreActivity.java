/*
 * Sets up the shared screen of the explore live and replay rooms and switches it between landscape
 * and portrait. onCreate keeps the screen on, finds the video area and message views, asks for
 * landscape and, when the storage checks pass, calls the subclass's startVideo. enterLandscape and
 * enterPortrait store the orientation, request it from the system and resize the video area
 * through applyOrientation, which also passes the orientation to every listener in
 * orientationListeners. As a PlayerControl, resume means landscape, pause means portrait, and
 * getCurrentPosition returns the orientation. Errors go to a dialog whose only button finishes the
 * activity.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.common;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.refact.common.BrightnessPresenter;
import com.vallenix.android.module.video.refact.common.VolumePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.PortExploreMessageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrightnessOverlay;
import unnamed.IndexCallback;
import unnamed.PlayerControl;
import unnamed.StorageUtils;
import unnamed.StringUtils2;
import unnamed.ViewUtils;
import unnamed.VolumeController;

/**
 * Base of the explore live and replay screens: the video area on top, the portrait message list
 * and pinned top message below it. The subclass loads the episode in startVideo and builds its
 * bars in initPresenters; views that follow the orientation join orientationListeners.
 */
public abstract class BaseExploreActivity extends BaseActivity implements PlayerControl, PlayerPresenter.PlayerViewCallback {

    public Episode episode;
    protected Ticket ticket;
    public ConstraintLayout rootContainer;
    protected ConstraintLayout videoArea;
    protected PortExploreMessageView portExploreMessageView;
    protected View topMessageContainer;
    protected TextView portTopMessageView;
    /**
     * Each listener is told the new Configuration orientation constant every time applyOrientation
     * runs; subclasses add to this list.
     */
    protected List<IndexCallback> orientationListeners = new ArrayList<>();
    protected BrightnessOverlay brightnessView;
    protected BrightnessPresenter brightnessPresenter;
    protected VolumeController volumeView;
    protected VolumePresenter volumePresenter;
    /**
     * Starts as landscape, matching the orientation onCreate requests, and is read back through
     * getCurrentPosition.
     */
    protected int orientation = Configuration.ORIENTATION_LANDSCAPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootContainer = findViewById(R.id.root_container);
        videoArea = findViewById(R.id.video_area);
        portExploreMessageView = findViewById(R.id.port_explore_message_view);
        topMessageContainer = findViewById(R.id.top_message_container);
        portTopMessageView = findViewById(R.id.port_top_message);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // When a check fails, startVideo is not called and the error dialog that is shown ends the
        // screen through its button.
        if (canEnterRoom()) {
            startVideo();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.video_webrtc_explore_activity;
    }

    /** The storage checks of the room; a failure shows the error dialog, which finishes. */
    public boolean canEnterRoom() {
        if (!StorageUtils.isStorageAvailable()) {
            showErrorDialog("存储器异常", null);
            return false;
        }
        // The limit is 300 * 1024 * 1024 = 314,572,800, in the unit getAvailableStorage returns;
        // any lower value, zero included, stops entry.
        if (StorageUtils.getAvailableStorage() < 300 * 1024 * 1024) {
            showErrorDialog("剩余存储空间不足", null);
            return false;
        }
        return true;
    }

    public abstract void startVideo();

    /** Brightness and volume overlays, on the root container. */
    public void initPresenters() {
        // Each overlay and its presenter refer to each other, so the view gets its presenter right
        // after the presenter is built on it.
        brightnessView = new BrightnessOverlay(rootContainer);
        brightnessPresenter = new BrightnessPresenter(this, brightnessView);
        brightnessView.setPresenter(brightnessPresenter);
        volumeView = new VolumeController(rootContainer);
        volumePresenter = new VolumePresenter(this, volumeView);
        volumeView.setPresenter(volumePresenter);
    }

    /** Landscape gives the video the whole screen; portrait puts it 4:3 above the message list. */
    protected void applyOrientation(int orientation) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoArea.getLayoutParams();
        // MATCH_PARENT with an empty ratio removes the ratio set for portrait, so the video fills
        // the parent's height.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.dimensionRatio = "";
        } else {
            // Height 0 lets the constraint ratio size the area. Because "4:3" is width to height,
            // an area 1080 pixels wide becomes 810 pixels tall.
            params.height = 0;
            params.dimensionRatio = "4:3";
        }
        videoArea.setLayoutParams(params);
        // Listeners are called only after the video area's params have been replaced.
        for (IndexCallback listener : orientationListeners) {
            listener.onPositionChange(orientation);
        }
    }

    public void enterLandscape() {
        // The orientation is stored first, so getCurrentPosition reports landscape from this point
        // on.
        orientation = Configuration.ORIENTATION_LANDSCAPE;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        applyOrientation(orientation);
    }

    public void enterPortrait() {
        orientation = Configuration.ORIENTATION_PORTRAIT;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyOrientation(orientation);
    }

    public void showMessagePanel() {
        portExploreMessageView.setVisibility(View.VISIBLE);
    }

    public void hideMessagePanel() {
        portExploreMessageView.setVisibility(View.GONE);
    }

    @Override
    public int getCurrentPosition() {
        // Returns a Configuration orientation constant, not a play position.
        return orientation;
    }

    @Override
    public void resume() {
        // As a PlayerControl, resume switches to landscape and pause switches to portrait; neither
        // call touches playback here.
        enterLandscape();
    }

    @Override
    public void pause() {
        enterPortrait();
    }

    protected void showLoading() {
        getDialogManager().showLoading(this, "加载中...");
    }

    protected void hideLoading() {
        getDialogManager().dismissLoading();
    }

    protected void showError(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void onStart2() {
        // The loading dialog is shown in onStart2 and dismissed in onPause2.
        showLoading();
    }

    @Override
    public void onPause2() {
        hideLoading();
    }

    @Override
    public void showMessage(String error) {
        // The text becomes the dialog title, and closing the dialog finishes the screen.
        showErrorDialog(error, null);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onRetry() {
    }

    /** Not cancelable; its only button finishes the screen. An empty message is left out. */
    public void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title(title)
                .cancelable(false)
                .negativeText(null)
                .positiveText("确定")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                });
        // canEnterRoom passes a null message, so its dialogs show the title alone.
        if (StringUtils2.isNotEmpty(message)) {
            builder.message(message);
        }
        builder.build().show();
    }
}
