/*
 * Drives a press-and-hold voice input panel for a recite card. Holding the mic button starts a
 * speech recognizer, shows the voice group with a pulsing mic and a slide-up panel, and adds each
 * recognized chunk to a shared buffer shown in input_result. Releasing, cancelling or tapping the
 * mask stops recognition, clears the text, stops the card's own recognizer, and slides the panel
 * down before switching back to the non-voice group. Touches are handled only after
 * setupVoiceInput installs the listener and the result filter, and the recognizer is released when
 * the activity is destroyed.
 */
package com.vallenix.android.module.recite.keypoints.input;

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
import com.vallenix.android.module.recite.R;
import com.vallenix.android.ui.SoundWave;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import unnamed.PermissionRequester;
import unnamed.ReciteCardContentView;
import unnamed.SpeechRecognition;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ViewBinder;
import unnamed.VoiceRecognizer;
import unnamed.ViewTracker;
import unnamed.PreferenceUtils;

public class VoiceInputView implements LifecycleObserver {
    private final FragmentActivity activity;
    private final ViewBinder viewFinder;
    private final VoiceRecognizer recognizer;
    /**
     * Builds up the recognized text for one press. It is cleared when each press starts, and the
     * touch listener is given this same object.
     */
    private final StringBuilder resultBuffer = new StringBuilder();
    /**
     * Receives true each time the slide-down that hides the panel finishes, and may stay null.
     */
    private ValueConsumer<Boolean> hideListener;
    /**
     * Tests each new chunk, not the whole buffer, and a true result stops recognition even while
     * the button is still held.
     */
    private ValueMapper<String, Boolean> resultFilter;

    public VoiceInputView(FragmentActivity activity, View container) {
        this.activity = activity;
        // Registering here lets releaseRecognizer run on ON_DESTROY without the caller having to
        // call it.
        activity.getLifecycle().addObserver(this);
        viewFinder = new ViewBinder(container);
        SoundWave wave = viewFinder.findView(R.id.voice_input_wave);
        // Only volume and result do any work, so a recognition error leaves the panel as it is
        // until the press ends.
        recognizer = new VoiceRecognizer(new SpeechRecognition.Listener() {
            @Override
            public void onVolumeChanged(int volume) {
                wave.setAmplitudeLevel(volume);
            }

            @Override
            public void onResult(String result) {
                // For example, the chunks "good" and then " morning" show "good morning", while
                // the filter sees only " morning".
                resultBuffer.append(result);
                viewFinder.setText(R.id.input_result, resultBuffer);
                if (resultFilter != null) {
                    if (resultFilter.apply(result)) {
                        recognizer.stop();
                    }
                }
            }

            @Override
            public void onStart() {}

            @Override
            public void onError(SpeechRecognition.RecognizeError error) {}

            @Override
            public void onStop() {}
        });
    }

    /**
     * Calling this again replaces the filter and the touch listener, and the new listener keeps
     * the new cardView.
     */
    public void setupVoiceInput(ValueMapper<String, Boolean> resultFilter, ReciteCardContentView cardView) {
        this.resultFilter = resultFilter;
        viewFinder.findView(R.id.voice_input).setOnTouchListener(
                createTouchListener(activity, viewFinder, recognizer, resultBuffer, cardView)
        );
        // The preference defaults to true, so the guide appears on each setup until the first
        // press stores false.
        if (shouldShowVoiceGuide()) {
            viewFinder.setVisibility(R.id.voice_input_guide, View.VISIBLE);
        }
    }

