/*
 * Shows one tab for each ranking of a punch clock activity. onCreate shows a loading dialog, wires
 * the title bar's right button to a history list route and requests the activity detail by
 * activityId; either the response or an error dismisses the dialog. A non-null detail is kept in
 * clockDetail. showRankings then builds a pager whose pages are PunchRankFragment instances keyed
 * by the activity id and each ranking's id, with the ranking titles as page titles.
 */
package com.vallenix.android.module.vip.punchclock.rank;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchClockDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.RouteRequest;
import unnamed.Router;

public class PunchRankActivity extends BaseActivity {

    @PathVariable
    private int activityId;

    /**
     * Set only from a successful response that carries data; showRankings reads its rankings.
     */
    private PunchClockDetail clockDetail;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.punch_rank_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().show(this, "");
        titleBar.setRightTextColor(R.color.punch_3c464f);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                Router.getInstance().open(
                        getBaseContext(),
                        new RouteRequest.RouteRequestBuilder()
                                .setUrl(String.format("/member/punch_clock/history_active_list"))
                                .build());
            }
        });
        PunchApis.create().punchClockDetail(activityId).subscribe(new ApiObserverNew<BaseRsp<PunchClockDetail>>(this) {
            @Override
            public void onData(BaseRsp<PunchClockDetail> punchClockDetailBaseRsp) {
                getDialogManager().dismiss();
                PunchClockDetail punchClockDetail = punchClockDetailBaseRsp.getData();
                // A response without data leaves the screen without a pager; the dialog was
                // already dismissed above.
                if (punchClockDetail == null) {
                    return;
                }
                clockDetail = punchClockDetail;
                showRankings();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().dismiss();
            }
        });
    }

    private void showRankings() {
        // With no rankings, nothing is set on the pager and the tab layout is not linked, so the
        // screen stays empty instead of showing zero tabs.
        if (clockDetail == null || clockDetail.rankings == null || clockDetail.rankings.size() == 0) {
            return;
        }

        viewPager.setAdapter(new RankPagerAdapter(clockDetail.rankings));
        // Linked only after the adapter is set, so the tab layout can read the pages it has.
        tabLayout.setupWithViewPager(viewPager);
    }

    class RankPagerAdapter extends FragmentPagerAdapter {

        private List<PunchClockDetail.Rankings> rankings;

        public RankPagerAdapter(List<PunchClockDetail.Rankings> rankings) {
            // Uses the activity's fragment manager. The list is kept by reference, and its size
            // fixes the page count.
            super(getSupportFragmentManager());
            this.rankings = rankings;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only at positions that have none yet; with
            // rankings of ids 4 and 9, page 1 becomes a fragment for activityId and task id 9.
            return PunchRankFragment.newInstance(activityId, rankings.get(position).id);
        }

        @Override
        public int getCount() {
            return rankings.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return rankings.get(position).title;
        }
    }
}
