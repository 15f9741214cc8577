/*
 * Base activity for the WebRTC classroom screen. onCreate makes the window full-screen, keeps the
 * screen on, forces landscape and, on Android P and later, keeps content out of the display
 * cutout. Only when storage checks pass does it hand off to the subclass's setupEngine. Layout is
 * driven by the orientation field. In multi-window mode resume() and pause() set that field
 * directly; otherwise they ask the system to rotate and onConfigurationChanged copies the new
 * orientation. Each applyOrientation relays out the video area and side or bottom pane, then
 * notifies every registered observer. Errors appear in a dialog that cannot be cancelled and whose
 * only button finishes the activity.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.note.KeTangNoteView;
import com.vallenix.android.module.video.refact.common.BrightnessPresenter;
import com.vallenix.android.module.video.refact.common.VolumePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BrightnessOverlay;
import unnamed.DisplayUtils;
import unnamed.IndexCallback;
import unnamed.PlayerControl;
import unnamed.ScreenSize;
import unnamed.StorageUtils;
import unnamed.StringUtils2;
import unnamed.ViewUtils;
import unnamed.VolumeController;

public abstract class BaseWebRTCActivity extends BaseActivity implements PlayerControl, PlayerPresenter.PlayerViewCallback {

    // 屏幕高宽比 -> 横屏时右侧区域占屏幕宽度的比例
    static Map<Float, Float> aspectScales = new HashMap<Float, Float>() {
        {
            put(0.65f, 0.3f);
            put(0.56f, 0.26f);
            put(0.5f, 0.3f);
        }
    };
    public Episode episode;
    public VolumeController volumeController;
    @BindView(R.id.root_container)
    public ConstraintLayout rootContainer;
    @BindView(R.id.video_area)
    protected ConstraintLayout videoArea;
    @BindView(R.id.video_question_container)
    protected LinearLayout questionContainer;
    @BindView(R.id.land_right_area)
    protected ViewGroup landRightArea;
    @BindView(R.id.land_chat_area)
    protected ViewGroup landChatArea;
    @BindView(R.id.port_bottom_area)
    protected ViewGroup portBottomArea;
    @BindView(R.id.ketang_pdf_view)
    protected KeTangNoteView keTangNoteView;
    @BindView(R.id.loading_dialog_background)
    protected View loadingDialogBackground;
    @BindView(R.id.loading_dialog_group)
    protected Group loadingDialogGroup;
    /**
     * Notified in list order on each applyOrientation, after the relayout is done.
     */
    protected List<IndexCallback> observers = new ArrayList<>();
    protected Ticket ticket;
    public BrightnessOverlay brightnessController;
    protected BrightnessPresenter brightnessPresenter;
    protected View overlayView;
    protected VolumePresenter volumePresenter;
    /**
     * Starts as landscape to match the orientation requested in onCreate.
     */
    protected int orientation = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Read on every landscape layout; a change takes effect on the next relayout.
     */
    protected boolean hideRightArea;
    /**
     * Kept so that relayout after a rotation reuses the last point; it stays null until
     * updateTouchPoint is called.
     */
    protected PointF lastTouchPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 不使用刘海和挖孔区域
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(params);
        }

        // When a check fails, the engine is never set up and the error dialog's button closes the
        // activity.
        if (checkStorageReady()) {
            setupEngine();
        }
    }

    /**
     * 检查存储情况
     */
    protected boolean checkStorageReady() {
        if (!StorageUtils.isStorageAvailable()) {
            showErrorDialog("存储器异常", null);
            return false;
        }
        // The threshold is 300 × 1024 × 1024 = 314572800, which still fits in an int.
        if (StorageUtils.getAvailableStorage() < 300 * 1024 * 1024) {
            showErrorDialog("剩余存储空间不足", null);
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.video_webrtc_activity;
    }

    protected abstract void setupEngine();

    protected abstract BaseEngine createEngine();

    private void onLoadingBackgroundClick(View view) {
        // Tapping the loading backdrop hides the loading group through onPause2.
        onPause2();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Must run after views are bound, since it uses rootContainer and loadingDialogBackground;
     * each controller and presenter are linked both ways.
     */
    protected void initControllers() {
        loadingDialogBackground.setOnClickListener(this::onLoadingBackgroundClick);

        brightnessController = new BrightnessOverlay(rootContainer);
        brightnessPresenter = new BrightnessPresenter(this, brightnessController);
        brightnessController.setPresenter(brightnessPresenter);

        volumeController = new VolumeController(rootContainer);
        volumePresenter = new VolumePresenter(this, volumeController);
        volumeController.setPresenter(volumePresenter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check covers focus changes that arrive before initControllers has run.
        if (brightnessPresenter != null) {
            brightnessPresenter.setAutoBrightness(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean inMultiWindowMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
        // 多窗口模式下保持当前方向，不跟随系统配置
        if (!inMultiWindowMode) {
            orientation = newConfig.orientation;
        }
        // The layout is reapplied even in multi-window mode, using the orientation that was kept.
        applyOrientation(orientation);
    }

    protected void applyOrientation(int orientation) {
        // The relayout comes first, so observers see the new pane sizes.
        relayout(orientation);

        for (IndexCallback observer : observers) {
            observer.onPositionChange(orientation);
        }
    }

    public void relayout(int orientation) {
        layoutVideoArea(orientation, overlayView, lastTouchPoint);
    }

    public void updateTouchPoint(PointF point) {
        // The point is stored before laying out, so later relayouts reuse it.
        lastTouchPoint = point;
        layoutVideoArea(orientation, overlayView, point);
    }

    private void layoutVideoArea(int orientation, View overlay, PointF point) {
        ScreenSize size = DisplayUtils.getScreenSize(getWindowManager());
        int screenWidth = size.getWidth();
        int screenHeight = size.getHeight();
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            // Visibility is set first because the width below is computed only when the right area
            // is visible.
            landRightArea.setVisibility(hideRightArea ? View.GONE : View.VISIBLE);
            int rightAreaWidth = ViewUtils.isVisible(landRightArea) ? computeRightAreaWidth(size) : 0;
            portBottomArea.setVisibility(View.GONE);
            ViewUtils.setSize(landRightArea, rightAreaWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) videoArea.getLayoutParams();
            // Width 0 lets the constraints size the video area, and the cleared ratio lets it fill
            // the height.
            videoParams.width = 0;
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.dimensionRatio = "";
            videoArea.setLayoutParams(videoParams);
            // A null point or one with x ≤ 0 leaves the overlay size unchanged.
            if (point != null && point.x > 0) {
                // Outside multi-window the longer side is taken as the width; in multi-window the
                // reported size is used as is.
                if (!isMultiWindow()) {
                    int max = Math.max(screenWidth, screenHeight);
                    int min = Math.min(screenWidth, screenHeight);
                    screenWidth = max;
                    screenHeight = min;
                }
                // The available box is the screen minus the right area; on 2340×1080 with a
                // 702-pixel right area it is 1638×1080, and the overlay gets
                // ImageUtils.scaleToFit's result for that box and the point.
                Point videoSize = ImageUtils.scaleToFit(new Point(screenWidth - rightAreaWidth, screenHeight), new Point((int) point.x, (int) point.y));
                ViewUtils.setSize(overlay, videoSize.x, videoSize.y);
            }
        } else {
            portBottomArea.setVisibility(View.VISIBLE);
            landRightArea.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) videoArea.getLayoutParams();
            videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoParams.height = 0;
            // In portrait the height is derived from a fixed 4:3 ratio.
            videoParams.dimensionRatio = "4:3";
            videoArea.setLayoutParams(videoParams);
            if (point != null && point.x > 0) {
                if (!isMultiWindow()) {
                    // The shorter side becomes the width, so on a 1080×2340 screen the box is
                    // 1080×810.
                    screenWidth = Math.min(screenWidth, screenHeight);
                }
                Point videoSize = ImageUtils.scaleToFit(new Point(screenWidth, screenWidth * 3 / 4), new Point((int) point.x, (int) point.y));
                ViewUtils.setSize(overlay, videoSize.x, videoSize.y);
            }
        }
    }

    private int computeRightAreaWidth(ScreenSize size) {
        // Example: 1080/2340 ≈ 0.4615 is nearest to key 0.5 (difference ≈ 0.038), so the scale is
        // 0.3 and the width is 702. If no key is within 1, the scale stays 1 and the area takes
        // the full width.
        float wrh = ((float) size.getHeight()) / ((float) size.getWidth());
        float scale = 1f, min = 1f;
        for (float k : aspectScales.keySet()) {
            float diff = wrh - k;
            // Strict less-than keeps the first of two equally close keys, and which one comes
            // first depends on HashMap iteration order.
            if (Math.abs(diff) < min) {
                scale = aspectScales.get(k);
                min = Math.abs(diff);
            }
        }
        return (int) (size.getWidth() * scale);
    }

    @Override
    public int getCurrentPosition() {
        // Observers read the orientation constant through this position getter.
        return orientation;
    }

    @Override
    public void resume() {
        // In multi-window mode the orientation is set and applied here directly; otherwise only a
        // rotation request is made.
        if (isMultiWindow()) {
            this.orientation = Configuration.ORIENTATION_LANDSCAPE;
            applyOrientation(this.orientation);
        } else {
            ViewUtils.setLandscape(this);
        }
    }

    @Override
    public void pause() {
        if (isMultiWindow()) {
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
            applyOrientation(this.orientation);
        } else {
            ViewUtils.setPortrait(this);
        }
    }

    private boolean isMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    protected void showLoading() {
        getDialogManager().showLoading(this, "加载中...");
    }

    protected void hideLoading() {
        getDialogManager().dismissLoading();
    }

    protected void showToast(String message) {
        ToastUtils.showShort(message);
    }

    protected void showErrorToast(String message) {
        ToastUtils.showShort(message);
    }

    /** The back handling of the base activity, for subclasses that override onBackPressed. */
    protected void handleBackPressed() {
        super.onBackPressed();
    }

    protected void exitActivity() {
        finish();
    }

    @Override
    public void onStart2() {
        // onStart2 shows the loading group and onPause2 hides it; the backdrop tap routes to
        // onPause2.
        loadingDialogGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause2() {
        loadingDialogGroup.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String error) {
        showErrorDialog(error, null);
    }

    /**
     * The dialog cannot be cancelled, has only the "确定" button, and finishes the activity on
     * confirm; a null or empty message is not set.
     */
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
        if (StringUtils2.isNotEmpty(message)) {
            builder.message(message);
        }
        builder.build().show();
    }
}
