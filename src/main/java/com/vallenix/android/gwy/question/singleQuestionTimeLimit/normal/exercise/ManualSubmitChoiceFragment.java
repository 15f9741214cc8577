/*
 * Choice-question page that sends the answer only when the submit button is pressed, not on
 * selection. It wraps the base fragment's content layout in a container that also holds the submit
 * button. A click with no option chosen only shows a toast. Otherwise it starts the answer sync
 * reached through questionController.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.normal.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.fragment.BaseChoiceFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;

public class ManualSubmitChoiceFragment extends BaseChoiceFragment {

    protected View submitButton;

    public static ManualSubmitChoiceFragment newInstance6(long questionId, String exerciseName, boolean unsureEnable) {
        ManualSubmitChoiceFragment fragment = new ManualSubmitChoiceFragment();
        Bundle arguments = createArguments(questionId, exerciseName);
        // Stores the unsure flag next to the standard question arguments that createArguments
        // builds.
        arguments.putBoolean("key.question.unsure.enable", unsureEnable);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.exercise_question_submit_container, container, false);
        ViewGroup practiceContentView = (ViewGroup) root.findViewById(R.id.practice_content);
        // contentLayout is created here and added to the container's practice_content area, so the
        // base class fills it inside the submit layout.
        contentLayout = new LinearLayout(container.getContext());
        practiceContentView.addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        submitButton = root.findViewById(R.id.practice_submit);
        submitButton.setOnClickListener(this::onSubmitClick);
        return root;
    }

    private void onSubmitClick(View v) {
        // An empty selection shows a prompt and starts nothing; the click is tracked in both
        // cases.
        if (CollectionUtils2.isEmpty(optionPanel.getChoices())) {
            ToastUtils.showShort("请选择答案再提交");
        } else {
            questionController.getAnswerSync()
                    .start();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
