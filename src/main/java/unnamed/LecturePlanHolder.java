/*
 * Builds the lecture's schedule card. The constructor chooses the plan layout or the empty layout
 * using the same shouldShowPlan test that bindPlan checks again, so the empty layout gets no
 * binding. When the plan is shown, there is one tab per plan group. Selecting a tab rebuilds the
 * grid of plan items, reports the selected item (or the first item) to itemSelectListener, and
 * logs an event. A report button opens the lecture report route. setupPlanList replaces the layout
 * manager and adapter on every call, and it gives the grid a fixed scrolling height when the items
 * fill more than three rows.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.detail.PlanItem;
import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;
import com.vallenix.android.one_to_one.lecture.detail.view.InnerRecylerView;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import io.reactivex.Observable;

/** 课表 */
class LecturePlanHolder extends BaseViewHolder {
    /**
     * Receives the plan item chosen after a tab change. The same listener is also handed to every
     * PlanItemAdapter that setupPlanList creates.
     */
    private final ValueMapper<PlanItem, Boolean> itemSelectListener;

    public LecturePlanHolder(ViewGroup parent, SystemLecture lecture,
            ValueMapper<PlanItem, Boolean> itemSelectListener) {
        super(parent, shouldShowPlan(lecture) ? R.layout.o2o_lecture_plan : R.layout.o2o_lecture_plan_empty);
        this.itemSelectListener = itemSelectListener;
        bindPlan(lecture);
    }

    private void bindPlan(SystemLecture lecture) {
        if (!shouldShowPlan(lecture)) {
            return;
        }
        ViewBinder binder = new ViewBinder(itemView);
        binder.setText(R.id.subtitle, lecture.getPlanHint());
        binder.setClickListener(R.id.report, v -> onReportClick(lecture, v));
        InnerRecylerView plans = (InnerRecylerView) binder.getView(R.id.recycler_view);
        TabLayout tabLayout = (TabLayout) binder.getView(R.id.tablayout);
        // With fewer than two groups, the tab strip is hidden and the subtitle shows only if the
        // hint is non-empty. With two or more groups, the tabs take the subtitle's place.
        if (lecture.getPlanGroups().size() < 2) {
            binder
                    .setVisibility(R.id.subtitle, StringHelper.isEmpty(lecture.getPlanHint()) ? View.GONE : View.VISIBLE)
                    .setVisibility(R.id.tablayout, View.GONE);
        } else {
            binder
                    .setVisibility(R.id.subtitle, View.GONE)
                    .setVisibility(R.id.tablayout, View.VISIBLE);
        }
        // Tabs are added in group order, so a tab's position indexes getPlanGroups(). Only the tab
        // at index 0 is added as selected.
        for (int i = 0; i < lecture.getPlanGroups().size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(lecture.getPlanGroups().get(i).getSubject().getTitle()), i == 0);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SystemLecture.PlanGroup pg = lecture.getPlanGroups().get(tab.getPosition());
                List<PlanItem> planItems = pg.getPlanItems();
                setupPlanList(binder, planItems, plans, binder.getView(R.id.expand).isSelected());
                if (CollectionUtils2.isNotEmpty(planItems)) {
                    // Takes the first item marked selected, falling back to the group's first
                    // item. For a group with no items, the listener is not called.
                    PlanItem selected = Observable.fromIterable(planItems)
                            .filter(item -> isSelectedItem(item)).blockingFirst(planItems.get(0));
                    itemSelectListener.apply(selected);
                }
                EventTracker.logEvent(20018023,
                        "subject", pg.getSubject() != null ? pg.getSubject().getTitle() : "none");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            private boolean isSelectedItem(PlanItem item) throws Exception {
                return item != null && item.isSelected();
            }
        });
        // Shows the first group directly, matching the tab added as selected at index 0, without
        // waiting for a tab event.
        setupPlanList(binder, lecture.getPlanGroups().get(0).getPlanItems(), plans, true);
    }

    private void onReportClick(SystemLecture lecture, View v) {
        openReport(lecture.getId());
        EventTracker.logEvent(20018024);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setupPlanList(ViewBinder binder, List<PlanItem> planItems, InnerRecylerView plans, boolean init) {
        GridLayoutManager lm = new GridLayoutManager(itemView.getContext(), 7);
        plans.setLayoutManager(lm);
        // Rounds up to rows of seven. For example, 15 items give (15+6)/7 = 3 rows, so no expand;
        // 22 items give 4 rows, which takes the fixed-height path.
        int lineCount = (planItems.size() + 7 - 1) / 7;
        boolean needExpand = lineCount > 3;
        TextView expand = (TextView) binder.getView(R.id.expand);
        if (needExpand) {
            expand.setVisibility(View.VISIBLE);
            expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            expand.setText("滑动查看更多");
            // When there are more than three rows, the grid gets a fixed 182dp height, keeps its
            // scrollbar visible, and has setDisallowParentInterceptTouch turned on. The expand
            // label shows a scroll hint with no icons.
            plans.getLayoutParams().height = DimenUtils.dpToPx(182);
            plans.setScrollbarFadingEnabled(false);
            plans.setDisallowParentInterceptTouch(true);
        } else {
            expand.setVisibility(View.GONE);
            plans.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            plans.setScrollbarFadingEnabled(true);
            plans.setDisallowParentInterceptTouch(false);
        }
        plans.setAdapter(new PlanItemAdapter(planItems, itemSelectListener));
        // Scrolls to the first selected item only in the fixed-height case. The scroll is posted
        // so it runs after the new adapter has been laid out.
        if (needExpand) {
            for (int i = 0; i < planItems.size(); i++) {
                if (planItems.get(i).isSelected()) {
                    final int position = i;
                    plans.post(() -> scrollToPosition(lm, position));
                    break;
                }
            }
        }
    }

    private static void scrollToPosition(GridLayoutManager lm, int position) {
        lm.scrollToPositionWithOffset(position, 0);
    }

    private static boolean shouldShowPlan(SystemLecture lecture) {
        // The plan shows only when progressStatus is above 40, the group list is non-empty, and at
        // least one group has items. blockingGet returns at once because it runs over an in-memory
        // list.
        return lecture.getProgressStatus() > 40 && CollectionUtils2.isNotEmpty(lecture.getPlanGroups()) &&
                Observable.fromIterable(lecture.getPlanGroups()).any(LecturePlanHolder::hasPlanItems).blockingGet();
    }

    private static boolean hasPlanItems(SystemLecture.PlanGroup planGroup) throws Exception {
        return CollectionUtils2.isNotEmpty(planGroup.getPlanItems());
    }

    private void openReport(long lectureId) {
        // The report route puts the lecture id both in the path and in a "lectureId" parameter.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/one2one/lecture/%s/report", lectureId))
                .putParam("lectureId", lectureId).build();
        Router.getInstance().open(itemView.getContext(), request);
    }
}
