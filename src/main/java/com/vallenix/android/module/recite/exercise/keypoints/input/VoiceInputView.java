/*
 * Implements press-and-hold voice input over a host view. Pressing the voice_input button clears
 * earlier text, shows the voice group, starts the pulse and slide-up animations and starts the
 * recognizer; 600 ms later the voice_input_bg panel is handed to the ReciteCardContentView.
 * Recognized fragments pile up in one shared StringBuilder that is shown in input_result, and a
 * filter may stop recognition early. Releasing, cancelling or tapping the mask ends the animations
 * and the recognizer, slides the panel down, swaps the groups back and reports to the done
 * listener. bindVoiceInput must run before any press is handled, and the recognizer is released
 * when the activity is destroyed.
 */
package com.vallenix.android.module.recite.exercise.keypoints.input;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.ui.SoundWave;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PermissionRequester;
import unnamed.PreferenceUtils;
import unnamed.SpeechRecognition;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ReciteCardContentView;
import unnamed.ViewBinder;
import unnamed.VoiceRecognizer;

public class VoiceInputView implements LifecycleObserver {
    private final VoiceRecognizer recognizer;
    /**
     * Holds every fragment recognized since the last press. The recognizer callback appends to it,
     * and the touch listener gets it as `result` and empties it at each ACTION_DOWN.
     */
    private final StringBuilder resultBuilder = new StringBuilder();
    private final FragmentActivity activity;
    private final ViewBinder viewFinder;
    private ValueMapper<String, Boolean> textFilter;
    private ValueConsumer<Boolean> doneListener;

