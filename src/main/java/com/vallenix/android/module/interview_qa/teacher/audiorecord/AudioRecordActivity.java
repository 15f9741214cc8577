/*
 * Drives an AudioRecorder from a screen with a single toggle button and returns the saved file
 * path and elapsed time to the caller as the activity result. onCreate wires the button and a
 * self-reposting timer Runnable, then requests microphone and storage permissions. Each tap
 * alternates between startRecording and stopRecording according to recordState. While recording,
 * the timer refreshes the elapsed-time label once a second on the button's message queue, and the
 * recorder's onSaved callback posts sendResult, which sets RESULT_OK and finishes. A denied
 * permission shows a toast and closes the screen, and onDestroy cancels the timer and releases any
 * recorder.
 */
package com.vallenix.android.module.interview_qa.teacher.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils2;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils3;
import unnamed.TimeFormatter2;
import unnamed.WindowUtils;

public class AudioRecordActivity extends BaseActivity {
    @BindView(R.id.playBtn)
    ImageView playBtn;

    @RequestParam
    String title;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.tip)
    TextView tipView;

    private static final int STATE_READY = 0;
    private static final int STATE_RECORDING = 1;
    /**
     * Only STATE_READY or STATE_RECORDING is ever assigned; onPlayClick treats any value other
     * than READY as recording and stops.
     */
    int recordState = STATE_READY;
    AudioRecorder recorder;
    /**
     * Wall-clock milliseconds at the last startRecording; both the on-screen timer and the
     * returned "audio.record.time" are measured from it.
     */
    long startTime;

    /**
     * Created once in onCreate so that cancelTimer removes the same instance scheduleTimer posted;
     * it is null before onCreate, which cancelTimer guards against.
     */
    Runnable timerTick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API level 26 exactly the portrait lock is skipped and the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        timerTick = () -> onTimerTick();
        playBtn.setOnClickListener(this::onPlayClick);
        checkPermissions();
    }

    /**
     * Each tick reposts itself, so the label keeps updating about once a second until cancelTimer
     * removes the pending tick.
     */
    private void onTimerTick() {
        updateTimeView(System.currentTimeMillis() - startTime);
        scheduleTimer();
    }

    private void onPlayClick(View v) {
        if (recordState == STATE_READY) {
            startRecording();
        } else {
            stopRecording();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.audio_record_activity;
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), R.color.audio_record_activity_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the self-reposting timer does not keep running after the
        // screen is gone.
        cancelTimer();

        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * State, timer and UI switch to recording before the recorder starts, so the displayed time
     * begins at startTime rather than when recording actually begins.
     */
    private void startRecording() {
        recordState = STATE_RECORDING;
        startTime = System.currentTimeMillis();
        scheduleTimer();
        showRecordingUi();
        // An existing recorder is stopped and reused; otherwise a new one is created
        if (recorder != null) {
            recorder.stop();
        } else {
            recorder = new AudioRecorder(getApplicationContext());
        }
        recorder.start(new AudioRecorder.RecordListener() {
            @Override
            public void onSaved(String path) {
                // Posting through the button runs sendResult on the UI thread, where setResult and
                // finish belong.
                playBtn.post(() -> sendResult(path));
            }

            @Override
            public void onError() {
                ToastUtils.showShort("录音失败");
                stopRecording();
            }

            private void sendResult(String path) {
                Intent data = new Intent();
                data.putExtra("audio.record.file.path", path);
                // Duration in milliseconds at the moment the result is sent; for example, a start
                // at 10000 and a send at 25500 gives 15500.
                data.putExtra("audio.record.time", System.currentTimeMillis() - startTime);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Dropping the recorder reference means the next startRecording builds a fresh AudioRecorder
     * instead of reusing this one.
     */
    private void stopRecording() {
        recorder.stop();
        recorder = null;
        recordState = STATE_READY;
        showIdleUi();
    }

    /**
     * Schedules one tick 1000 ms ahead on the button's handler; onTimerTick reschedules from
     * there.
     */
    public void scheduleTimer() {
        playBtn.postDelayed(timerTick, 1000);
    }

    public void cancelTimer() {
        if (timerTick != null) {
            playBtn.removeCallbacks(timerTick);
        }
    }

    private void showIdleUi() {
        titleView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        playBtn.setImageResource(R.drawable.mic_white);
        tipView.setText("点击开始录音");
    }

    private void showRecordingUi() {
        // The title row appears only when a non-empty title was passed in the route.
        if (!CollectionUtils3.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        updateTimeView(0);
        timeView.setVisibility(View.VISIBLE);
        tipView.setText("再次点击，完成录音");
        playBtn.setImageResource(R.drawable.mic_stop);
    }

    private void updateTimeView(long counterTime) {
        // Milliseconds are truncated to whole seconds before formatting; for example, 65400 ms
        // becomes 65.
        timeView.setText(TimeFormatter2.formatElapsedTime(counterTime / 1000));
    }

    /**
     * Runtime permissions exist only from API 23 on, so older devices request nothing. Only
     * permissions not yet granted are requested under code 111, and no request is made when both
     * are already held.
     */
    private void checkPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 111);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is handed to the base class
        // unchanged.
        if (ArrayUtils2.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only the first entry is checked, and it belongs to whichever permission was requested
        // first. If both were missing, that is RECORD_AUDIO, so a denial of storage alone leaves
        // the screen open.
        switch (requestCode) {
            case 111:
                // Any other value in the first result
                // shows a toast and closes the screen.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(AudioRecordActivity.this, "请允许相应权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

}
