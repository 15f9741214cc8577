/*
 * Runs a speech recognizer for a MediaPlayerHost view and ties it to the activity lifecycle. A
 * click on the host's play view stops recognition while it is listening; otherwise it requests
 * RECORD_AUDIO and starts recording only if the permission is granted. Recognizer callbacks send
 * volume, stop and result text back to the view. Pausing the activity stops recording, and
 * destroying it drops any pending permission request and releases the recognizer.
 */
package com.vallenix.android.question.common.view.speech;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MediaPlayerHost;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PermissionRequester;
import unnamed.XunfeiSpeechRecognizer;

public class SpeechPresenter implements LifecycleObserver {

    Context context;
    MediaPlayerHost view;
    XunfeiSpeechRecognizer recorder;
    PermissionRequester permissionRequester;
    Disposable disposable;

    public SpeechPresenter(FragmentActivity activity, MediaPlayerHost view) {
        // The private constructor runs first, so the recorder and click listener exist before the
        // observer and permission requester are added.
        this(activity.getBaseContext(), view);
        activity.getLifecycle().addObserver(this);
        permissionRequester = new PermissionRequester(activity);
    }

    private SpeechPresenter(Context context, MediaPlayerHost view) {
        this.context = context;
        this.view = view;

        this.recorder = new XunfeiSpeechRecognizer(context, new XunfeiSpeechRecognizer.RecognizeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onVolumeChanged(int seconds) {
                view.seekTo(seconds);
            }

            @Override
            public void onStop() {
                view.setPlaying(false);
            }

            @Override
            public void onError(XunfeiSpeechRecognizer.RecognizeError error) {
            }

            @Override
            public void onResult(String text) {
                view.setVideoUrl(text);
            }
        });

        view.getPlayView().setOnClickListener(v -> onPlayClicked(v));
    }

    private void onPlayClicked(View v) {
        if (recorder.isListening()) {
            stopRecording();
        } else {
            // Disposing the previous request means a result from an earlier click cannot start
            // recording after a newer one.
            if (disposable != null) {
                disposable.dispose();
            }
            disposable = permissionRequester.request(new String[]{Manifest.permission.RECORD_AUDIO})
                    .subscribe(result -> onPermissionResult(result));
        }
        // The click is reported to the analytics helper in both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            startRecording();
        } else {
            ToastUtils.showLong("请允许权限申请");
        }
    }


    public void startRecording() {
        recorder.start();
        // The view switches to recording at once, and the recognizer's onStop callback later
        // resets it.
        view.setPlaying(true);
    }

    public void stopRecording() {
        recorder.stop();
        view.setPlaying(false);
    }

    public void cancelRecording() {
        recorder.release();
        view.setPlaying(false);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onHostPause() {
        stopRecording();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        // Disposing first prevents a late permission grant from starting the recognizer after it
        // has been released.
        if (disposable != null) {
            disposable.dispose();
        }
        cancelRecording();
    }

}
