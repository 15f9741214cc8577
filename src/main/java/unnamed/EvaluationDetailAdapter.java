/*
 * Shows an evaluation's detail as a vertical list whose rows come from an EvaluationDetail: a
 * head, an optional report entry, an optional pager of teacher suggestions, then one group per
 * subject. bindEvaluation rebuilds the item list that getItemViewType, onCreateViewHolder and
 * onBindViewHolder all read. The single-value rows read straight from the stored evaluation. Each
 * subject group nests its own two-column grid of exercises through ExerciseListAdapter.
 * setupRecyclerView and setupExerciseList install item decorations whose negative offsets pull
 * neighbouring rows together, and they key on the view-type constants declared here.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.evaluation.home.EvaluationDetail;
import com.vallenix.android.module.jingpinban.tasks.viewholder.TaskGroupHeadViewHolder;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EvaluationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat row model: its order is the display order and its size is the item count.
     */
    private final List<EvaluationItem> items = new ArrayList<>();
    /**
     * Kept so the head, report-entry and suggests rows can read the title, id and suggestions at
     * bind time.
     */
    private EvaluationDetail evaluation;

    /**
     * Replaces all rows and refreshes the whole list. Example: a report, two suggestions and three
     * subjects give HEAD, REPORT_ENTRY, SUGGESTS, SUBJECT, SUBJECT, SUBJECT, which is six rows.
     * With no report, suggestions or subjects, only HEAD remains.
     */
    public void bindEvaluation(EvaluationDetail evaluation) {
        this.evaluation = evaluation;
        items.clear();

        // The head row is always first, which the decoration's look-ahead from HEAD relies on.
        items.add(new EvaluationItem(TYPE_HEAD));
        if (evaluation.isHasReport()) {
            items.add(new EvaluationItem(TYPE_REPORT_ENTRY));
        }
        if (CollectionUtils2.isNotEmpty(evaluation.getEvaluationSuggests())) {
            items.add(new EvaluationItem(TYPE_SUGGESTS));
        }
        if (CollectionUtils2.isNotEmpty(evaluation.getSubjectEvaluations())) {
            // Each subject gets its own row carrying its SubjectEvaluation, because those rows
            // cannot be rebuilt from the shared evaluation alone.
            for (EvaluationDetail.SubjectEvaluation subjectEvaluation : evaluation.getSubjectEvaluations()) {
                items.add(new EvaluationItem(TYPE_SUBJECT, subjectEvaluation));
            }
        }
        notifyDataSetChanged();
    }

    public EvaluationDetailAdapter(EvaluationDetail evaluationDetail) {
        bindEvaluation(evaluationDetail);
    }

    /**
     * Prepares the list this adapter is placed in. Calling it again first removes the decoration
     * at index 0, so offsets do not add up across calls.
     */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        // Keeps focus from moving into child views such as the nested grids and pagers.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                int type = adapter.getItemViewType(position);
                // The offset depends on the row's type and, for the head, on the type of the row
                // after it.
                switch (type) {
                    case EvaluationDetailAdapter.TYPE_REPORT_ENTRY:
                    case EvaluationDetailAdapter.TYPE_SUGGESTS:
                        // The -3dp top pulls report-entry and suggests rows up into the previous
                        // row, and the 5dp bottom spaces them from the next one.
                        outRect.top = DimenUtils.dp2px(-3);
                        outRect.bottom = DimenUtils.dp2px(5);
                        break;
                    case EvaluationDetailAdapter.TYPE_HEAD:
                        // A head with no following row (only HEAD present) gets no extra offset.
                        int nextPosition = position + 1;
                        if (nextPosition >= adapter.getItemCount()) {
                            break;
                        }
                        int nextType = adapter.getItemViewType(nextPosition);
                        // The head's bottom is -2dp above a subject row, -3dp above a report
                        // entry, and unchanged above a suggests row.
                        if (nextType == EvaluationDetailAdapter.TYPE_SUBJECT) {
                            outRect.bottom = DimenUtils.dp2px(-2);
                        } else if (nextType == EvaluationDetailAdapter.TYPE_REPORT_ENTRY) {
                            outRect.bottom = DimenUtils.dp2px(-3);
                        }
                }
            }
        });
    }

    /**
     * These ids are compared in onCreateViewHolder, onBindViewHolder and the decoration, so each
     * must stay distinct.
     */
    private static final int TYPE_HEAD = 10003;
    private static final int TYPE_REPORT_ENTRY = 10001;
    public static final int TYPE_SUGGESTS = 10002;
    public static final int TYPE_SUBJECT = 10000;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new TaskGroupHeadViewHolder(parent);
            case TYPE_SUBJECT:
                return new SubjectGroupViewHolder(parent);
            case TYPE_SUGGESTS:
                return new TaskSuggestsViewHolder(parent);
            case TYPE_REPORT_ENTRY:
                return new ReportEntryViewHolder(parent);
        }
        // Fallback for unknown types: an empty plain view, so the list never receives a null
        // holder.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below match the holder built for the same type in onCreateViewHolder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEAD:
                ((TaskGroupHeadViewHolder) holder).bindTaskType(10, evaluation.getTitle());
                break;
            // Only subject rows take their data from the item; the other rows read the shared
            // evaluation.
            case TYPE_SUBJECT:
                ((SubjectGroupViewHolder) holder).bind(items.get(position).subjectEvaluation);
                break;
            case TYPE_REPORT_ENTRY:
                ((ReportEntryViewHolder) holder).bind(evaluation.getId());
                break;
            case TYPE_SUGGESTS:
                ((TaskSuggestsViewHolder) holder).bindSuggests(evaluation.getEvaluationSuggests());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class EvaluationItem {
        private final int viewType;
        private EvaluationDetail.SubjectEvaluation subjectEvaluation;

        public EvaluationItem(int viewType) {
            this.viewType = viewType;
        }

        public EvaluationItem(int viewType, EvaluationDetail.SubjectEvaluation subjectEvaluation) {
            this.viewType = viewType;
            this.subjectEvaluation = subjectEvaluation;
        }
    }

    /**
     * Row holding a ViewPager of teacher suggestions with an indicator bound to it.
     */
    static class TaskSuggestsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Remembers the listener added on the last bind, so a rebind of a recycled holder can
         * remove it first.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;

        public TaskSuggestsViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_test_task_suggests_item, parent, false));
        }

        /**
         * A fresh pager adapter is set on each bind, so the pages always reflect the list passed
         * in.
         */
        void bindSuggests(List<EvaluationDetail.EvaluationSuggest> suggests) {
            ViewPager viewPager = itemView.findViewById(R.id.view_pager);
            viewPager.setAdapter(new BasePagerAdapter() {
                @Override
                public int getCount() {
                    return suggests.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is inflated, added to the container and returned as its own page
                    // key. That is why isViewFromObject compares identity and destroyItem casts
                    // the key back to a View.
                    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.jpb_test_task_suggest_item, container, false);
                    view.setTag(position);
                    container.addView(view);
                    EvaluationDetail.EvaluationSuggest suggestDetail = suggests.get(position);
                    // The avatar is requested at 50dp square.
                    String url = suggestDetail.getTeacher().getAvatarUrl(DimenUtils.dp2px(50), DimenUtils.dp2px(50));
                    new ViewBinder(view)
                            .loadImage(R.id.avatar, url, R.drawable.user_avatar_default)
                            .setText(R.id.subject_name, suggestDetail.getTitle())
                            .setText(R.id.suggest, suggestDetail.getSuggest())
                            .setOnClickListener(R.id.suggest, clickView -> {
                                // Tapping the suggestion text opens its full text in a scrollable
                                // popup.
                                TextView popupTv = new TextView(container.getContext());
                                popupTv.setVerticalScrollBarEnabled(true);
                                popupTv.setMovementMethod(new ScrollingMovementMethod());
                                popupTv.setBackgroundResource(R.drawable.shadow_bg_radius_15);
                                int padding = DimenUtils.dp2px(30);
                                popupTv.setPadding(padding, padding, padding, padding);
                                popupTv.setTextColor(popupTv.getResources().getColor(R.color.fb_black));
                                popupTv.setLineSpacing(DimenUtils.dp2px(2), popupTv.getLineSpacingMultiplier());
                                popupTv.setText(suggestDetail.getSuggest());
                                PopupWindow popupWindow = new PopupWindow(popupTv);
                                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Being both focusable and outside-touchable lets a tap outside
                                // the popup, or the back key, dismiss it.
                                popupWindow.setFocusable(true);
                                popupWindow.setOutsideTouchable(true);
                                // The popup is anchored below the page's avatar.
                                popupWindow.showAsDropDown(view.findViewById(R.id.avatar));
                                SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
                            });
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });
            ViewPagerIndicator indicator = itemView.findViewById(R.id.indicator);
            indicator.bindViewPager(viewPager);
            indicator.setIndicatorPainter(new ColorIndicatorPainter(76, 158, 165, 187));

            // This event is logged once per bind, while the one in onPageSelected fires on every
            // page change.
            EventTracker.logEvent(60010067L);
            // Without removing the previous listener, a rebound holder would keep the old one and
            // log each page change more than once.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    EventTracker.logEvent(60010068L);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Grid adapter for one subject's exercises. Each cell shows a title, a subtitle and a finished
     * flag, and opens the exercise when tapped.
     */
    static class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {
        private final List<EvaluationDetail.EvaluationExercise> exercises;

        public ExerciseListAdapter(List<EvaluationDetail.EvaluationExercise> exercises) {
            this.exercises = exercises;
        }

        public ExerciseViewHolder createExerciseViewHolder(ViewGroup parent, int viewType) {
            return new ExerciseViewHolder(parent);
        }

        @NonNull
        @Override
        public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createExerciseViewHolder(parent, viewType);
        }

        public void bindExercise(ExerciseViewHolder holder, int position) {
            EvaluationDetail.EvaluationExercise exercise = exercises.get(position);
            // The finished state picks the subtitle colour (blue when finished, hint otherwise),
            // shows the flag, and is passed on when the exercise is opened.
            boolean finished = exercise.isFinished();
            new ViewBinder(holder.itemView).setText(R.id.name, exercise.getTitle())
                    .setText(R.id.subtitle, exercise.getSubTitle())
                    .setTextColor(R.id.subtitle, holder.itemView.getResources().getColor(finished
                            ? R.color.fb_blue : R.color.fb_hint))
                    .setVisible(R.id.finished_flag, finished)
                    .setOnClickListener(R.id.item, view -> onExerciseClick(exercise, view));
        }

        @Override
        public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {
            bindExercise(holder, position);
        }

        private static void onExerciseClick(EvaluationDetail.EvaluationExercise exercise, View clickView) {
            ExerciseNavigator.openTikuExercise(clickView.getContext(), exercise, exercise.isFinished());
            SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
        }

        @Override
        public int getItemCount() {
            // Reads the size only when CollectionUtils2.isEmpty is false; otherwise it reports no
            // items.
            return CollectionUtils2.isEmpty(exercises) ? 0 : exercises.size();
        }

        /**
         * Sets a two-column vertical grid. Like setupRecyclerView, it removes the decoration at
         * index 0 before adding its own, so repeated binds keep a single decoration.
         */
        public static void setupExerciseList(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2, RecyclerView.VERTICAL, false));
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // Even positions are the left column, with a 5dp outer margin and -8dp toward
                    // the middle; odd positions mirror this.
                    if (position % 2 == 0) {
                        outRect.left = DimenUtils.dp2px(5);
                        outRect.right = DimenUtils.dp2px(-8);
                    } else {
                        outRect.left = DimenUtils.dp2px(-8);
                        outRect.right = DimenUtils.dp2px(5);
                    }

                    // The first row (positions 0 and 1) gets no top offset, and every later row is
                    // pulled up by 8dp.
                    if (position < 2) {
                        outRect.top = 0;
                    } else {
                        outRect.top = DimenUtils.dp2px(-8);
                    }

                    // (count - 1) / 2 * 2 is the first position of the last row. With 5 items it
                    // is 4, so only item 4 gets the 12dp bottom. With 6 items it is also 4, so
                    // items 4 and 5 get it. All others get -8dp.
                    if (parent.getAdapter() != null
                            && position >= (parent.getAdapter().getItemCount() - 1) / 2 * 2) {
                        outRect.bottom = DimenUtils.dp2px(12);
                    } else {
                        outRect.bottom = DimenUtils.dp2px(-8);
                    }
                }
            });
        }
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public ExerciseViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_item, parent, false));
        }
    }

    /**
     * Row for one subject: a title, a progress count and a nested exercise grid.
     */
    static class SubjectGroupViewHolder extends RecyclerView.ViewHolder {
        public SubjectGroupViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_group_item, parent, false));
        }

        void bind(EvaluationDetail.SubjectEvaluation subjectEvaluation) {
            // Progress shows finished over total; for example, 3 of 5 finished gives "3/5".
            new ViewBinder(itemView)
                    .setText(R.id.title, subjectEvaluation.getTitle())
                    .setText(R.id.progress, String.format(Locale.CHINA,
                            "%d/%d", subjectEvaluation.getFinishCount(), subjectEvaluation.getTotalCount()));
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            // A new ExerciseListAdapter is set on every bind, and setupExerciseList replaces the
            // decoration so rebinding does not stack offsets.
            ExerciseListAdapter.setupExerciseList(recyclerView);
            recyclerView.setAdapter(new ExerciseListAdapter(subjectEvaluation.getEvaluationExercises()));
        }
    }

    static class ReportEntryViewHolder extends RecyclerView.ViewHolder {
        public ReportEntryViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_report_entry, parent, false));
        }

        private static void onEntryClick(long testId, View clickView) {
            // The id goes into the route path; for example, 42 gives
            // "/jingpinban/evaluation/report/42".
            String url = String.format("/jingpinban/evaluation/report/%s", testId);
            Router router = Router.getInstance();
            router.open(clickView.getContext(), url);
            SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
        }

        void bind(long testId) {
            // The listener captures the id, so each bind replaces the previous click target.
            itemView.setOnClickListener(view -> onEntryClick(testId, view));
        }
    }
}
