/*
 * Displays one question with lettered options in an animated dialog. The question comes from a
 * ReadTrainQuestionViewModel scoped to the activity and built by a factory from the api key and
 * the single question id. A question already held is shown at once; otherwise the dialog observes
 * the LiveData and loads it. The observer is re-added in onStart while no question has arrived and
 * removed in onStop. Closing animates the panel out and then dismisses.
 */
package unnamed;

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

import java.util.Arrays;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class OriginQuestionDialog extends BaseDialog {
    private FbActivity activity;
    private View container;
    private View maskView;
    private String key;
    private long questionId;
    private ReadTrainQuestionViewModel viewModel;
    /**
     * A single observer instance is kept in a field so the same reference can be added and removed
     * across start and stop.
     */
    private final Observer<Question> questionObserver = this::showQuestion;

    public OriginQuestionDialog(FbActivity activity, DialogManager dialogManager, DialogListener dialogListener, String key, long questionId) {
        super(activity, dialogManager, dialogListener);
        this.activity = activity;
        this.key = key;
        this.questionId = questionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_readtrain_origin_question_dialog, null));
        container = findViewById(R.id.container);
        maskView = findViewById(R.id.mask_view);
        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        // The factory is used only when the activity first creates this view model class. Later
        // calls get the existing instance, whatever key or id they pass.
        viewModel = ViewModelProviders.of(activity, new CachedDataViewModel.ModelFactory(key, Arrays.asList(questionId))).get(ReadTrainQuestionViewModel.class);
        if (viewModel.getQuestionLiveData().getValue() == null) {
            // The observer follows the activity's lifecycle and is removed when the dialog stops.
            viewModel.getQuestionLiveData().observe(activity, questionObserver);
            viewModel.loadQuestion(questionId);
        } else {
            showQuestion(viewModel.getQuestionLiveData().getValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once a question is held it is already on screen, so no observer is added again.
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

    private void onCloseClick(View view) {
        hideWithAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showQuestion(Question question) {
        ((UbbView) findViewById(R.id.question)).setUbb(question.getContent());
        // Options are read from the question's accessories. When there are none, the option view
        // keeps its inflated content.
        String[] options = OptionSolutionView.getOptionsFromAccessories(question.accessories);
        if (CollectionUtils2.isNotEmpty(options)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < options.length; i++) {
                if (i > 0) sb.append("\n");
                // Letters count up from A, so index 0 gives [A] and index 2 gives [C], with one
                // option per line.
                sb.append(String.format("[%s] %s", (char) ('A' + i), options[i]));
            }
            TextView textView = findViewById(R.id.option);
            textView.setText(sb.toString());
        }

        // The panel is made visible before the 300 ms show animation runs.
        container.setVisibility(View.VISIBLE);
        ViewAnimationHelper.animateTranslateAndFade(container, maskView, 300, true, null);
    }


    private void hideWithAnimation() {
        ViewAnimationHelper.animateTranslateAndFade(container, maskView, 300, false, this::onHideFinished);
    }

    private void onHideFinished(Boolean isHide) {
        dismiss();
    }
}
