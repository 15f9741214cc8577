/*
 * Fills a key-point detail section: a title plus a vertical list with one row per level-3 key
 * point. Each row shows that key point's suggestion. When the key point has objective question
 * analyses, the row also shows a horizontal strip of numbered question items, and the selected
 * item decides which answers and analysis fill the shared answer area. A subjective question
 * instead shows full and user scores. The row's go button routes to a solution screen using the
 * report extra and province list that the constructor reads once from the activity-scoped
 * KpDetailViewModel; call setDetail after construction to fill the list.
 */
package com.vallenix.android.gwy.mkjxk.report.objective.kpdetail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportKpDetail;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import com.vallenix.android.gwy.mkjxk.data.KeyPointLevel3;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback2;
import unnamed.ExpandableTextHelper;
import unnamed.KeyPointGroup;
import unnamed.KpDetailViewModel;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewUtils;
import androidx.lifecycle.ViewModelProviders;

public class KpDetailSubDetailView {
    /**
     * Used for inflation, colors and strings, and as the context passed to Router.open.
     */
    private FbActivity activity;

    @BindView(R.id.review_advice_title_txt)
    TextView reviewAdviceTitleTxt;
    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;

    /**
     * Read once in the constructor; openSolution uses this reference on every click.
     */
    JamReportExtra reportExtra;
    /**
     * Only its first element is read, by the non-exercise branch of openSolution, so that branch
     * needs a non-empty list or get(0) throws.
     */
    List<KeyPointGroup> provinceList;

    public KpDetailSubDetailView(FbActivity activity, ViewGroup viewRoot) {
        // With a non-null root, inflate attaches the layout to viewRoot, so the two fields bound
        // next are found under viewRoot.
        LayoutInflater.from(activity).inflate(R.layout.mkds_kp_content_sub_detail_view, viewRoot);
        ButterKnife.bind(this, viewRoot);
        this.activity = activity;

        // ViewModelProviders.of(activity) scopes the model to the activity, so every caller with
        // this activity gets the same instance.
        KpDetailViewModel viewModel = ViewModelProviders.of(activity).get(KpDetailViewModel.class);
        reportExtra = viewModel.getExtra();
        provinceList = viewModel.getKpList();
    }


    /**
     * Sets the title from the level-2 key point and builds a new adapter over its level-3 list;
     * each call replaces the previous adapter and layout manager.
     */
    public void setDetail(AnalysisReportKpDetail detail) {
        // An id of -2 selects the question-detail title format instead of the key-point one; both
        // insert keypointName into the string.
        if (detail.keyPointLevel2.keypointId == -2) {
            reviewAdviceTitleTxt.setText(String.format(activity.getString(R.string.mkds_question_detail1), detail.keyPointLevel2.keypointName));
        } else {
            reviewAdviceTitleTxt.setText(String.format(activity.getString(R.string.mkds_keypoint_detail1), detail.keyPointLevel2.keypointName));
        }

        KpDetailAdapter kpDetailAdapter = new KpDetailAdapter(detail.keyPointLevel3s);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(kpDetailAdapter);
        // Nested scrolling is turned off so this list does not dispatch nested scroll events to
        // its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * One row per KeyPointLevel3, all of one view type; the list is kept by reference as passed
     * in.
     */
    public class KpDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<KeyPointLevel3> keyPointLevels;

        public KpDetailAdapter(List<KeyPointLevel3> keyPointLevels) {
            this.keyPointLevels = keyPointLevels;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new KpDetailViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates KpDetailViewHolder.
            KpDetailViewHolder itemHolder = (KpDetailViewHolder) holder;
            itemHolder.bindLevel(keyPointLevels.get(position));
        }

        @Override
        public int getItemCount() {
            return keyPointLevels.size();
        }
    }

