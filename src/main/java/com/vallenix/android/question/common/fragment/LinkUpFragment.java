/*
 * Shows a link-up question. The description panel and quote go in first with 20dp side margins and
 * a 15dp top margin, followed by a LinkUpView padded 20dp at the sides and 80dp above and below.
 * The view is bound to the question's accessory of type 112 and to the stored answer. It reports
 * each change to saveAnswer, which stores it under the fragment's questionId.
 */
package com.vallenix.android.question.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.LinkUpAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.question.common.view.LinkUpView;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;

import unnamed.AccessoryUtils;
import unnamed.DensityUtils2;
import unnamed.QuestionQuoteBuilder;
import unnamed.ViewUtils;

/**
 * Link-up question (type 84).
 */
public class LinkUpFragment extends BaseQuestionFragment {
    public static boolean isLinkUpQuestion(Question question) {
        // Matches only question type 84.
        return question.getType() == 84;
    }

    public static Fragment newInstance(long questionId, String tiCourse) {
        Fragment fragment = new LinkUpFragment();
        fragment.setArguments(createArguments(questionId, tiCourse));
        return fragment;
    }

    private LinearLayout contentLayout;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Created fresh here and returned by getContentLayout; null until the content view exists.
        contentLayout = new LinearLayout(viewGroup.getContext());
        return contentLayout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void fillContent(LinearLayout contentLayout, Question question, Answer answer) {
        // The builder passes the description panel and the quote view to the layout callbacks,
        // which add them to contentLayout and set their margins; a null quote view adds nothing.
        new QuestionQuoteBuilder(question, questionController)
                .attachDescPanel(contentLayout,
                        this,
                        desc -> layoutDescPanel(contentLayout, desc))
                .addQuoteView(contentLayout, e -> layoutUbbView(contentLayout, e)
                );

        LinkUpView linkUpView = new LinkUpView(contentLayout.getContext());
        int normal = DensityUtils2.dp(20);
        int top = DensityUtils2.dp(80);
        int bottom = DensityUtils2.dp(80);
        linkUpView.setPadding(normal, top, normal, bottom);
        ViewUtils.addViewMatchWidth(contentLayout, linkUpView);
        // The stored answer must be an AnswerSet or null; any other Answer class throws
        // ClassCastException at this cast.
        linkUpView.bind((LinkUpAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 112),
                (AnswerSet) answer,
                this::saveAnswer);
    }

    private static void layoutDescPanel(LinearLayout contentLayout, QuestionDescPanel panel) {
        int normal = DensityUtils2.dp(20);
        int small = DensityUtils2.dp(10);

        int top = DensityUtils2.dp(15);

        ViewUtils.addViewMatchWidth(contentLayout, panel);
        ViewUtils.setMargins(panel, normal, top, normal, 0);
    }

    private static void layoutUbbView(LinearLayout contentLayout, UbbView e) {
        if (e == null) {
            return;
        }
        int normal = DensityUtils2.dp(20);
        int small = DensityUtils2.dp(10);

        int top = DensityUtils2.dp(15);

        ViewUtils.addViewMatchWidth(contentLayout, e);
        ViewUtils.setMargins(e, normal, top, normal, 0);
    }

    private void saveAnswer(Answer answer) {
        // Saves under the questionId field rather than question.id from fillContent.
        questionController.saveAnswer(questionId, answer);
    }

    @Override
    protected void setContentVisible(boolean visible) {

    }
}