    /**
     * The groups are switched only after the 300 ms slide ends, and then hideListener gets true.
     */
    public void hideVoiceGroup() {
        slideDown(viewFinder.findView(R.id.voice_input_bg), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewFinder
                        .setVisibility(R.id.voice_group, View.GONE)
                        .setVisibility(R.id.non_voice_group, View.VISIBLE);
                if (hideListener != null) {
                    hideListener.accept(true);
                }
            }
        });
    }

    public void setHideListener(ValueConsumer<Boolean> hideListener) {
        this.hideListener = hideListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void releaseRecognizer() {
        recognizer.release();
    }

    private View.OnTouchListener createTouchListener(final FragmentActivity activity,
                                                     final ViewBinder viewFinder,
                                                     final VoiceRecognizer recognizer,
                                                     final StringBuilder resultBuffer,
                                                     final ReciteCardContentView cardView) {
        final View voiceInput = viewFinder.findView(R.id.voice_input);
        final View voiceInputBg = viewFinder.findView(R.id.voice_input_bg);
        // Each setup creates a single listener that keeps pulseAnimator and bindTask, so each
        // press overwrites the values from the previous press.
        return new View.OnTouchListener() {
            private Animator pulseAnimator;
            private Runnable bindTask;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        dismissVoiceGuide(viewFinder.findView(R.id.voice_input_guide));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                }
                // Every event is consumed, because returning false on ACTION_DOWN would keep the
                // later UP or CANCEL from reaching this view, and recording would never stop.
                return true;
            }

            private void stopRecording() {
                if (pulseAnimator != null) {
                    // end() stops the looping pulse at its end values and fires the set's end
                    // listener, which resets the button scale to 1.
                    pulseAnimator.end();
                }
                // Drops the card binding if the press lasts less than 600 ms, so the card's
                // recognizer never starts after release.
                voiceInput.removeCallbacks(bindTask);
                // The result filter may already have stopped the recognizer.
                if (recognizer.isListening()) {
                    recognizer.stop();
                }
                viewFinder.setText(R.id.input_result, (CharSequence) null);
                cardView.stopRecognizer();
                hideVoiceGroup();
            }

            private void startRecording() {
                viewFinder.setText(R.id.input_result, (CharSequence) null);
                // Empties the buffer so a new press never shows text left from the previous one.
                resultBuffer.delete(0, resultBuffer.length());
                PermissionRequester permissionRequester = new PermissionRequester(activity);
                // Without the permission a press only asks for it and starts nothing, so the user
                // must press again after granting.
                if (permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    viewFinder
                            .setVisibility(R.id.voice_group, View.VISIBLE)
                            .setVisibility(R.id.non_voice_group, View.GONE)
                            .setOnClick(R.id.voice_mask, view -> {
                                onMaskClick(view);
                            });
                    // Each granted press starts a new pulse and replaces this reference, so
                    // stopRecording ends only the latest one.
                    pulseAnimator = createPulseAnimator(voiceInput, viewFinder.findView(R.id.mic_bg));
                    // The height is read after layout, because a group that was just made visible
                    // may still report 0 and would not slide.
                    slideUpWhenLaidOut(voiceInputBg);
                    recognizer.start();
                    bindTask = () -> bindRecognizerView(cardView, viewFinder);
                    // The card attaches to the panel 600 ms after the press, which is after the
                    // 300 ms slide-up has finished.
                    voiceInput.postDelayed(bindTask, 600L);
                    ViewTracker.getInstance().reportViewClick(voiceInput, "memo.voice.input");
                } else {
                    permissionRequester.request(new String[]{Manifest.permission.RECORD_AUDIO})
                            .subscribe(granted -> onPermissionResult(granted));
                }
            }

            private void onMaskClick(View view) {
                stopRecording();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void bindRecognizerView(ReciteCardContentView cardView, ViewBinder viewFinder) {
                cardView.attachRecognizerView(viewFinder.findView(R.id.voice_input_bg));
                cardView.startRecognizer();
            }

            // A grant needs no action here, while a denial shows a long toast asking the user to
            // enable the microphone.
            private void onPermissionResult(Boolean granted) throws Exception {
                if (!granted) {
                    ToastUtils.showLong("请开启麦克风权限");
                }
            }
        };
    }

    /**
     * Runs five endless loops together with a period of 1320 ms: the button and the mic background
     * scale from 1.2 to 1.325 and back, and the background alpha goes from 0.5 to 1 and back to
     * 0.5. The set is started before it is returned.
     */
    private static Animator createPulseAnimator(final View button, View micBg) {
        List<Animator> anims = new LinkedList<>();
        anims.add(ObjectAnimator.ofFloat(micBg, "scaleX", 1.2f, 1.325f, 1.2f)
                .setDuration(1320L));
        anims.add(ObjectAnimator.ofFloat(micBg, "scaleY", 1.2f, 1.325f, 1.2f));
        anims.add(ObjectAnimator.ofFloat(micBg, "alpha", 0.5f, 1f, 0.5f));
        anims.add(ObjectAnimator.ofFloat(button, "scaleX", 1.2f, 1.325f, 1.2f));
        anims.add(ObjectAnimator.ofFloat(button, "scaleY", 1.2f, 1.325f, 1.2f));
        for (Animator anim : anims) {
            anim.setDuration(1320L);
            if (anim instanceof ValueAnimator) {
                ((ValueAnimator) anim).setRepeatCount(ValueAnimator.INFINITE);
            }
        }
        AnimatorSet pulseSet = new AnimatorSet();
        pulseSet.playTogether(anims);
        // Both ends of each loop are 1.2, so ending would leave the button enlarged, and it is
        // reset to 1 here, while the mic background keeps its end values.
        pulseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                button.setScaleX(1f);
                button.setScaleY(1f);
            }
        });
        pulseSet.start();
        return pulseSet;
    }

    private static void slideUpWhenLaidOut(final View voiceGroup) {
        voiceGroup.post(() -> animateSlideUp(voiceGroup));
    }

    private static void animateSlideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
                .setDuration(300L)
                .start();
    }

    /**
     * Reverses animateSlideUp by moving from 0 to the view's own height in 300 ms.
     */
    private static void slideDown(View voiceGroup, Animator.AnimatorListener listener) {
        ObjectAnimator slideDownAnimator = ObjectAnimator.ofFloat(voiceGroup, "translationY", 0, voiceGroup.getHeight())
                .setDuration(300L);
        slideDownAnimator.addListener(listener);
        slideDownAnimator.start();
    }

    private static boolean shouldShowVoiceGuide() {
        return PreferenceUtils.getValue("com.vallenix.android.module.recite.pref", KEY_VOICE_INPUT_GUIDE, true);
    }

    private static void dismissVoiceGuide(View v) {
        // This is written on every press, not only the first.
        PreferenceUtils.putValue("com.vallenix.android.module.recite.pref", KEY_VOICE_INPUT_GUIDE, false);
        v.setVisibility(View.GONE);
    }

    private static final String KEY_VOICE_INPUT_GUIDE = "KEY_VOICE_INPUT_GUIDE";
}