    /**
     * Row for one level-3 key point. Rows are recycled, so bindLevel must reset everything an
     * earlier key point may have changed. The branches in bindQuestions do this by clearing
     * selection flags, scroll listeners and the item adapter.
     */
    public class KpDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.kp_title_txt)
        TextView kpTitleTxt;

        @BindView(R.id.wrong_question_container)
        View wrongQuestionContainer;
        @BindView(R.id.wrong_question_go)
        TextView wrongQuestionGo;
        @BindView(R.id.wrong_question_list)
        RecyclerView wrongQuestionListRecy;
        @BindView(R.id.wrong_question_more_cover)
        View wrongQuestionMoreCover;

        @BindView(R.id.right_answer)
        TextView rightAnswer;
        @BindView(R.id.my_answer)
        TextView myAnswer;
        @BindView(R.id.wrong_reason_container)
        View wrongReasonContainer;
        @BindView(R.id.question_comment_expand)
        ImageView questionCommentExpand;
        @BindView(R.id.question_comment_container)
        View questionCommentContainer;
        @BindView(R.id.question_comment_content)
        UbbView questionCommentContent;
        @BindView(R.id.question_comment_cover)
        View questionCommentCover;

        @BindView(R.id.promote_advice_expand)
        ImageView promoteAdviceExpand;
        @BindView(R.id.promote_advice_content)
        UbbView promoteAdviceContent;
        @BindView(R.id.promote_advice_cover)
        View promoteAdviceCover;
        @BindView(R.id.promote_advice_container)
        ViewGroup promoteAdviceContainer;

        public KpDetailViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.mkds_kp_content_sub_detail_item, false));
            ButterKnife.bind(this, itemView);
        }

        public void bindLevel(KeyPointLevel3 level) {
            kpTitleTxt.setText(level.keypointName);
            // The suggestion goes through ExpandableTextHelper with the promote-advice views, a
            // color resource and the value 5; the question comment area uses the same helper with
            // 10.
            ExpandableTextHelper.bind(level.suggestion, promoteAdviceContainer, promoteAdviceContent, promoteAdviceExpand, promoteAdviceCover, R.color.mkds_color_3c464f, 5);
            bindQuestions(level);
        }

        private void bindQuestions(KeyPointLevel3 level) {
            // There are three cases. A non-empty objective list shows the item strip; otherwise
            // subjective data shows scores; otherwise the whole question area is hidden. Objective
            // analyses win when both are present.
            if (level.questionAnalyses == null || level.questionAnalyses.size() <= 0) {
                if (level.subjectiveQuestionData != null) {
                    bindSubjective(level);
                } else {
                    wrongQuestionContainer.setVisibility(View.GONE);
                }
            } else {
                wrongQuestionContainer.setVisibility(View.VISIBLE);
                // A new horizontal layout manager is made on each bind. The select and scroll
                // listeners below capture this instance to read visible positions.
                LinearLayoutManager layoutManager = new LinearLayoutManager(wrongQuestionListRecy.getContext(), LinearLayoutManager.HORIZONTAL, false);
                wrongQuestionListRecy.setLayoutManager(layoutManager);

                final List<KeyPointLevel3.QuestionAnalysis> questions = level.questionAnalyses;
                // The flags live on the data objects and survive rebinding. All of them are
                // cleared and only the first is set, matching the new adapter, whose selectedIndex
                // starts at 0.
                for (KeyPointLevel3.QuestionAnalysis question : questions) {
                    question.localIsSelect = false;
                }
                questions.get(0).localIsSelect = true;
                WrongQuestionAdapter adapter = new WrongQuestionAdapter(questions);
                // Runs only when the selection changes. It redraws the answer area for the chosen
                // question, then reveals the next item if the tapped one is the last visible.
                // Example: with 5 items and 0 to 2 on screen, tapping 2 scrolls to 3, while
                // tapping 4, the last item, never scrolls.
                adapter.setOnSelectListener(index -> {
                    bindQuestionAnalysis(adapter.getQuestionAnalyses().get(index));

                    // 滚动最后一个
                    if (layoutManager.findLastVisibleItemPosition() == index && index != adapter.getItemCount() - 1) {
                        wrongQuestionListRecy.scrollToPosition(index + 1);
                    }
                    // Callback2 is typed to return Void, so null is the only value to return.
                    return null;
                });
                wrongQuestionListRecy.setAdapter(adapter);
                // Fills the answer area for the preselected first question, because the select
                // listener fires only on later changes.
                bindQuestionAnalysis(questions.get(0));
                // Removes the listener added by an earlier bind of this recycled holder. Otherwise
                // listeners from old key points would keep firing against their own layout
                // managers and lists.
                wrongQuestionListRecy.clearOnScrollListeners();
                wrongQuestionListRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The "more" cover stays visible while items remain past the last visible
                        // one. In objective rows it is updated only from this scroll callback.
                        if (layoutManager.findLastVisibleItemPosition() < questions.size() - 1) {
                            wrongQuestionMoreCover.setVisibility(View.VISIBLE);
                        } else {
                            wrongQuestionMoreCover.setVisibility(View.GONE);
                        }
                    }
                });

                // Opens the solution screen over all of this key point's questions, starting at
                // the selected item. The index is read from the adapter captured here at click
                // time, so it reflects taps made since this bind.
                wrongQuestionGo.setOnClickListener(v->{
                    if (adapter.getQuestionAnalyses() != null && adapter.getQuestionAnalyses().size() >= 0) {
                        int index = adapter.getSelectedIndex();
                        openSolutionFrom(adapter.getQuestionAnalyses(), adapter.getQuestionAnalyses().get(index).questionId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    } else {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }


        }

        /**
         * Reuses the objective views for one subjective question. The item list is emptied, its
         * scroll listeners are removed and the more cover is hidden, so nothing from an earlier
         * objective bind of this holder stays visible. The go button then gets a new click
         * listener.
         */
        private void bindSubjective(KeyPointLevel3 level) {
            wrongQuestionContainer.setVisibility(View.VISIBLE);
            wrongQuestionListRecy.clearOnScrollListeners();
            wrongQuestionListRecy.setAdapter(null);
            wrongQuestionMoreCover.setVisibility(View.GONE);
            bindSubjectiveAnalysis(level.subjectiveQuestionData);
            wrongQuestionGo.setOnClickListener((v)->{
                onSubjectiveClick(level, v);
            });
        }

        /**
         * Wraps the single question id in a list and opens the solution screen at index 0.
         */
        private void onSubjectiveClick(KeyPointLevel3 level, View v) {
            List<Integer> questionIds = new ArrayList<>();
            questionIds.add(level.subjectiveQuestionData.questionId);
            openSolution(questionIds, 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Maps a numeric answer to an option letter by offset from 'A': "0" gives A and "2" gives
         * C. Any text Integer.valueOf cannot parse, such as a letter answer, is returned
         * unchanged. Callers check for empty or null before calling.
         */
        private String toOptionLetter(String answer) {
            String rightAnswer = null;
            try {
                int num = Integer.valueOf(answer);
                rightAnswer = String.valueOf((char) ('A' + num));
            } catch (Exception e) {
                rightAnswer = answer;
            }
            return rightAnswer;
        }

        /**
         * Puts the full score in the right-answer line and the user's score in the my-answer line,
         * each as a gray label followed by a colored value with a suffix. The tip then goes into
         * the shared comment area.
         */
        private void bindSubjectiveAnalysis(KeyPointLevel3.SubjectiveAnalysis subjective) {
            int GRAY = activity.getResources().getColor(R.color.mkds_color_333333);
            int RED = activity.getResources().getColor(R.color.mkds_color_1b0000);
            int GREEN = activity.getResources().getColor(R.color.mkds_color_002624);

            SpanUtils rightAnswerSpan = new SpanUtils();
            rightAnswerSpan.append(activity.getString(R.string.mkds_full_score)).setForegroundColor(GRAY);
            rightAnswerSpan.append(subjective.presetScore + "分").setForegroundColor(RED);
            rightAnswer.setText(rightAnswerSpan.create());

            SpanUtils myAnswerSpan = new SpanUtils();
            myAnswerSpan.append(activity.getString(R.string.mkds_mine_score)).setForegroundColor(GRAY);
            myAnswerSpan.append(subjective.userScore + "分").setForegroundColor(GREEN);
            myAnswer.setText(myAnswerSpan.create());


            ExpandableTextHelper.bind(subjective.tip, questionCommentContainer, questionCommentContent, questionCommentExpand, questionCommentCover, R.color.mkds_color_636b72, 10);
        }

        /**
         * Each line keeps its gray label, and the answer is appended only when it is non-empty, so
         * a blank answer shows the label alone. The analysis text replaces whatever the comment
         * area showed for the previously selected item.
         */
        private void bindQuestionAnalysis(KeyPointLevel3.QuestionAnalysis analysis) {
            int GRAY = activity.getResources().getColor(R.color.mkds_color_333333);
            int RED = activity.getResources().getColor(R.color.mkds_color_1b0000);
            int GREEN = activity.getResources().getColor(R.color.mkds_color_002624);

            SpanUtils rightAnswerSpan = new SpanUtils();
            rightAnswerSpan.append(activity.getString(R.string.mkds_right_answer)).setForegroundColor(GRAY);
            if (!TextUtils.isEmpty(analysis.rightAnswer)) {
                rightAnswerSpan.append(toOptionLetter(analysis.rightAnswer)).setForegroundColor(RED);
            }
            rightAnswer.setText(rightAnswerSpan.create());

            SpanUtils myAnswerSpan = new SpanUtils();
            myAnswerSpan.append(activity.getString(R.string.mkds_my_answer)).setForegroundColor(GRAY);
            if (!TextUtils.isEmpty(analysis.userAnswer)) {
                myAnswerSpan.append(toOptionLetter(analysis.userAnswer)).setForegroundColor(GREEN);
            }
            myAnswer.setText(myAnswerSpan.create());

            ExpandableTextHelper.bind(analysis.analysis, questionCommentContainer, questionCommentContent, questionCommentExpand, questionCommentCover, R.color.mkds_color_636b72, 10);
        }
    }

    /**
     * Item list for one key point's question analyses. selectedIndex starts at 0 and must match
     * the item whose localIsSelect is true; bindQuestions sets this up before creating the
     * adapter, and onSelect keeps the two in step.
     */
    public class WrongQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<KeyPointLevel3.QuestionAnalysis> questionAnalyses;
        private int selectedIndex;
        private Callback2<Integer, Void> onSelectListener;

        public WrongQuestionAdapter(List<KeyPointLevel3.QuestionAnalysis> questionAnalyses) {
            this.questionAnalyses = questionAnalyses;
        }

        /**
         * Returns an empty list in place of null, so callers can check its size without a null
         * check.
         */
        public List<KeyPointLevel3.QuestionAnalysis> getQuestionAnalyses() {
            if (questionAnalyses == null) {
                return new ArrayList<>();
            }
            return questionAnalyses;
        }

        public void setOnSelectListener(Callback2<Integer, Void> onSelectListener) {
            this.onSelectListener = onSelectListener;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WrongQuestionViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WrongQuestionViewHolder itemHolder = (WrongQuestionViewHolder) holder;
            // The position passed is the one at bind time; the item's click listener sends it to
            // onSelect.
            itemHolder.bindData(questionAnalyses.get(position), position, integer -> onSelect(integer));
        }

        @Override
        public int getItemCount() {
            return questionAnalyses.size();
        }

        /**
         * A tap on the already selected item is ignored. Otherwise the method moves the flag,
         * redraws only the old and new items, stores the index and notifies the listener. Example:
         * with 0 selected, tapping 3 redraws items 0 and 3, sets selectedIndex to 3 and passes 3
         * to the listener.
         */
        private Void onSelect(Integer index) {
            if (selectedIndex != index) {
                questionAnalyses.get(selectedIndex).localIsSelect = false;
                questionAnalyses.get(index).localIsSelect = true;

                notifyItemChanged(selectedIndex);
                notifyItemChanged(index);

                // Updated only after both notifyItemChanged calls, because the first one needs the
                // old index.
                selectedIndex = index;

                if (onSelectListener != null) {
                    onSelectListener.apply(index);
                }
            }
            return null;
        }
    }

    /**
     * Item view for one question; its look depends only on the analysis's localIsSelect flag.
     */
    public class WrongQuestionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.index)
        TextView index;
        @BindView(R.id.bg)
        View bg;
        @BindView(R.id.icon_question_select)
        View iconQuestionSelect;

        public WrongQuestionViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.mkds_kp_content_wrong_question_item, false));
            ButterKnife.bind(this, itemView);
        }

        public void bindData(KeyPointLevel3.QuestionAnalysis analysis, int position, Callback2<Integer, Void> onSelect) {
            // questionIndex is shown one-based, so 0 displays as 1.
            index.setText(String.valueOf(analysis.questionIndex + 1));
            index.setSelected(analysis.localIsSelect);
            bg.setSelected(analysis.localIsSelect);
            iconQuestionSelect.setVisibility(analysis.localIsSelect ? View.VISIBLE : View.INVISIBLE);

            // Each bind sets a new listener that replaces the old one, so a recycled item reports
            // its current position.
            itemView.setOnClickListener(v -> {
                if(onSelect != null){
                    onSelect.apply(position);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Collects every question id in list order and starts at the first position of fromQuestionId.
     * With ids 11, 12 and 13 and a start of 13, gotoIndex is 2.
     */
    private void openSolutionFrom(List<KeyPointLevel3.QuestionAnalysis> questions, Integer fromQuestionId) {
        List<Integer> questionIds = new ArrayList<>();
        for (KeyPointLevel3.QuestionAnalysis analysis : questions) {
            questionIds.add(analysis.questionId);
        }
        openSolution(questionIds, questionIds.indexOf(fromQuestionId));
    }

    /**
     * reportExtra.isExercise picks the route. Both routes set onlyError and carry the id list. The
     * exercise route uses exerciseId and names the start param index; the other route uses jamId,
     * names it gotoIndex and adds provinceId from the first province entry.
     */
    private void openSolution(List<Integer> questionIds, int gotoIndex) {
        if (reportExtra.isExercise) {
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl(String.format("/%s/exercise/%s/resit_question_solution", reportExtra.tiCourse, reportExtra.exerciseId))
                    .putParam("questionIds", questionIds)
                    .putParam("onlyError", true)
                    .putParam("index", gotoIndex)
                    .build();
            Router.getInstance().open(activity, request);
        } else {
            RouteRequest gotoSolutionReq = new RouteRequest.RouteRequestBuilder()
                    .setUrl(String.format("/%s/mkds/%s/jam_question_solution", reportExtra.tiCourse, reportExtra.jamId))
                    .putParam("provinceId", provinceList.get(0).rank)
                    .putParam("questionIds", questionIds)
                    .putParam("onlyError", true)
                    .putParam("gotoIndex", gotoIndex)
                    .build();
            Router.getInstance().open(activity, gotoSolutionReq);
        }
    }
}
