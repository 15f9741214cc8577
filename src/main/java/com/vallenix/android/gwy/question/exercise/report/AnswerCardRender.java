/*
 * Shows the answer card: a grid of numbered answer buttons, optionally grouped under chapter
 * headers, followed by a colour legend. createView inflates the layout and posts fillCardGrid,
 * which derives the column count from the grid's measured width. It sets up a GridLayoutManager
 * and spacing, fills the adapter and freezes layout. The adapter flattens chapters and answers
 * into one list and stamps each AnswerReport with its overall index and its column.
 * ClickOptionBinder styles each button from status or score and passes clicks to the listener as
 * zero-based indexes.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.report.AnswerReport;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionButton.CircleBg;
import com.vallenix.android.question.common.view.OptionButton.SingleOptionButton;
import com.vallenix.android.question.common.view.OptionButton.SolutionState;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnswerFormatter;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ItemSpacing;
import androidx.lifecycle.LifecycleOwner;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class AnswerCardRender extends ReportRender<AnswerCardRender.Data> {

    public AnswerCardRender(@NonNull Context context, @NonNull LifecycleOwner owner, @NonNull ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(Data data) {
        // Inflated without attaching; the returned root is added by the caller.
        ViewGroup root = (ViewGroup) ViewUtils.inflateView(parent, R.layout.question_report_answer_card_view, false);
        RecyclerView cardView = root.findViewById(R.id.answer_card_recycler_view);
        // The grid does not scroll on its own inside the surrounding report.
        cardView.setNestedScrollingEnabled(false);
        AnswerCardAdapter adapter = createAdapter(data);
        // Posted so the grid has been measured; before layout its measured width would be 0,
        // giving zero columns.
        parent.post(()->fillCardGrid(cardView, adapter, data, root));
        return root;
    }

    private void fillCardGrid(RecyclerView cardView, AnswerCardAdapter adapter, Data data, ViewGroup root) {
        Resources res = cardView.getResources();
        int width = res.getDimensionPixelOffset(R.dimen.question_report_answer_card_item_width);
        int spacing = DensityUtils2.dp2px(25);

        int chapterSpacing = DensityUtils2.dp2px(15);
        int answerSpacing = DensityUtils2.dp2px(20);


        // Item width plus 25dp spacing across the measured width decide how many columns fit. The
        // resulting count is used for the column total and for each answer's column index. With
        // zero columns nothing is set up: no adapter, no legend.
        ItemSpacing itemSpacing = new ItemSpacing(cardView.getMeasuredWidth(), width, spacing, 0, 0);
        if (itemSpacing.count == 0) {
            return;
        }
        // Unfrozen before the layout manager and adapter are changed; it is frozen again once
        // setup is done, which suppresses later layout and scroll passes.
        cardView.setLayoutFrozen(false);
        GridLayoutManager layoutManager = new GridLayoutManager(context, itemSpacing.count);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Chapter headers (type 1) span the whole row; answers take one cell.
                return 1 == adapter.getItemViewType(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        cardView.setLayoutManager(layoutManager);
        cardView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Chapter headers get 15dp above them, except at position 0, and no left offset.
                // An answer gets 20dp above it when showChapter is set, or else when it is past
                // the first row. For example, with 5 columns the flat list spaces answers 5 and
                // later. Its left offset comes from its column.
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemType = adapter.getItemViewType(itemPosition);
                if (itemType == 1) {
                    if (itemPosition != 0) {
                        outRect.top = chapterSpacing;
                    }
                    outRect.left = 0;
                } else if (itemType == 2) {
                    AnswerReport item = (AnswerReport) adapter.getItem(itemPosition);
                    boolean isNewLine = data.showChapter || item.indexInTotal >= itemSpacing.count;
                    if (isNewLine) {
                        // 换行
                        outRect.top = answerSpacing;
                    }
                    itemSpacing.applyLeft(outRect, item.indexInLine);
                }
            }
        });
        // Must run before setAdapter because it computes each answer's column from the column
        // count.
        adapter.populate(data, itemSpacing.count);
        cardView.setAdapter(adapter);
        cardView.setLayoutFrozen(true);

        // Added only after a successful grid setup, so a zero-column result also has no legend.
        addLegend(root, root.findViewById(R.id.legend_flow), data.answers);
    }

    /**
     * Overridable so subclasses can supply another adapter or binder.
     */
    protected AnswerCardAdapter createAdapter(Data data) {
        return new AnswerCardAdapter(new ClickOptionBinder(data.questionClickListener));
    }

    /**
     * Adds circle/label pairs to the Flow in a fixed order: unanswered, half correct, correct,
     * wrong. The half-correct pair appears only if at least one answer has a half-correct status.
     */
    protected void addLegend(ViewGroup root, Flow flow, List<AnswerReport> answers) {
        addCircleLegend(root, flow,
                context.getResources().getColor(R.color.fb_catskill_white));
        addTextLegend(root, flow, "未答");
        boolean hasPartial = false;
        if (CollectionUtils2.isNotEmpty(answers)) {
            for (AnswerReport item : answers) {
                if (AnswerFormatter.isHalfCorrect(item.getStatus())) {
                    hasPartial = true;
                    break;
                }
            }
        }
        if (hasPartial) {
            Resources res = context.getResources();
            int bg = res.getColor(R.color.option_solution_bg);
            int bg2 = context.getResources().getColor(R.color.option_solution_bg_correct);
            CircleBg sample = addCircleLegend(root, flow, bg2);
            // The sample circle is filled as a 0.5 progress over the base solution colour, next to
            // the half-correct label.
            sample.setProgressStyle(bg, 0.5f, bg2, 1);
            addTextLegend(root, flow, "半对");
        }
        addCircleLegend(root, flow, context.getResources().getColor(R.color.option_solution_bg_correct));
        addTextLegend(root, flow, "答对");
        addCircleLegend(root, flow, context.getResources().getColor(R.color.option_solution_bg_incorrect));
        View incTv = addTextLegend(root, flow, "答错");
        // Drops the 12dp right padding (and top/bottom) of the last label so the legend has no
        // trailing gap; the left padding is kept.
        incTv.setPadding(incTv.getPaddingLeft(), 0, 0, 0);
    }

    /**
     * Builds a 10dp circle with a generated id, since Flow refers to its views by id. It is added
     * to the root ConstraintLayout before being referenced by the Flow.
     */
    private static CircleBg addCircleLegend(ViewGroup root, Flow flow, @ColorInt int color) {
        Context context = root.getContext();
        CircleBg sampleItem = new CircleBg(context);
        sampleItem.setShadow(false);
        sampleItem.setLayoutParams(new ConstraintLayout.LayoutParams(DensityUtils2.dp2px(10), DensityUtils2.dp2px(10)));
        sampleItem.setFillColor(color);
        sampleItem.setId(View.generateViewId());
        root.addView(sampleItem);
        flow.addView(sampleItem);
        return sampleItem;
    }

    /**
     * 12sp grey label with 6dp left and 12dp right padding; like the circles, it gets an id and
     * sits in root before joining the Flow.
     */
    private static TextView addTextLegend(ViewGroup root, Flow flow, String text) {
        TextView tv = new TextView(root.getContext());
        tv.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText(text);
        tv.setTextColor(root.getResources().getColor(R.color.fb_manatee));
        tv.setId(View.generateViewId());
        tv.setPadding(DensityUtils2.dp2px(6), 0, DensityUtils2.dp2px(12), 0);
        tv.setTextSize(12);
        root.addView(tv);
        flow.addView(tv);
        return tv;
    }

    /**
     * analyses may be null and questionClickListener may be null; answers is iterated without a
     * null check and must be non-null.
     */
    public static class Data extends BaseData {
        public final boolean showChapter;
        public final List<Chapter> chapters;
        public final List<AnswerReport> answers;
        public final List<QuestionAnalysis> analyses;
        public final ValueConsumer<Integer> questionClickListener;

        public Data(List<Chapter> chapters, List<AnswerReport> answers, List<QuestionAnalysis> analyses, ValueConsumer<Integer> questionClickListener) {
            this(chapters, answers, analyses, isShowChapter(chapters), questionClickListener);
        }

        public Data(List<Chapter> chapters, List<AnswerReport> answers, List<QuestionAnalysis> analyses, boolean showChapter, ValueConsumer<Integer> questionClickListener) {
            this.chapters = chapters;
            this.answers = answers;
            this.analyses = analyses;
            this.showChapter = showChapter;
            this.questionClickListener = questionClickListener;
        }

        /**
         * False for a null or empty list, and for a single chapter with an empty name. For
         * example, one chapter named "" gives false, so the card shows a flat grid.
         */
        public static boolean isShowChapter(List<Chapter> chapters) {
            // 一个空白章节
            return !CollectionUtils2.isEmpty(chapters) && !(chapters.size() == 1 && CollectionUtils2.isEmpty(chapters.get(0).name));
        }

        public static ValueConsumer<Integer> buildClickListener(Context context, String tiCourse, long id) {
            return buildClickListener(context, tiCourse, id, false, false);
        }

        public static ValueConsumer<Integer> buildClickListener(Context context, String tikuPrefix, long exerciseId, boolean supportTxyVideo) {
            return buildClickListener(context, tikuPrefix, exerciseId, supportTxyVideo, false);
        }

        /**
         * Each click opens the exercise's solution route at the clicked zero-based index, passing
         * both flags. The shorter overloads default the missing flags to false.
         */
        public static ValueConsumer<Integer> buildClickListener(Context context, String tikuPrefix, long exerciseId, boolean supportTxyVideo, boolean hideSolution) {
            return i -> Router.getInstance().open(
                    context,
                    String.format("/%s/exercise/%s/solution?index=%s&supportTxyVideo=%s&hideSolution=%s",
                            tikuPrefix, exerciseId, i, supportTxyVideo, hideSolution)
            );
        }
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {

        public ChapterHolder(@NonNull ViewGroup parent) {
            // The layout's root is cast to TextView in setTitle, so it must be one.
            super(ViewUtils.inflateView(parent, R.layout.question_report_answer_card_chapter_view, false));
        }

        public void setTitle(@Nullable String title) {
            ((TextView) itemView).setText(title);
        }
    }

    static class AnswerItemHolder extends RecyclerView.ViewHolder {

        public AnswerItemHolder(@NonNull ViewGroup parent) {
            // The layout's root is cast to SingleOptionButton when binding, so it must be one.
            super(ViewUtils.inflateView(parent, R.layout.question_report_answer_card_item_view, false));
        }

        public void bindOption(OptionBinder archer, int index, AnswerReport answer, QuestionAnalysis analysis, boolean isAccuracyReport) {
            archer.bind((SingleOptionButton) itemView, index, answer, analysis, isAccuracyReport);
        }
    }

    /**
     * items mixes Chapter and AnswerReport objects; view type 1 is a chapter, 2 an answer, and
     * anything else gets an empty View holder.
     */
    public static class AnswerCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Object> items = new ArrayList<>();
        private Map<Long, QuestionAnalysis> analysisMap = new HashMap<>();
        private final OptionBinder clickBinder;

        public AnswerCardAdapter(OptionBinder clickBinder) {
            this.clickBinder = clickBinder;
        }

        /**
         * Rebuilds both collections from scratch; lineCount must be nonzero, which fillCardGrid
         * ensures before calling. The flat branch uses the same test as isShowChapter, plus the
         * showChapter flag. Numbering there runs across all answers: with 5 columns, answer 7 gets
         * column 2.
         */
        private void populate(Data data, int lineCount) {
            items.clear();
            analysisMap.clear();
            if (data.analyses != null) {
                for (QuestionAnalysis analysis : data.analyses) {
                    analysisMap.put(analysis.questionId, analysis);
                }
            }
            if (!data.showChapter
                    || CollectionUtils2.isEmpty(data.chapters)
                    || (data.chapters.size() == 1 && CollectionUtils2.isEmpty(data.chapters.get(0).name))) {
                int answerIndex = 0;
                for (AnswerReport answerReport : data.answers) {
                    answerReport.indexInLine = answerIndex % lineCount;
                    answerReport.indexInTotal = answerIndex;
                    answerIndex++;
                }
                // 全部应該合併
                items.addAll(data.answers);
                return;
            }
            // With chapters, each header is followed by up to questionCount answers taken in order
            // from answers. Columns restart at 0 under each header while the overall index keeps
            // counting. For example, a 7-question chapter at 5 columns gives columns 0-4, then 0
            // and 1. Filling stops when answers run out; answers beyond the chapters' total
            // questionCount are never added.
            int answerIndex = 0;
            for (Chapter chapter : data.chapters) {
                items.add(chapter);
                final int total = chapter.questionCount;
                for (int index = 0; index < total && answerIndex < data.answers.size(); index++, answerIndex++) {
                    AnswerReport answerReport = data.answers.get(answerIndex);
                    answerReport.indexInTotal = answerIndex;
                    answerReport.indexInLine = index % lineCount;
                    items.add(answerReport);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new ChapterHolder(parent);
            } else if (viewType == 2){
                return new AnswerItemHolder(parent);
            }
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 1) {
                Chapter chapter = (Chapter) items.get(position);
                ((ChapterHolder) viewHolder).setTitle(chapter.name);
            } else if (itemViewType == 2) {
                AnswerReport data = (AnswerReport) items.get(position);
                // The cast boxes the key as Long to match the map's keys; an answer without an
                // analysis gets null.
                QuestionAnalysis analysisReport = analysisMap.get((long) data.getQuestionId());
                ((AnswerItemHolder) viewHolder).bindOption(clickBinder, data.indexInTotal, data, analysisReport, false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof Chapter) {
                return 1;
            } else if (item instanceof AnswerReport) {
                return 2;
            } else {
                return -1;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public Object getItem(int itemPosition) {
            return items.get(itemPosition);
        }
    }

    /**
     * Binds one answer button; itemIndex is the zero-based overall index.
     */
    public interface OptionBinder {
        void bind(SingleOptionButton button, int itemIndex, AnswerReport report,
                  QuestionAnalysis analysisReport, boolean isAccuracyReport);
    }

    public static class ClickOptionBinder implements OptionBinder {
        private final ValueConsumer<Integer> listener;

        public ClickOptionBinder(ValueConsumer<Integer> callback) {
            this.listener = callback;
        }

        @Override
        public void bind(SingleOptionButton button, int itemIndex, AnswerReport report, QuestionAnalysis
                analysisReport, boolean isAccuracyReport) {
            button.setShadow(false);
            // Clicks report the zero-based overall index, not the shown number.
            button.setOnClickListener(v -> this.onClick(itemIndex, v));
            TextView option = button.findViewById(R.id.single_option_text);
            option.setTextSize(14);
            option.setTypeface(Typeface.DEFAULT);
            option.setTextColor(option.getResources().getColor(R.color.fb_black));
            // Shown label is one-based, e.g. index 0 shows "1".
            String key = itemIndex + 1 + "";
            if (AnswerFormatter.isUnanswered(report.getStatus())) {
                button.updateSolution(key, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
            } else {
                // An analysis with score data takes precedence over the status colours. The fill
                // is score divided by full mark, or 0 when the full mark is not positive, and is
                // raised to at least 0.2. For example, 3 out of 20 (0.15) is shown as 0.2.
                if (analysisReport != null && analysisReport.scoreAnalysis != null) {
                    float percent = 0;
                    if (analysisReport.scoreAnalysis.getFullMark() > 0) {
                        percent = (float) (analysisReport.score / analysisReport.scoreAnalysis.getFullMark());
                    }
                    button.showPercent(key, percent < 0.2f ? 0.2f: percent);
                } else {
                    // Without score data, the status picks correct, incorrect or a 0.5 highlight
                    // for half correct; any other status shows as unselected.
                    if (AnswerFormatter.isCorrect(report.getStatus())) {
                        button.updateSolution(key, SolutionState.SOLUTION_STATE_CORRECT);
                    } else if (AnswerFormatter.isIncorrect(report.getStatus())) {
                        button.updateSolution(key, OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                    } else if (AnswerFormatter.isHalfCorrect(report.getStatus())) {
                        button.showHighlightedPercent(key, 0.5F);
                    } else {
                        button.updateSolution(key, SolutionState.SOLUTION_STATE_UNSELECTED);
                    }
                }
            }
        }

        private void onClick(int index, View view) {
            // A null listener is allowed; the click is still tracked.
            if (this.listener != null) {
                this.listener.accept(index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
