/*
 * Renders a question type that cannot be answered in the exercise: the question description panel
 * with its stored marks, followed by a gray notice. The notice says the question does not support
 * answering and that the answer and explanation can be checked after submitting. fillContent adds
 * both views to the container made in createContentView, each with 20dp side margins and a 15dp
 * top margin. setContentVisible has nothing to toggle.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionDescPanel;

import unnamed.DensityUtils2;
import unnamed.DimenUtils;
import unnamed.QuestionDescHelper;
import unnamed.QuestionViewFactory;
import unnamed.UbbMarkController;
import unnamed.ViewUtils;

/**
 * 不支持作答的题型，做题时只显示题干和提示。
 */

public class BaseUnSupportFragment extends BaseQuestionFragment {

    /**
     * Created in createContentView and handed back as the content layout that fillContent fills.
     */
    LinearLayout container;

    public static BaseUnSupportFragment newInstance(final long questionId, final String course) {
        BaseUnSupportFragment fragment = new BaseUnSupportFragment();
        fragment.setArguments(createArguments(questionId, course));
        return fragment;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        container = new LinearLayout(parent.getContext());
        return container;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return container;
    }

    @Override
    protected void fillContent(final LinearLayout container, final Question question, final Answer answer) {
        final int baseSpace = DensityUtils2.dp2px(15.0F);

        // Marks are stored under a key built from the question id, so each question keeps its own
        // marks.
        UbbMarkController markController =
                new UbbMarkController(
                        getActivity(),
                        new UbbMarkController.StoredMarkSource(
                                QuestionDescPanel.getExerciseDescKey(question.id)));
        QuestionDescPanel questionPanel = new QuestionDescPanel(getContext());
        QuestionDescHelper.fromFragment(this).bindPanel(questionPanel, question);
        // The nearest scroll parent of the container is passed so the panel can work with the
        // scrolling page.
        questionPanel.showQuestion(question, markController, QuestionViewFactory.findScrollParent(container));

        ViewUtils.addViewMatchWidth(container, questionPanel);
        ViewUtils.setMargins(
                questionPanel,

                DensityUtils2.dp2px(20.0F),
                baseSpace,
                DensityUtils2.dp2px(20.0F),
                0
        );

        TextView messageView = new TextView(getContext());
        String message = "本题不支持作答，可在交卷后核对答案并查看解析";
        messageView.setText(message);
        // The 13sp size is converted to pixels and set with the pixel unit, so it is not scaled a
        // second time.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp2px(getContext(), 13.0F));
        messageView.setTextColor(getResources().getColor(R.color.fb_gray));
        ViewUtils.addViewMatchWidth(container, messageView);

        ViewUtils.setMargins(
                messageView,

                DensityUtils2.dp2px(20.0F),
                baseSpace,
                DensityUtils2.dp2px(20.0F),
                0
        );
    }

    /**
     * Left empty because this type has no answer control to enable or disable.
     */
    @Override
    protected void setContentVisible(boolean controlVisible) {
    }
}
