/*
 * Loads the news briefs for taskId and shows them as pages in a pager, with a page indicator only
 * when there is more than one brief. The go_exercise button is shown only when the showDoExercise
 * request parameter is true. Clicking it fetches the punch-clock detail for activityId. If today's
 * task is not punched yet or has no exercise, it punches first and takes the exercise from the
 * punch response. It then opens the exercise route and finishes this activity 300 ms later. Every
 * request shows a progress dialog before it starts and dismisses it on both data and error.
 */
package com.vallenix.android.module.vip.punchclock.newsummary;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.Brief;
import com.vallenix.android.module.vip.punchclock.data.PunchClockDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.vallenix.android.vip.punch.data.Payload;

import java.util.List;

import unnamed.BasePagerAdapter;
import unnamed.ColorIndicatorPainter;
import unnamed.EventTracker;
import unnamed.Router;

public class NewsSummaryActivity extends BaseActivity {
    /**
     * Filled from the route path and used for the detail request, the punch request and the
     * exercise route.
     */
    @PathVariable
    private int activityId;
    @BindView(R.id.go_exercise)
    View goExercise;
    @BindView(R.id.indicator)
    ViewPagerIndicator indicator;
    @BindView(R.id.pager)
    FbViewPager pager;
    @RequestParam
    private boolean showDoExercise;
    /**
     * Filled from the route path and used for the briefs request and as the last segment of the
     * exercise route.
     */
    @PathVariable
    private int taskId;

    /**
     * Builds one page per brief, inflating a fresh view each time. The page object is the view
     * itself.
     */
    static class BriefPagerAdapter extends BasePagerAdapter {
        private List<Brief> briefs;

        public BriefPagerAdapter(List<Brief> list) {
            this.briefs = list;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return this.briefs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            Brief brief = this.briefs.get(i);
            // The view is inflated without a parent and then added to the container by hand, so
            // destroyItem can remove that same view.
            View inflate = View.inflate(viewGroup.getContext(), R.layout.punch_news_summary_item, null);
            ((TitleBar) inflate.findViewById(R.id.title_bar)).setTitle(brief.title);
            ((TextView) inflate.findViewById(R.id.content)).setText(Html.fromHtml(brief.content));
            viewGroup.addView(inflate);
            return inflate;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Matches by identity because instantiateItem returns the inflated view as the page
            // key.
            return view == obj;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.punch_news_summary_activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Logs a fixed analytics event id each time the page is created.
        EventTracker.logEvent(10013014L, new Object[0]);
        getDialogManager().showProgress(this, "");
        // The briefs request uses taskId. The pager is only filled once the response arrives, so
        // it stays empty until then.
        PunchApis.create().newsSummary(this.taskId).subscribe(new ApiObserverNew<BaseRsp<List<Brief>>>(this) {
            @Override
            public void onData(BaseRsp<List<Brief>> baseRsp) {
                NewsSummaryActivity.this.getDialogManager().dismissProgress();
                NewsSummaryActivity.this.showBriefs(baseRsp.getData());
            }

            @Override
            public void handleError(Throwable th) {
                // The base error handling runs first, then the progress dialog is closed, so a
                // failed load does not leave the dialog on screen.
                super.handleError(th);
                NewsSummaryActivity.this.getDialogManager().dismissProgress();
            }
        });
        // The button takes no space unless the
        // showDoExercise request parameter is true.
        this.goExercise.setVisibility(this.showDoExercise ? View.VISIBLE : View.GONE);
    }

    private void showBriefs(List<Brief> list) {
        this.pager.setAdapter(new BriefPagerAdapter(list));
        // Only two or more briefs get a visible indicator bound to the pager. For example, one
        // brief sets the indicator to GONE and shows just the single page.
        if (list.size() > 1) {
            this.indicator.setVisibility(View.VISIBLE);
            this.indicator.setIndicatorPainter(new ColorIndicatorPainter(76, 214, 215, 224));
            this.indicator.bindViewPager(this.pager);
        } else {
            this.indicator.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.go_exercise)
    public void onViewClicked() {
        getDialogManager().showProgress(this, "");
        PunchApis.create().punchClockDetail(this.activityId).subscribe(new ApiObserverNew<BaseRsp<PunchClockDetail>>(this) {
            @Override
            public void onData(final BaseRsp<PunchClockDetail> baseRsp) {
                PunchClockDetail.TodayTask todayTask;
                NewsSummaryActivity.this.getDialogManager().dismissProgress();
                PunchClockDetail data = baseRsp.getData();
                // If the detail or its todayTask is null, nothing happens beyond dismissing the
                // progress dialog.
                if (data != null && (todayTask = data.todayTask) != null) {
                    EventTracker.logEvent(10013015L, new Object[0]);
                    // Not yet punched or no exercise attached: punch first, then open the returned exercise
                    if (todayTask.status == 0 || data.todayTask.payload == null || data.todayTask.payload.content == null) {
                        // Punches in with activityId and today's taskId. The exercise opens only
                        // if the response carries a payload. No progress dialog is shown for this
                        // second request.
                        PunchApis.create().punchClock(NewsSummaryActivity.this.activityId, data.todayTask.taskId).subscribe(new ApiObserverNew<BaseRsp<PunchClockDetail.TodayTask>>(NewsSummaryActivity.this) {
                            @Override
                            public void onData(BaseRsp<PunchClockDetail.TodayTask> baseRsp2) {
                                if (baseRsp2.getData() != null && baseRsp2.getData().payload != null) {
                                    NewsSummaryActivity.this.onExerciseSelected(baseRsp2.getData().payload.content);
                                }
                            }
                        });
                    } else {
                        // For an already punched task whose payload has content, the exercise
                        // opens directly with no punch request.
                        NewsSummaryActivity.this.onExerciseSelected(data.todayTask.payload.content);
                    }
                }
            }

            @Override
            public void handleError(Throwable th) {
                super.handleError(th);
                NewsSummaryActivity.this.getDialogManager().dismissProgress();
            }
        });
    }

    private void onExerciseSelected(Payload.Exercise exercise) {
        // Runs even when the exercise is null. The route call then returns early, but the activity
        // still closes after the delay.
        launchExerciseRoute(exercise);
        // Close this page shortly after the exercise has been opened
        this.pager.postDelayed(() -> closeActivity(), 300L);
    }

    private void closeActivity() {
        finish();
    }

    private void launchExerciseRoute(Payload.Exercise exercise) {
        if (exercise == null) {
            return;
        }
        // Builds the route from four segments: exercise prefix, exercise id, activityId and
        // taskId. For example, prefix "abc", exercise 12, activity 3 and task 4 give
        // "/member/punch/exercise/question/abc/12/3/4".
        Router.getInstance().open(this, String.format("/member/punch/exercise/question/%s/%s/%s/%s", exercise.tikuPrefix, Integer.valueOf(exercise.tikuExerciseId), Integer.valueOf(this.activityId), Integer.valueOf(this.taskId)));
    }
}
