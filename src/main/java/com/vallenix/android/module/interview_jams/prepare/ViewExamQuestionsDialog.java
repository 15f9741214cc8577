/*
 * Shows a set of questions in a dialog. A horizontal strip of numbers picks a question, and two
 * tabs switch the body between the question's joined material text and its own text. The
 * constructor inflates and binds the views, builds the number adapter, shows the first question
 * with material preferred, then wires the list and the click handlers. The question on screen is
 * kept in a field so the tabs can re-render it. Clicks on the tabs and on the close button are
 * also passed to the analytics helper.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.HorizontalSpacingDecoration;
import unnamed.QuestionOrderAdapter;
import unnamed.ScreenUtils;

public class ViewExamQuestionsDialog extends Dialog {

    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.number_list)
    RecyclerView numberRecyclerView;
    @BindView(R.id.content)
    UbbView content;
    @BindView(R.id.content_tile)
    TextView contentTitle;
    @BindView(R.id.view_material)
    TextView viewMaterial;
    @BindView(R.id.view_question)
    TextView viewQuestion;

    /**
     * Question currently on screen; null until showQuestion first runs, and the tab handlers do
     * nothing while it is null.
     */
    private Question question;
    QuestionOrderAdapter adapter;

    public ViewExamQuestionsDialog(Context context,
                                   boolean cancelable,
                                   List<Question> questions) {
        super(context, R.style.Fb_Dialog);
        BaseDialog.bind(this);
        setCancelable(cancelable);
        View root = LayoutInflater.from(context).inflate(R.layout.interview_jams_prepare_view_questions_dialog,
                null, false);
        setContentView(root);
        // Height is four fifths of the screen width, with the integer division done first, e.g.
        // 1081 / 5 = 216, times 4 = 864. It is read after setContentView, which gives the inflated
        // root, inflated with no parent, its layout params.
        root.getLayoutParams().height = (ScreenUtils.getScreenWidth() / 5 * 4);
        // Views must be bound here, before showQuestion below touches them.
        ButterKnife.bind(this, root);

        adapter = new QuestionOrderAdapter(question -> onQuestionClick(question))
                .setQuestions(questions);

        // With an empty list no question is shown and the body keeps its inflated state.
        if (questions.size() > 0){
            showQuestion(questions.get(0), true);
        }
        numberRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        numberRecyclerView.addItemDecoration(new HorizontalSpacingDecoration());
        numberRecyclerView.setAdapter(adapter);

        closeBtn.setOnClickListener(v -> onCloseClick(v));
        viewMaterial.setOnClickListener(v -> onViewMaterialClick(v));
        viewQuestion.setOnClickListener(v -> onViewQuestionClick(v));
    }

    private void onQuestionClick(Question question) {
        if (question != null) {
            showQuestion(question, true);
        }
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Re-renders the current question with material; if it has no materials, showQuestion falls
     * back to the question text.
     */
    private void onViewMaterialClick(View v) {
        if (this.question != null) {
            showQuestion(this.question, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onViewQuestionClick(View v) {
        if (this.question != null) {
            showQuestion(this.question, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requires a non-null question. The material tab is hidden when the question has no materials.
     * When material is asked for and present, every material's content is concatenated with no
     * separator, so materials "A" and "B" give "AB", and the material tab is styled as selected.
     * Otherwise the question text is shown with its own tab selected.
     */
    protected void showQuestion(Question question, boolean isShowMaterial) {
        this.question = question;
        viewMaterial.setVisibility(CollectionUtils2.isNotEmpty(question.getMaterials()) ? View.VISIBLE : View.GONE);
        if (isShowMaterial && CollectionUtils2.isNotEmpty(question.getMaterials())) {
            StringBuilder builder = new StringBuilder();
            for (Material material : question.getMaterials()) {
                builder.append(material.getContent());
            }
            content.setUbb(builder.toString());
            setTabStyle(viewMaterial, true);
            setTabStyle(viewQuestion, false);
        } else {
            content.setUbb(question.getContent());
            setTabStyle(viewMaterial, false);
            setTabStyle(viewQuestion, true);
        }
    }

    /**
     * The selected tab gets opaque blue, fake-bold text; the other gets opaque grey at normal
     * weight.
     */
    private void setTabStyle(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(0xFF3C7CFC);
            textView.getPaint().setFakeBoldText(true);
        } else {
            textView.setTextColor(0xFF8A9095);
            textView.getPaint().setFakeBoldText(false);
        }
    }
}
