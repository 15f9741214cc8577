/*
 * Introduces a question in a dialog whose answer button makes the panel shrink and fly toward an
 * anchor view; the anchor then pulses and the dialog closes. The question comes from the
 * activity-scoped ReadTrainQuestionViewModel, keyed by api key and question id. That instance is
 * shared with any other dialog of the activity that requests the same class. A question already
 * held is shown directly; otherwise it is observed and loaded, with the observer added in onStart
 * and removed in onStop.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class OriginQuestionFirstDialog extends BaseDialog {
    private FbActivity activity;
    private String title;
    private String key;
    private long questionId;
    private View anchorView;
    private ReadTrainQuestionViewModel viewModel;
    /**
     * A single observer instance is kept in a field so the same reference can be removed in
     * onStop.
     */
    private final Observer<Question> questionObserver = this::showQuestion;

    public OriginQuestionFirstDialog(FbActivity activity, DialogManager dialogManager, DialogListener dialogListener, String key, String title, long questionId, View anchorView) {
        super(activity, dialogManager, dialogListener);
        this.activity = activity;
        this.title = title;
        this.key = key;
        this.questionId = questionId;
        this.anchorView = anchorView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_readtrain_origin_question_first_dialog, null);
        setContentView(view);
        // Sets the title and wires the answer button through a fluent binder over the inflated
        // root.
        new ViewBinder(view)
                .setText(R.id.title, title)
                .setOnClick(R.id.answer_btn, this::onAnswerClick);
        // The factory is used only when the activity first creates this view model class. Later
        // calls reuse that instance and its loaded question.
        viewModel = ViewModelProviders.of(activity, new CachedDataViewModel.ModelFactory(key, Arrays.asList(questionId))).get(ReadTrainQuestionViewModel.class);
        // The observer is added only when nothing is loaded yet. With a held question, onStart
        // skips it as well.
        if (viewModel.getQuestionLiveData().getValue() == null) {
            viewModel.getQuestionLiveData().observe(activity, questionObserver);
            viewModel.loadQuestion(questionId);
        } else {
            showQuestion(viewModel.getQuestionLiveData().getValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once a question is held, the view already shows it, so no observer is re-added.
        if (viewModel != null && viewModel.getQuestionLiveData().getValue() == null) {
            viewModel.getQuestionLiveData().observe(activity, questionObserver);
        }
    }

    @Override
    protected void onStop() {
        if (viewModel != null) {
            viewModel.getQuestionLiveData().removeObserver(questionObserver);
        }
        super.onStop();
    }

    private void onAnswerClick(View view) {
        animateToAnchor();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only fills in the text. Unlike the close-button dialog, no show animation runs here.
     */
    private void showQuestion(Question question) {
        ((UbbView) findViewById(R.id.question)).setUbb(question.getContent());
        String[] options = OptionSolutionView.getOptionsFromAccessories(question.accessories);
        if (CollectionUtils2.isNotEmpty(options)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < options.length; i++) {
                if (i > 0) sb.append("\n");
                sb.append(String.format("[%s] %s", (char) ('A' + i), options[i]));
            }
            TextView textView = findViewById(R.id.option);
            textView.setText(sb.toString());
        }
    }

    private void animateToAnchor() {
        // Without an anchor there is no target to fly to, so the dialog closes at once.
        if (anchorView == null) {
            dismiss();
            return;
        }

        View container = findViewById(R.id.container);
        View maskView = findViewById(R.id.mask_view);
        int[] anchorPos = new int[2];
        int[] containerPos = new int[2];
        // Both positions are in screen coordinates, so the delta holds even though the dialog and
        // the anchor live in different windows.
        anchorView.getLocationOnScreen(anchorPos);
        container.getLocationOnScreen(containerPos);

        // The delta runs between the two centres. An anchor at x 900 with width 100 (centre 950)
        // and a container at x 40 with width 1000 (centre 540) give xDelta 410. Measured sizes are
        // used, so both views must already be laid out.
        int xDelta = anchorPos[0] + anchorView.getMeasuredWidth() / 2 - (containerPos[0] + container.getMeasuredWidth() / 2);
        int yDelta = anchorPos[1] + anchorView.getMeasuredHeight() / 2 - (containerPos[1] + container.getMeasuredHeight() / 2);
        List<Animator> animators = new ArrayList<>();
        // Translation starts from 0, dropping any earlier translation of the container.
        animators.add(ObjectAnimator.ofFloat(container, "translationX", 0, xDelta));
        animators.add(ObjectAnimator.ofFloat(container, "translationY", 0, yDelta));
        animators.add(ObjectAnimator.ofFloat(container, "scaleX", 1, 0));
        animators.add(ObjectAnimator.ofFloat(container, "scaleY", 1, 0));
        // Within one 500 ms set, the container shrinks to zero and fades while the mask fades too.
        animators.add(ObjectAnimator.ofFloat(container, "alpha", 1, 0));
        animators.add(ObjectAnimator.ofFloat(maskView, "alpha", 1, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pulse runs on the anchor, which stays on screen, so dismissing right after
                // does not stop it.
                playPulseAnimation(anchorView);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation still closes the dialog, but skips the pulse.
                dismiss();
            }
        });
        animatorSet.start();
    }

    private void playPulseAnimation(View view) {
        // The keyframes spread evenly over 500 ms: a rise to 1.2, a dip to 0.915, then damped
        // steps that settle back at 1.
        float[] scale = new float[]{1f, 1.2f, 1f, 0.915f, 0.976f, 1.011f, 1.008f, 1f};
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(view, "scaleX", scale));
        animators.add(ObjectAnimator.ofFloat(view, "scaleY", scale));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
