/*
 * Lists exam questions by number in a horizontal strip and shows the content of the selected
 * question. All setup happens in the constructor: it inflates the layout, sizes it to the screen
 * height, binds the views and attaches the number adapter, whose selection callback renders a
 * question. Callers then pass the questions to showQuestions, which shows either the content group
 * or the hint, depending on whether the adapter has items. Tapping a number shows that question
 * only if it is visible; otherwise a toast appears and the hint takes the place of the content.
 */
package com.vallenix.android.module.zixi.gridroom.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.data.Question;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.DensityUtils2;
import unnamed.QuestionNumAdapter;
import unnamed.ScreenUtils;

public class ViewExamQuestionsDialog extends BaseDialog {
    @BindView(R.id.close_btn)
    ImageView closeBtn;

    @BindView(R.id.number_list)
    RecyclerView numberRecyclerView;

    @BindView(R.id.content)
    UbbView content;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.date_views)
    Group contentViews;

    @BindView(R.id.hint)
    TextView hint;

    QuestionNumAdapter questionAdapter;

    public ViewExamQuestionsDialog(Context context, DialogManager dialogManager, boolean canceledOnTouchOutside) {
        super(context, dialogManager, null);
        setCancelable(canceledOnTouchOutside);
        bind(this);
        View view = LayoutInflater.from(context).inflate(R.layout.zixi_live_view_questions_dialog, null, false);
        setContentView(view);
        // Dialog takes four fifths of the screen height
        view.getLayoutParams().height = ScreenUtils.getScreenHeight() / 5 * 4;
        ButterKnife.bind(this, view);
        questionAdapter = new QuestionNumAdapter(this::onQuestionSelected);
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Adds a left gap before every number except the first, so the items are separated without
        // a margin at the start.
        numberRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = DensityUtils2.dpToPx(15.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition != 0) {
                    outRect.left = spacing;
                }
            }
        });
        numberRecyclerView.setAdapter(questionAdapter);

        closeBtn.setOnClickListener(this::onCloseClick);
    }

    /**
     * Null selections are ignored, and whatever content is already shown stays on screen.
     */
    private void onQuestionSelected(Question question) {
        if (question != null) {
            showQuestion(question);
        }
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden strip also gives up its space in the layout.
     */
    public void setNumberListVisible(boolean visible) {
        numberRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The emptiness check reads the item count back from the adapter after setting the list, so it
     * follows what the adapter actually holds.
     */
    public void showQuestions(List<Question> questions) {
        questionAdapter.setQuestions(questions);
        if (questionAdapter.getItemCount() > 0) {
            contentViews.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
        } else {
            contentViews.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only visible questions are rendered. For a hidden question the toast fires and the hint
     * replaces the content view until another number is picked.
     */
    protected void showQuestion(Question question) {
        if (question.visible()) {
            hint.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.setUbb(question.getContent());
        } else {
            ToastUtils.showLong("老师暂未开放本题目");
            hint.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }
}
