/*
 * Binds the summary area of reservation items and subject statistics through ViewBinder.
 * bindSummary classifies a reservation by its modules as finished, processing or legacy. It
 * inflates a matching layout into the summary ViewStub, then fills it with one of three things: a
 * step bar and an action button for the current module, an ability report with up to three
 * keypoint rows, or a clickable legacy panel. Each action button and the legacy panel go through
 * openLessonDetail, which logs an event for some module types and opens the lesson detail with the
 * module type to open automatically. ReportItemBinder formats one title/value/delta item and can
 * be subclassed to restyle it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.home.Lesson;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.one_to_one.home.SubjectReport;
import com.vallenix.android.one_to_one.ui.step.StepView;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import io.reactivex.Observable;

public class SummaryViews {

    /**
     * Minutes are converted to hours as a float, and formatScore keeps at most one decimal, so 95
     * minutes gives 1.583 and shows "1.6". Data type 10 shows the score-rate change as a
     * percentage under its own title, so 0.034 shows "3.4". Other types show the forecast score
     * change and leave the title as the layout sets it.
     */
    public static void bindSubjectStat(ViewBinder binder, SubjectReport.SubjectSetStat stat) {
        float hours = (float) stat.getFinishedLessonMinute() / 60;
        binder
                .setText(R.id.item1, String.valueOf(stat.getFinishedLessonCount()))
                .setText(R.id.item2, formatScore(hours));
        if (stat.getDataType() == 10) {
            binder.setText(R.id.item3, formatScore(stat.getTotalScoreRateChange() * 100))
                    .setText(R.id.score_title, "得分率变化");
        } else {
            binder
                    .setText(R.id.item3, formatScore(stat.getTotalForecastScoreChange()));
        }
    }

    /**
     * Keeps only modules of type 10, 20, 30, 40, 50 or 60, in their original order. A null or
     * empty list is returned as is, and a list with none of these types becomes an empty list.
     */
    private static List<ModuleModel> filterModules(List<ModuleModel> modules) {
        if (CollectionUtils2.isEmpty(modules)) {
            return modules;
        }
        // A new anonymous HashSet subclass with an instance initializer is built on every call.
        final Set<Integer> all = new HashSet<Integer>() {
            {
                add(20);
                add(30);
                add(10);
                add(40);
                add(50);
                add(60);
            }
        };
        return Observable.fromIterable(modules)
                .filter(moduleModel -> isModuleInSet(all, moduleModel))
                .toList()
                .blockingGet();
    }

    private static boolean isModuleInSet(Set<Integer> all, ModuleModel moduleModel) throws Exception {
        return all.contains(moduleModel.getModuleType());
    }

    /**
     * These are the values getSummaryState returns and bindSummary switches on.
     */
    private static final int STATE_FINISHED = 0x1;
    private static final int STATE_PROCESSING = 0x2;
    private static final int STATE_LEGACY = 0x3;

    /**
     * With no recognized module types the reservation is legacy, even if it has modules of other
     * types. Otherwise the model's own all-finished flag decides between finished and processing.
     */
    public static int getSummaryState(ReservationSummary reservationSummary) {
        List<ModuleModel> filteredModules = filterModules(reservationSummary.getModules());
        if (CollectionUtils2.isEmpty(filteredModules)) {
            return STATE_LEGACY;
        }
        if (reservationSummary.isAllModuleFinished()) {
            return STATE_FINISHED;
        }
        return STATE_PROCESSING;
    }

    public static void bindSummary(ReservationSummary reservationSummary, ViewBinder binder) {
        switch (getSummaryState(reservationSummary)) {
            case STATE_FINISHED:
                bindFinishedSummary(reservationSummary, binder);
                break;
            case STATE_PROCESSING:
                bindOngoingSummary(reservationSummary, binder);
                break;
            case STATE_LEGACY:
                bindLegacySummary(reservationSummary, binder);
                break;
        }
    }

    /**
     * The ongoing layout is inflated only when R.id.summary is still a ViewStub. Otherwise the
     * returned view is used directly as the summary root. The module list must be non-empty,
     * because it is indexed below.
     */
    static void bindOngoingSummary(ReservationSummary reservationSummary, ViewBinder binder) {
        View viewstub = binder.getView(R.id.summary);
        if (viewstub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) viewstub;
            viewStub.setLayoutResource(R.layout.o2o_reservation_summary_ongoing);
            viewstub = viewStub.inflate();
        }
        // current is the index of the first selected module. If none is selected, the loop runs
        // past the end and the clamp below picks the last module; for example, 4 modules with none
        // selected give 4, clamped to 3.
        int current = 0;
        for (ModuleModel moduleModel : reservationSummary.getModules()) {
            if (moduleModel.isSelected()) {
                break;
            }
            current++;
        }
        current = Math.min(current, reservationSummary.getModules().size() - 1);
        ViewBinder b = new ViewBinder(viewstub);
        ModuleModel module = reservationSummary.getModules().get(current);
        b.setText(R.id.status, module.getProgressHint());
        // Types 10, 30 and 60 share one branch: locked modules get a grey button with no listener.
        // Type 10 is labeled as an evaluation, and 30 and 60 as practice. Type 40 and every other
        // type are always blue and clickable.
        switch (module.getModuleType()) {
            case 20:
                RoundCornerButton button = (RoundCornerButton) b.getView(R.id.start);
                // STATUS_LOCKED shows a greyed button and attaches no click listener.
                if (module.getStatus() == ModuleModel.STATUS_LOCKED) {
                    button.withBackgroundColor(0xfff5f7fa);
                    button.setTextColor(0xffaab6cf);
                    b.setText(R.id.start, "待上课");
                } else {
                    button.withBackgroundColor(AppContext.getApp().getResources().getColor(R.color.fb_blue));
                    button.setTextColor(0xffffffff);
                    b.setText(R.id.start, "开始上课").setOnClickListener(R.id.start, view -> onLaunchClick(reservationSummary, module, view));
                }
                break;
            case 10:
            case 30:
            case 60:
                b.setText(R.id.start, module.getModuleType() == 10 ? "开始测评" : "开始练习");
                button = (RoundCornerButton) b.getView(R.id.start);
                if (module.getStatus() == ModuleModel.STATUS_LOCKED) {
                    button.withBackgroundColor(0xfff5f7fa);
                    button.setTextColor(0xffaab6cf);
                } else {
                    button.withBackgroundColor(AppContext.getApp().getResources().getColor(R.color.fb_blue));
                    button.setTextColor(0xffffffff);
                    b.setOnClickListener(R.id.start, view -> onPracticeClick(reservationSummary, module, view));
                }
                break;
            case 40:
                ((RoundCornerButton) b.getView(R.id.start)).withBackgroundColor(AppContext.getApp().getResources().getColor(R.color.fb_blue));
                b.setText(R.id.start, "查看资料").setOnClickListener(R.id.start, view -> onReviewClick(reservationSummary, module, view));
                break;
            default:
                ((RoundCornerButton) b.getView(R.id.start)).withBackgroundColor(AppContext.getApp().getResources().getColor(R.color.fb_blue));
                b.setText(R.id.start, "开始学习").setOnClickListener(R.id.start, view -> onStartClick(reservationSummary, module, view));
                break;
        }
        // The step bar covers the full module list, not the filtered one, and uses the same
        // current index as the button.
        int[] stepType = new int[reservationSummary.getModules().size()];
        StepView stepView = (StepView) binder.getView(R.id.step);
        StepView.StepStyle style = StepView.createStyle(AppContext.getApp().getResources());
        style.setCurrentIndex(current);
        // step type per module: STATUS_FINISHED -> 3, STATUS_UNLOCKED -> 2, otherwise 1
        for (int i = 0; i < reservationSummary.getModules().size(); i++) {
            ModuleModel m = reservationSummary.getModules().get(i);
            stepType[i] = m.getStatus() == ModuleModel.STATUS_FINISHED
                    ? 3
                    : m.getStatus() == ModuleModel.STATUS_UNLOCKED
                    ? 2
                    : 1;
        }
        style.setStepTypes(stepType);
        stepView.setStyle(style);
    }

    /**
     * All four click handlers open the lesson detail with this module's type and record the click,
     * so they behave the same.
     */
    private static void onPracticeClick(ReservationSummary reservationSummary, ModuleModel module, View view) {
        openLessonDetail(view.getContext(), reservationSummary.getId(), module.getModuleType());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onLaunchClick(ReservationSummary reservationSummary, ModuleModel module, View view) {
        openLessonDetail(view.getContext(), reservationSummary.getId(), module.getModuleType());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onReviewClick(ReservationSummary reservationSummary, ModuleModel module, View view) {
        openLessonDetail(view.getContext(), reservationSummary.getId(), module.getModuleType());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onStartClick(ReservationSummary reservationSummary, ModuleModel module, View view) {
        openLessonDetail(view.getContext(), reservationSummary.getId(), module.getModuleType());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Either path inflates the ViewStub. With the needed report it uses the finished layout, and
     * without it the interview-test layout.
     */
    private static void bindFinishedSummary(final ReservationSummary reservationSummary, ViewBinder binder) {
        // without the report the data type needs, only inflate the view stub and fill no data
        if (reservationSummary.getDataType() == 10 ? reservationSummary.getShenlunAbilityReport() == null : reservationSummary.getAbilityReport() == null) {
            inflateSummary(reservationSummary, binder, R.layout.o2o_interview_test_finished);
        } else {
            bindAbilityReport(reservationSummary, binder, R.layout.o2o_reservation_summary_finished, new ReportItemBinder());
        }
    }

    /**
     * Inflates only while the summary slot is still a stub. If it was already inflated, even with
     * another layout, nothing changes.
     */
    public static void inflateSummary(ReservationSummary reservationSummary, ViewBinder binder, int summaryLayout) {
        View viewstub = binder.getView(R.id.summary);
        if (viewstub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) viewstub;
            viewStub.setLayoutResource(summaryLayout);
            viewStub.inflate();
        }
    }

    /**
     * Returns without inflating when the report for the data type is missing. Data type 10 hides
     * the left column and keypoints, sets the right column to wrap content with a 10 dp right
     * margin, and right-aligns title and value before binding one score-rate item. Other types
     * bind accuracy on the left and forecast score on the right, then add up to three keypoint
     * rows.
     */
    public static void bindAbilityReport(ReservationSummary reservationSummary, ViewBinder binder, int summaryLayout, ReportItemBinder reportItemBinder) {
        if (reservationSummary.getDataType() == 10 && reservationSummary.getShenlunAbilityReport() == null) {
            return;
        }
        if (reservationSummary.getDataType() != 10 && reservationSummary.getAbilityReport() == null) {
            return;
        }
        View viewstub = binder.getView(R.id.summary);
        if (viewstub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) viewstub;
            viewStub.setLayoutResource(summaryLayout);
            viewstub = viewStub.inflate();
        }
        ViewBinder b = new ViewBinder(viewstub);
        if (reservationSummary.getDataType() == 10) {
            ReservationSummary.ShenlunAbilityReport shenlunAbilityReport = reservationSummary.getShenlunAbilityReport();
            // These lookups go through the outer binder, not the one on the inflated view, so they
            // search from the outer root by id.
            binder.setVisibility(R.id.left, View.GONE).setVisibility(R.id.keypoints, View.GONE);
            ConstraintLayout constraintLayout = (ConstraintLayout) binder.getView(R.id.right);
            if (constraintLayout.getLayoutParams() != null) {
                constraintLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams()).rightMargin = DensityUtils2.dpToPx(10.0f);
            }
            ConstraintSetBuilder builder = new ConstraintSetBuilder();
            builder.cloneFrom(constraintLayout);
            builder.connect(R.id.value, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            builder.connect(R.id.title, ConstraintSet.RIGHT, R.id.value, ConstraintSet.RIGHT);
            builder.applyTo(constraintLayout);
            // Ratios are scaled to percent, and only the value is capped at 100. A ratio of 1.02
            // shows 100, while a change of 0.05 shows 5.
            reportItemBinder.bindItem(new ViewBinder(b.getView(R.id.right)), "得分率", Math.min(100.0F, shenlunAbilityReport.getScoreRatio() * 100), shenlunAbilityReport.getScoreRatioChange() * 100, "%");
        } else {
            ReservationSummary.AbilityReport abilityReport = reservationSummary.getAbilityReport();
            ViewGroup keypointsContainer = (ViewGroup) b.getView(R.id.keypoints);
            // Old keypoint rows are removed first, so a rebind does not duplicate them.
            keypointsContainer.removeAllViews();
            if (abilityReport == null) {
                viewstub.setVisibility(View.GONE);
                return;
            }
            reportItemBinder.bindItem(new ViewBinder(b.getView(R.id.left)), "正确率", Math.min(100.0F, abilityReport.getKeypointCorrectRatio() * 100), abilityReport.getKeypointCorrectRatioChange() * 100, "%");
            reportItemBinder.bindItem(new ViewBinder(b.getView(R.id.right)), "预测分", abilityReport.getForecastScore(), abilityReport.getForecastScoreChange(), "分");

            if (CollectionUtils2.isEmpty(abilityReport.getKeypointChanges())) {
                b.setVisibility(R.id.keypoints, View.GONE);
                return;
            }
            b.setVisibility(R.id.keypoints, View.VISIBLE);
            List<ReservationSummary.KeypointChange> keypointChanges = abilityReport.getKeypointChanges();
            // Only the first three keypoint changes get a row; a five-item list shows items 0 to
            // 2.
            for (int i = 0; i < 3 && i < keypointChanges.size(); i++) {
                ReservationSummary.KeypointChange keypointChange = keypointChanges.get(i);
                // Each row is inflated with the container as parent for layout params but is not
                // attached, so addView below attaches it exactly once.
                View v = LayoutInflater.from(keypointsContainer.getContext()).inflate(R.layout.o2o_keypoint_capacity_delta, keypointsContainer, false);
                DiscreteProgressBar oldProgress = v.findViewById(R.id.old_capacity);
                DiscreteProgressBar newProgress = v.findViewById(R.id.new_capacity);
                oldProgress.setProgress((float) keypointChange.getOldCapacity());
                newProgress.setProgress((float) keypointChange.getCapacity());
                ((TextView) v.findViewById(R.id.keypoint)).setText(keypointChange.getName());
                ((ImageView) v.findViewById(R.id.cap_change)).setImageResource(keypointChange.getCapacity() >= keypointChange.getOldCapacity()
                        ? R.drawable.o2o_inc_arrow
                        : R.drawable.o2o_dec_arrow);
                keypointsContainer.addView(v);
            }
        }
    }

    /**
     * "#.#" keeps at most one decimal and drops a trailing zero, so 3.0 gives "3" and 2.46 gives
     * "2.5". DecimalFormat rounds half-even by default, so 0.25 gives "0.2".
     */
    private static CharSequence formatScore(float score) {
        return new DecimalFormat("#.#").format(score);
    }

    /**
     * Inflates the legacy layout on the first bind and makes the whole summary clickable. The
     * click opens the lesson detail with module type 20.
     */
    static void bindLegacySummary(final ReservationSummary reservationSummary, ViewBinder binder) {
        View viewstub = binder.getView(R.id.summary);
        if (viewstub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) viewstub;
            viewStub.setLayoutResource(R.layout.o2o_reservation_summary_lagacy_finished);
            viewstub = viewStub.inflate();
        }
        viewstub.setOnClickListener(v -> onLegacyClick(reservationSummary, v));
    }

    private static void onLegacyClick(ReservationSummary reservationSummary, View v) {
        openLessonDetail(v.getContext(), reservationSummary.getId(), 20);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * When the lesson has an episode, the episode's start and end times take precedence over the
     * lesson's absolute times.
     */
    public static CharSequence formatLessonTime(Lesson lesson) {
        return PercentFormatter.formatTimeRange(lesson.getEpisode() != null ? lesson.getEpisode().getStartTime() : lesson.getAbsoluteStartTime(),
                lesson.getEpisode() != null ? lesson.getEpisode().getEndTime() : lesson.getAbsoluteEndTime());
    }

    /**
     * Logs a distinct event for types 10, 20 and 30 and none for other types. It then opens
     * "/one2one/lesson/detail/<id>" with autoOpenModuleType and returns the router's result, which
     * the callers here ignore.
     */
    private static boolean openLessonDetail(Context context, int lessonId, int moduleType) {
        switch (moduleType) {
            case 10:
                EventTracker.logEvent(20017036L);
                break;
            case 20:
                EventTracker.logEvent(20017037L);
                break;
            case 30:
                EventTracker.logEvent(20017038L);
                break;
        }
        return Router.getInstance().open(context, new RouteRequest.Builder().setUrl("/one2one/lesson/detail/" + lessonId)
                .putParam("autoOpenModuleType", moduleType)
                .build());
    }

    /**
     * Data type 10 always gives "shenlun". Otherwise an incoming "shenlun" becomes "xingce", and
     * any other value, including null, is returned unchanged.
     */
    public static String resolveSubjectType(SubjectReport subjectReport, String subjectType) {
        if (subjectReport.getDataType() == 10) {
            return "shenlun";
        }
        if (TextUtils.equals("shenlun", subjectType)) {
            return "xingce";
        }
        return subjectType;
    }

    /**
     * For the two special subject types, hides the score group, title, up/down markers and graph.
     * Other types change nothing, so views hidden by an earlier call stay hidden.
     */
    public static void hideScoreViews(ViewBinder binder, String subjectType) {
        if (isSpecialSubject(subjectType)) {
            binder.setVisibility(R.id.score_group, View.GONE)
                    .setVisibility(R.id.title, View.GONE)
                    .setVisibility(R.id.up, View.GONE)
                    .setVisibility(R.id.up_color, View.GONE)
                    .setVisibility(R.id.down, View.GONE)
                    .setVisibility(R.id.down_color, View.GONE)
                    .setVisibility(R.id.graph, View.GONE);
        }
    }

    /**
     * Uses an exact, case-sensitive match against the two codes, and null returns false.
     */
    public static boolean isSpecialSubject(String subjectType) {
        return "sydwms".equals(subjectType) || "gwyms".equals(subjectType);
    }

    /**
     * Subclasses can override bindItem and call super to restyle an item, as
     * ReservationViews.bindSummaryReport does.
     */
    public static class ReportItemBinder {

        /**
         * The delta text shows the absolute value with the flag suffix, and only the bubble and
         * arrow show the sign. For example, a delta of -2.5 with "%" shows "2.5%" on the decrease
         * bubble. A zero delta keeps its space but is invisible.
         */
        public void bindItem(ViewBinder binder, CharSequence title, float value, float delta, CharSequence flagText) {
            boolean positive = delta >= 0;
            binder
                    .setText(R.id.title, title)
                    .setText(R.id.value, formatScore(value))
                    .setText(R.id.flag, flagText)
                    .setVisibility(R.id.delta, delta != 0 ? View.VISIBLE : View.INVISIBLE)
                    .setVisibility(R.id.delta_bg, delta != 0 ? View.VISIBLE : View.INVISIBLE)
                    .setText(R.id.delta, String.format(Locale.getDefault(), "%s%s", formatScore(Math.abs(delta)), flagText))
                    .setBackgroundResource(R.id.delta_bg, positive
                            ? R.drawable.o2o_inc_bubble
                            : R.drawable.o2o_dec_bubble);
            ((TextView) binder.getView(R.id.delta)).setCompoundDrawablesWithIntrinsicBounds(
                    positive ? R.drawable.o2o_inc_bubble_arrow : R.drawable.o2o_dec_bubble_arrow,
                    0, 0, 0
            );
        }
    }
}
