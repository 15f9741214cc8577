/*
 * Runs the microphone step. Once the audio recording permission is granted, it starts a Live
 * engine, enters a room and turns on the engine's microphone test. While the test runs, the speech
 * input level is sampled every 100 ms through levelHandler and drawn on the volume bars.
 * micTesting gates the polling loop, and live holds the engine from initLive until releaseLive.
 * Every call to startMicTest builds a new engine. The positive button advances the shared counter.
 * The negative button stops any running test and, like a refused permission, shows a dialog
 * offering retry or exit with result -100.
 */
package com.vallenix.android.module.video.device.test;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CounterViewModel;
import unnamed.JsonUtils3;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.PermissionRequester;
import io.reactivex.functions.Consumer;
import androidx.lifecycle.ViewModelProviders;

public class DeviceTestMicrophoneFragment extends FbFragment {

    @BindView(R.id.volume_view)
    DeviceTestVolumeView volumeView;
    @BindView(R.id.negative)
    TextView btnNegative;
    @BindView(R.id.positive)
    TextView btnPositive;

    private CounterViewModel viewModel;
    private Consumer<Boolean> permissionConsumer;

    /**
     * True only between a successful start and a stop. Once it is false, the volume handler drops
     * its messages, which ends the polling loop.
     */
    private boolean micTesting = false;
    private Live live = null;
    private com.vallenix.android.module.video.engine.Callback callback;
    private CoreDispatcher dispatcher;
    /**
     * Set by enterRoom from the engine's return code. startMicTest reads it right after initLive.
     */
    private boolean roomEntered = false;
    private Handler levelHandler;
    /**
     * Once true, onResume stops asking for the permission. After a refusal it stays false, so the
     * next resume asks again.
     */
    private boolean permissionGranted = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_device_test_microphone_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getFbActivity()).get(CounterViewModel.class);

        btnNegative.setOnClickListener(v -> onNegativeClick(v));
        btnPositive.setOnClickListener(v -> onPositiveClick(v));
    }

    private void onNegativeClick(View v) {
        // micTesting is cleared first, so a volume message already on its way skips both its
        // redraw and its repoll.
        if (micTesting) {
            micTesting = false;
            stopMicTest();
            releaseLive();
        }

        showMicError(viewModel.getTag());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPositiveClick(View v) {
        viewModel.increment();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!permissionGranted) {
            requestMicPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The test is stopped before the engine is released, because stopTestMic is called on
        // live, which releaseLive sets to null.
        stopMicTest();
        releaseLive();
        micTesting = false;
    }

    private void requestMicPermission() {
        // 请求麦克风权限
        PermissionRequester permissionRequester = new PermissionRequester(DeviceTestMicrophoneFragment.this);
        permissionConsumer = granted -> onPermissionResult(granted);
        permissionRequester.request(new String[]{Manifest.permission.RECORD_AUDIO})
                .subscribe(permissionConsumer);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            permissionGranted = true;
            createLevelHandler();
            startMicTest();
        } else {
            showMicError(viewModel.getName());
        }
    }

    private void createLevelHandler() {
        // Built without a looper argument, so it runs on the looper of the thread that calls
        // createLevelHandler.
        levelHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Each delivered sample redraws the bars and schedules the next one, which forms
                // the 100 ms loop. removeMessages(0) in stopMicTest breaks it.
                if (message.what == 0 && micTesting) {
                    updateVolume(message);
                    pollVolume();
                }
            }
        };
    }

    private void startMicTest() {
        initLive();

        if (roomEntered) {
            live.startTestMic();
            micTesting = true;
            // Creates the handler when none exists yet, for example on a retry from the error
            // dialog after a refused permission.
            if (levelHandler == null) {
                createLevelHandler();
            }
            pollVolume();
        } else {
            UiHelper.showToast("初始化失败");
            // A failed room entry releases the engine at once and leaves live null.
            releaseLive();
        }
    }

    private void initLive() {
        initCallback();

        dispatcher = new CoreDispatcher(callback);

        live = new Live(getContext());
        live.init(dispatcher);
        live.registerCallback(callback, 1);
        Ticket ticket = new Ticket(getAppVersionName());

        ticket.setId(UserSession.getInstance().getUser().getId());
        ticket.setType(1);
        ticket.setUserType(2);
        ticket.setHost("127.0.0.1");
        ticket.setTcpPort(1024);
        ticket.setRtpPort(1025);
        ticket.setRtcpPort(1026);
        ticket.setSignature("test");
        ticket.setSess("test");

        enterRoom(ticket);
    }

    private void initCallback() {
        callback = new com.vallenix.android.module.video.engine.Callback(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Engine messages can still arrive after releaseLive. They are dropped once live
                // is null.
                if (live == null) {
                    return;
                }

                // hand engine invocations back to the live instance on the main thread
                if (msg.what == 2) {
                    Long delay = (Long) msg.obj;
                    live.invokeAsync(delay);
                }
            }
        }, "test");
    }

    private void enterRoom(Ticket ticket) {
        // The ticket is sent as JSON. Any negative return counts as a failed entry, and zero or
        // more as success.
        int res = live.enterRoom(JsonUtils3.toJson(ticket));

        if (res < 0) {
            roomEntered = false;
        } else {
            roomEntered = true;
        }
    }

    private void pollVolume() {
        if (micTesting) {
            // The level is read now but delivered 100 ms later, so each redraw shows the sample
            // taken one interval earlier.
            Message message = levelHandler.obtainMessage(0, live.getSpeechInputLevel());
            levelHandler.sendMessageDelayed(message, 100);
        }
    }

    private void updateVolume(Message message) {
        // The level travels boxed in message.obj and is unboxed to an int here.
        int volume = (int) message.obj;
        volumeView.setVolumeLevel(volume);
    }

    private void stopMicTest() {
        if (live != null) {
            live.stopTestMic();
        }

        if (levelHandler != null) {
            levelHandler.removeMessages(0);
        }
    }

    private void releaseLive() {
        if (live != null) {
            live.release();
            live = null;
        }
    }

    /**
     * Returns an empty string when the app's own package info cannot be found.
     */
    private String getAppVersionName() {
        PackageManager manager = getContext().getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Retry calls startMicTest directly, which builds a new engine without asking for the
     * permission again. Exit finishes the activity with -100.
     */
    private void showMicError(String message) {
        new AlertDialog.Builder(getActivity())
                .title("麦克风测试失败")
                .message(message)
                .negativeText("退出测试")
                .positiveText("重新测试")
                .cancelable(false)
                .dialogManager(getDialogManager())
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        getFbActivity().setResult(-100);
                        getFbActivity().finish();
                    }

                    @Override
                    public void onPositive() {
                        startMicTest();
                    }
                })
                .build().show();
    }
}
