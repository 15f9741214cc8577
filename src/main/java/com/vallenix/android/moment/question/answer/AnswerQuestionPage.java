/*
 * Read-only question page shown before answering. setQuestion fills in the title, the content, the
 * image grid and the asker's name with a relative time, and keeps the question so the reject
 * controls can pass it to the Delegate. Both the reject icon and the reject text call
 * rejectQuestion, which logs an event and forwards to the delegate if one is set. bindImages
 * chooses the shape of the grid from the image count.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Question;

import java.util.List;

import unnamed.ClickInterceptor;
import unnamed.CollectionUtils2;
import unnamed.MomentDateFormatter;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.QuestionImageGridAdapter;

public class AnswerQuestionPage extends FbLinearLayout {

    public interface Delegate {
        void rejectQuestion(Question question);
    }

    @BindView(R.id.question_title_view)
    TextView questionTitleView;
    @BindView(R.id.question_content_text_view)
    TextView questionContentTextView;
    @BindView(R.id.question_content_images_view)
    RecyclerView questionContentImagesView;
    @BindView(R.id.user_name)
    TextView userName;

    private Question question;
    private Delegate delegate;

    public AnswerQuestionPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnswerQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerQuestionPage(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.moment_question_answer_question_page, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Must run after init has bound the views. The question and its asker must be non-null, since
     * their getters are called directly.
     */
    public void setQuestion(Question question) {
        this.question = question;
        questionTitleView.setText(question.getTitle());
        questionContentTextView.setText(question.getContent());
        bindImages(question.getImgUrls(), questionContentImagesView, null);
        userName.setText(String.format("", question.getQuestionUser().getDisplayName(), MomentDateFormatter.formatRelativeTime(question.getCreatedTime())));
    }

    /**
     * Columns and cell size depend on the image count. One image gives one column with a 166dp
     * cell, four give a 2x2 grid at 80dp, and any other count uses three columns at 80dp; for
     * example, 5 images fill two rows of 3 and 2.
     */
    public void bindImages(List<String> urls, RecyclerView imagesView, ClickInterceptor<List<String>, Integer, Boolean> interceptor) {
        // An empty or null list hides the grid but still installs an adapter over it with cell
        // size 0, replacing any images from an earlier bind.
        if (CollectionUtils2.isEmpty(urls)) {
            imagesView.setVisibility(View.GONE);
            imagesView.setAdapter(new QuestionImageGridAdapter(urls, 0, interceptor));
            return;
        }
        imagesView.setVisibility(View.VISIBLE);
        int spanCount = 3;
        if (urls.size() == 1) {
            spanCount = 1;
        } else if (urls.size() == 4) {
            spanCount = 2;
        }

        imagesView.setLayoutManager(new GridLayoutManager(imagesView.getContext(), spanCount, RecyclerView.VERTICAL, false));
        imagesView.setAdapter(new QuestionImageGridAdapter(urls,
                DensityUtils2.dp2px(urls.size() == 1 ? 166.0F : 80.0F),
                interceptor));
    }

    @OnClick({R.id.reject_question_icon, R.id.reject_question_text})
    public void rejectQuestion() {
        EventTracker.logEvent(30060027L);
        // With no delegate the click is only logged. The question passed on is null if setQuestion
        // has not run.
        if (delegate != null) {
            delegate.rejectQuestion(question);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