    public VoiceInputView(FragmentActivity _activity, View hostView) {
        activity = _activity;
        // Registering here makes releaseRecognizer run on the activity's ON_DESTROY without the
        // caller doing anything.
        activity.getLifecycle().addObserver(this);
        viewFinder = new ViewBinder(hostView);

        // Captured by the listener below so that each volume report goes straight to the wave's
        // amplitude.
        SoundWave waveView = (SoundWave) viewFinder.getView(R.id.voice_input_wave);
        recognizer = new VoiceRecognizer(new SpeechRecognition.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                // Fragments are appended, not swapped in, so the view shows the whole session:
                // "ab" followed by "cd" displays "abcd".
                resultBuilder.append(result);
                viewFinder.setText(R.id.input_result, resultBuilder);
                // 过滤器返回 true 时停止识别
                if (textFilter != null && textFilter.apply(result)) {
                    recognizer.stop();
                }
            }

            @Override
            public void onError(SpeechRecognition.RecognizeError error) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onVolumeChanged(int volume) {
                waveView.setAmplitudeLevel(volume);
            }
        });
    }

    /**
     * A later call replaces the stored filter and installs a new touch listener. The guide is
     * shown only while the stored preference flag is still true.
     */
    public void bindVoiceInput(ValueMapper<String, Boolean> filter, ReciteCardContentView resultHandler) {
        this.textFilter = filter;
        viewFinder.getView(R.id.voice_input).setOnTouchListener(
                createTouchListener(activity, viewFinder, recognizer, resultBuilder, resultHandler));
        if (shouldShowGuide()) {
            viewFinder.setVisibility(R.id.voice_input_guide, View.VISIBLE);
        }
    }

    /**
     * The groups are swapped and doneListener is called only in onAnimationEnd, after the 300 ms
     * slide-down has finished. Each release runs this through stopRecording.
     */
    public void resetVoiceInput() {
        slideDown(viewFinder.getView(R.id.voice_input_bg), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewFinder.setVisibility(R.id.voice_group, View.GONE)
                        .setVisibility(R.id.non_voice_group, View.VISIBLE);
                if (doneListener != null) {
                    doneListener.accept(true);
                }
            }
        });
    }

    /**
     * Only one listener is kept, and a later call replaces it. It always receives true.
     */
    public void setDoneListener(ValueConsumer<Boolean> doneListener) {
        this.doneListener = doneListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void releaseRecognizer() {
        recognizer.release();
    }

    /**
     * The parameters carry the same objects as the fields. The anonymous listener keeps
     * pulseAnimator and recognitionDoneTask from one ACTION_DOWN to the next ACTION_UP or
     * ACTION_CANCEL.
     */
    private View.OnTouchListener createTouchListener(FragmentActivity activity,
                                                     ViewBinder viewFinder,
                                                     VoiceRecognizer recognizer,
                                                     StringBuilder result,
                                                     ReciteCardContentView resultHandler) {
        View voiceBtn;
        View voiceInputBg;

        voiceBtn = viewFinder.getView(R.id.voice_input);
        voiceInputBg = viewFinder.getView(R.id.voice_input_bg);

        return new View.OnTouchListener() {
            private Animator pulseAnimator;
            private Runnable recognitionDoneTask;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // getAction is not masked, so multi-touch pointer actions and ACTION_MOVE match no
                // case and are ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        stopRecording();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        startRecording();
                        dismissGuide(viewFinder.getView(R.id.voice_input_guide));
                        break;
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what makes the later UP or
                // CANCEL arrive at this listener.
                return true;
            }

            private void stopRecording() {
                // Releasing within 600 ms removes the pending task, so the result panel is never
                // attached for a short press.
                voiceBtn.removeCallbacks(recognitionDoneTask);
                if (pulseAnimator != null) {
                    // Ending the set fires its end listener, which sets the button's scale back to
                    // 1.
                    pulseAnimator.end();
                }
                // The check is needed because the filter may already have stopped the recognizer.
                if (recognizer.isListening()) {
                    recognizer.stop();
                }
                // Only the shown text is cleared here. The builder is emptied at the next press.
                viewFinder.setText(R.id.input_result, (CharSequence) null);
                resultHandler.stopRecognizer();
                resetVoiceInput();
            }

            private void startRecording() {
                // Both the view and the builder are cleared before each attempt, so a new press
                // never shows the previous session's text.
                viewFinder.setText(R.id.input_result, (CharSequence) null);
                result.delete(0, result.length());

                PermissionRequester permissionRequester = new PermissionRequester(activity);
                // Only a press with the permission already granted starts a session. Otherwise
                // this press just asks for the permission, and the user has to press again.
                if (permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    viewFinder.setVisibility(R.id.voice_group, View.VISIBLE)
                            .setVisibility(R.id.non_voice_group, View.GONE)
                            .setOnClickListener(R.id.voice_mask, view -> this.onMaskClick(view));

                    // 动画
                    pulseAnimator = startPulseAnimation(voiceBtn, viewFinder.getView(R.id.mic_bg));
                    // The slide is posted so that it reads the panel height after the visibility
                    // change above has been applied.
                    slideUpOnLayout(voiceInputBg);

                    // 录音
                    recognizer.start();

                    // Binds and shows the result panel 600 ms after the press, unless the
                    // button is released first.
                    recognitionDoneTask = () -> onRecognitionDone(resultHandler, viewFinder);
                    voiceBtn.postDelayed(recognitionDoneTask, 600);
                } else {
                    // The toast appears only when the request comes back denied.
                    permissionRequester.request(new String[]{Manifest.permission.RECORD_AUDIO})
                            .subscribe(granted -> showPermissionDenied(granted));
                }
            }

            private void onMaskClick(View view) {
                stopRecording();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // The panel is attached before the recognizer is started on the card view.
            private void onRecognitionDone(ReciteCardContentView resultHandler, ViewBinder viewFinder) {
                resultHandler.attachRecognizerView(viewFinder.getView(R.id.voice_input_bg));
                resultHandler.startRecognizer();
            }

            private void showPermissionDenied(Boolean granted) throws Exception {
                if (!granted) {
                    ToastUtils.showLong("请开启麦克风权限");
                }
            }
        };
    }

    /**
     * 背景、麦克风图标 脉冲动画
     */
    private static Animator startPulseAnimation(View voiceBtn, View micBg) {
        // Five animators run together, each for 1320 ms and repeating without end. The mic
        // background scales 1.2 to 1.325 and back to 1.2 while its alpha goes 0.5 to 1 and back to
        // 0.5. The button scales the same way as the background. The returned set is stored in
        // pulseAnimator so that stopRecording can end it.
        List<Animator> animators = new LinkedList<>();

        float fromScale = 1.2f;
        float toScale = 1.325f;
        animators.add(ObjectAnimator.ofFloat(micBg, "scaleX",
                fromScale, toScale, fromScale).setDuration(1320));
        animators.add(ObjectAnimator.ofFloat(micBg, "scaleY",
                fromScale, toScale, fromScale));
        animators.add(ObjectAnimator.ofFloat(micBg, "alpha",
                0.5f, 1, 0.5f));
        animators.add(ObjectAnimator.ofFloat(voiceBtn, "scaleX",
                fromScale, toScale, fromScale));
        animators.add(ObjectAnimator.ofFloat(voiceBtn, "scaleY",
                fromScale, toScale, fromScale));

        for (Animator animator : animators) {
            animator.setDuration(1320);
            // Repeat is set on each child, and the cast reaches setRepeatCount, which Animator
            // does not declare.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(ValueAnimator.INFINITE);
            }
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // On end the button goes back to scale 1, its natural size, not the 1.2 that the pulse
        // starts from.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                voiceBtn.setScaleX(1f);
                voiceBtn.setScaleY(1f);
            }
        });
        set.start();
        return set;
    }

    /**
     * Posting defers the slide to the view's message queue, after the pending layout.
     */
    private static void slideUpOnLayout(View view) {
        view.post(() -> slideUp(view));
    }

    /**
     * The view starts one full height below its resting place and rises to 0 in 300 ms. With a 400
     * px height, translationY animates from 400 to 0.
     */
    private static void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
                .setDuration(300)
                .start();

    }

    /**
     * This is the reverse of slideUp: the view ends shifted down by its own height. The given
     * listener drives what happens after the slide.
     */
    private static void slideDown(View view, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
                .setDuration(300);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * The default of true makes the guide show until the first press writes false.
     */
    private static boolean shouldShowGuide() {
        return PreferenceUtils.getValue("com.vallenix.android.module.recite.pref", "KEY_VOICE_INPUT_GUIDE", true);
    }

    /**
     * This runs on every press, so the guide stays hidden on every later bind.
     */
    private static void dismissGuide(View guide) {
        PreferenceUtils.putValue("com.vallenix.android.module.recite.pref", "KEY_VOICE_INPUT_GUIDE", false);
        guide.setVisibility(View.GONE);
    }
}
