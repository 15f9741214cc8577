/*
 * Lets the user pick a normal or a smart-pen mode for one exercise, then opens that exercise in
 * the chosen mode and closes itself. The last choice is kept in preferences per user, course and
 * exercise through ExerciseModeStore, and it is restored when the page opens. Choosing smart-pen
 * mode creates a PenConnectController whose listener callbacks drive the connection panel and
 * decide when Start is enabled. Normal mode enables Start at once and stops any connection
 * attempt. The mode buttons' selected flags hold the current choice, which Start reads back.
 */
package com.vallenix.android.smartpen.exercise;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.smartpen.pair.PairActivity;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppRuntime;
import unnamed.PenConnectController;
import unnamed.PreferenceUtils;
import unnamed.Router;
import unnamed.UserSession;

public class EntryActivity extends BaseActivity {

    @RequestParam
    String title;
    @RequestParam
    String bookInfo;
    /**
     * tiCourse and exerciseId together identify the exercise: they build both the route opened by
     * Start and the key of the saved mode.
     */
    @PathVariable
    String tiCourse;
    @PathVariable
    long exerciseId;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.exercise_normal)
    RoundCornerButton normalModeView;
    @BindView(R.id.exercise_smartpen)
    RoundCornerButton smartpenModeView;
    @BindView(R.id.exercise_start)
    RoundCornerButton startView;

    @BindView(R.id.smartpen_info_group)
    Group smartpenInfoGroup;
    @BindView(R.id.smartpen_book_desc)
    TextView bookDescView;
    @BindView(R.id.smartpen_state_icon)
    ImageView smartpenStateImageView;
    @BindView(R.id.smartpen_state_tip)
    TextView smartpenStateTextView;
    @BindView(R.id.smartpen_conn_group)
    Group smartpenConnGroup;
    @BindView(R.id.smartpen_conn_bg)
    View connView;
    @BindView(R.id.smartpen_conn_text)
    TextView connTextView;
    @BindView(R.id.smartpen_conn_progress)
    ImageView connImageView;
    /**
     * Rotation animator for the connecting spinner; it is replaced on each connect start and
     * cancelled on every other panel state change and in onDestroy.
     */
    ObjectAnimator connAnimator;

    Resources resources;
    /**
     * Created anew each time the smart-pen panel is shown, after the previous instance is stopped;
     * hiding the panel only stops it and leaves the reference set.
     */
    PenConnectController penConnector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();

        titleBar.setTitle(title);

        normalModeView.setOnClickListener(this::onNormalModeClick);
        smartpenModeView.setOnClickListener(this::onSmartpenModeClick);
        startView.setOnClickListener(this::onStartClick);

        // Start stays disabled until updateModeView restores a mode; with no saved mode it remains
        // disabled until the user picks one.
        startView.setEnabled(false);
        // Posted to the start button's queue, so the restore runs after onCreate has returned
        // rather than inside it.
        startView.post(() -> updateModeView());
    }

    private void onNormalModeClick(View view) {
        showNormalMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSmartpenModeClick(View view) {
        showSmartpenMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStartClick(View view) {
        // The selected flag set by styleModeButton is the only record of the current choice.
        boolean smartpen = smartpenModeView.isSelected();
        // Saved before navigating so the next visit to this exercise restores the same mode.
        ExerciseModeStore.saveSmartpenMode(tiCourse, exerciseId, smartpen);
        if (smartpen) {
            // For example, tiCourse "math" and exerciseId 42 open "/smartpen/exercise/math/42",
            // while normal mode below opens "/math/exercise/42"; both pass request code 526.
            Router.getInstance().open(getSelf(), String.format("/smartpen/exercise/%s/%s", tiCourse, exerciseId), 526);
        } else {
            Router.getInstance().open(getSelf(), String.format("/%s/exercise/%s", tiCourse, exerciseId), 526);
        }

        // Finishes 100 ms later rather than at once, after the router has been asked to open the
        // next page.
        AppRuntime.getInstance().postDelayedToActivity(this::closePage, 100);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void closePage() {
        finish();
    }

    private void updateModeView() {
        // A missing key means no choice yet, which differs from a saved false; isSmartpenMode
        // alone would report normal mode in both cases.
        if (!ExerciseModeStore.hasSavedMode(tiCourse, exerciseId)) {
            showNoMode();
        } else if (ExerciseModeStore.isSmartpenMode(tiCourse, exerciseId)) {
            showSmartpenMode();
        } else {
            showNormalMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connAnimator != null) {
            connAnimator.cancel();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_exercise_entry_activity;
    }

    private void showNormalMode() {
        styleModeButton(normalModeView, true);
        styleModeButton(smartpenModeView, false);
        showSmartpenInfo(false);
        setStartEnabled(true);
    }

    private void showSmartpenMode() {
        styleModeButton(normalModeView, false);
        styleModeButton(smartpenModeView, true);
        // Start is disabled here and only the listener's onConnected enables it again, so a
        // smart-pen exercise cannot start without a connected pen.
        setStartEnabled(false);
        showSmartpenInfo(true);
    }

    private void showNoMode() {
        styleModeButton(normalModeView, false);
        styleModeButton(smartpenModeView, false);
        showSmartpenInfo(false);
        setStartEnabled(false);
    }

    private void styleModeButton(RoundCornerButton modeView, boolean selected) {
        // Unselected buttons use the white colour resource and selected ones a fixed colour value;
        // the selected flag set last is what onStartClick reads.
        modeView.withBackgroundColor(selected ? 222133759 : resources.getColor(R.color.fb_white));
        modeView.setTextColor(resources.getColor(selected ? R.color.fb_blue : R.color.fb_black));
        modeView.withBorderColor(resources.getColor(selected ? R.color.fb_blue : R.color.light_grayish_blue));
        modeView.setSelected(selected);
    }

    private void setStartEnabled(boolean enabled) {
        startView.setEnabled(enabled);
        // Enabled state and background colour always change together here, so Start never looks
        // enabled while disabled.
        startView.withBackgroundColor(enabled ? resources.getColor(R.color.fb_blue) : 0xFFC7CBD6);
    }

    private void showSmartpenInfo(boolean show) {
        if (!show) {
            smartpenInfoGroup.setVisibility(View.GONE);
            // Stops any running attempt but keeps the controller, so showing the panel again stops
            // it a second time before replacing it.
            if (penConnector != null) {
                penConnector.stopConnect();
            }
            return;
        }

        bookDescView.setText(bookInfo);
        smartpenInfoGroup.setVisibility(View.VISIBLE);

        // Stops the previous controller so only one is connecting; each switch to smart-pen mode
        // builds a fresh one.
        if (penConnector != null) {
            penConnector.stopConnect();
        }
        penConnector = new PenConnectController(this, true);
        // Each callback rewrites the whole panel: icon, tip, button text, spinner, click action
        // and Start state. The display therefore depends only on the latest callback, not on the
        // order they arrive in.
        penConnector.setListener(new PenConnectController.ConnectListener() {
            @Override
            public void onConnected() {
                smartpenStateImageView.setImageResource(R.drawable.smartpen_exercise_pen_connected);
                smartpenStateTextView.setText("小青墨检测到你的笔正常连接中，开始做题吧！");
                // Connected: the connection panel is hidden, the spinner stopped and Start
                // enabled.
                smartpenConnGroup.setVisibility(View.GONE);
                if (connAnimator != null) {
                    connAnimator.cancel();
                }
                setStartEnabled(true);
            }

            @Override
            public void onSavedPenFound() {
                // A saved pen exists but is not connected, so a static connect button is shown
                // without the spinner.
                smartpenStateImageView.setImageResource(R.drawable.smartpen_exercise_pen_disconnected);
                smartpenStateTextView.setText("您的笔好像掉线了，请打开笔盖或点击");
                smartpenConnGroup.setVisibility(View.VISIBLE);
                if (connAnimator != null) {
                    connAnimator.cancel();
                }
                connImageView.setVisibility(View.GONE);
                connTextView.setText("立即连接");
                connView.setOnClickListener(this::onConnectClick);
                setStartEnabled(false);
            }

            // Reads the activity's current penConnector field at click time, which may be a newer
            // controller than the one this listener was set on.
            private void onConnectClick(View view) {
                penConnector.startConnect();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void onConnectStart() {
                smartpenStateImageView.setImageResource(R.drawable.smartpen_exercise_pen_disconnected);
                smartpenStateTextView.setText("连接中...");
                smartpenConnGroup.setVisibility(View.VISIBLE);
                connImageView.setVisibility(View.VISIBLE);
                if (connAnimator != null) {
                    connAnimator.cancel();
                }
                // A new spinner replaces the cancelled one; clicking the panel while connecting
                // starts the attempt again.
                connAnimator = PairActivity.createRotateAnimator(connImageView);
                connAnimator.start();
                connTextView.setText("连接中");
                connView.setOnClickListener(this::onRetryClick);
                setStartEnabled(false);
            }

            private void onRetryClick(View view) {
                penConnector.startConnect();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void onDisconnected() {
                // No pen has been added yet, so the panel button starts pairing instead of
                // connecting.
                smartpenStateImageView.setImageResource(R.drawable.smartpen_exercise_pen_disconnected);
                smartpenStateTextView.setText("小青墨检测到您还没添加过智慧笔，快速添加设备体验青墨黑科技吧");
                smartpenConnGroup.setVisibility(View.VISIBLE);
                if (connAnimator != null) {
                    connAnimator.cancel();
                }
                connImageView.setVisibility(View.GONE);
                connTextView.setText("添加设备");
                connView.setOnClickListener(this::onAddDeviceClick);
                setStartEnabled(false);
            }

            private void onAddDeviceClick(View view) {
                penConnector.startPair(getSelf());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Stores the chosen mode as a boolean in the "smartpen.exercise" preferences.
     */
    static class ExerciseModeStore {

        public static boolean isSmartpenMode(String courseSet, long exerciseId) {
            // Returns false when no mode was saved; call hasSavedMode first to tell that case
            // apart from a saved normal mode.
            return PreferenceUtils.getValue("smartpen.exercise", buildModeKey(courseSet, exerciseId), false);
        }

        public static boolean hasSavedMode(String courseSet, long exerciseId) {
            return PreferenceUtils.containsKey("smartpen.exercise", buildModeKey(courseSet, exerciseId));
        }

        public static void saveSmartpenMode(String courseSet, long exerciseId, boolean smartpenMode) {
            PreferenceUtils.putValue("smartpen.exercise", buildModeKey(courseSet, exerciseId), smartpenMode);
        }

        // Key is scoped per user, course and exercise
        private static final String buildModeKey(String courseSet, long exerciseId) {
            // For example, user id 7, course "math" and exercise 42 give the key
            // "exercise.mode-7-math-42".
            return String.format("%s-%s-%s-%s", "exercise.mode", UserSession.getInstance().getUserId(), courseSet, exerciseId);
        }
    }
}
