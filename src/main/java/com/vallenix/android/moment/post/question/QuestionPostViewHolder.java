/*
 * Shows one question in a RecyclerView list. bind fills in the title and, when there is content, a
 * two-line non-expandable preview of it. A tap anywhere on the row opens that question's detail
 * page. Taps that land on the expandable text view are forwarded to the row with performClick, so
 * they take the same route as a tap on the row itself.
 */
package com.vallenix.android.moment.post.question;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.moment.R;

import java.util.Locale;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;

public class QuestionPostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.question_title)
    TextView questionTitleView;
    @BindView(R.id.question_content)
    HorizontalExpandableTextView questionContentView;

    public QuestionPostViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Question question) {
        questionTitleView.setText(question.getTitle());
        // Empty content hides the preview. Because holders are recycled, the other branch must set
        // VISIBLE again for a row that was hidden by an earlier bind.
        if (StringUtils2.isEmpty(question.getContent())) {
            questionContentView.setVisibility(View.GONE);
        } else {
            questionContentView.setVisibility(View.VISIBLE);
            questionContentView.setMaxLines(2);
            questionContentView.setExpandable(false);
            questionContentView.setText(question.getContent());
            questionContentView.setOnExpandedListener(new AbstractExpandableTextView.OnExpandedListener() {
                @Override
                public void onContentClick() {
                    itemView.performClick();
                }

                @Override
                public void onExpandChanged(boolean expanded, boolean animated) {
                    itemView.performClick();
                }
            });
        }
        // The click listener is set again on every bind, so it captures the question this recycled
        // holder currently shows.
        itemView.setOnClickListener(v -> openDetail(question, v));
    }

    private void openDetail(Question question, View v) {
        // Locale.US keeps the id in ASCII digits whatever the device locale; id 42 gives
        // /moment/question/detail/42, opened with request code 1993.
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.US, "/moment/question/detail/%d", question.getId()))
                .setRequestCode(1993)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
