/*
 * Shows a two-column grid of member lecture sets for one course, with a tab strip for the sets and
 * a banner that invites non-members to pay. onCreate sets up the views and adapter first. It then
 * requests the lectures for courseId and, separately, logs a page view once the member state for
 * the first requested member type is known. When the response arrives, showLectures flattens each
 * set into a full-width label followed by its lecture cards in the shared items list. The same
 * pass builds the tab-to-position map before the list goes to the adapter.
 */
package com.vallenix.android.module.vip.course.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.course.api.ApiMember;
import com.vallenix.android.module.vip.course.data.MemberLecture;
import com.vallenix.android.module.vip.course.ui.MemberLectureLabelView;
import com.vallenix.android.module.vip.course.ui.MemberLectureSetCardView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.ui.tablayout.TabLayoutOnePage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.UiHelper;
import unnamed.MemberLogHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.ArrayUtils2;
import unnamed.MultiTypeAdapter;
import unnamed.CollectionUtils2;

public class MemberLectureActivity extends BaseActivity {
    /**
     * Flattened rows shown by the adapter: a MemberLectureLabelView.Data per set header and a
     * LectureSetSummary per card. The span lookup and the item decoration read it by adapter
     * position, so it must match what the adapter holds.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    GridLayoutManager layoutManager;

    @BindView(R.id.tab_layout)
    TabLayoutOnePage tabLayoutOnePage;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.vip_tip)
    TextView vipTip;
    @BindView(R.id.vip_info_btn)
    TextView vipInfoBtn;

    /**
     * Copied onto every lecture card in showLectures.
     */
    @PathVariable
    private String kePrefix;
    /**
     * Sent as course_id to memberLectures to choose which lecture sets are loaded.
     */
    @PathVariable
    private int courseId;
    /**
     * Only the first element is used, to look up member state for the page-view log.
     */
    @RequestParam
    private int[] memberTypes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adapter must exist before loading starts, because the response callback
        // writes into the adapter and the tab layout.
        initViews();
        loadMemberLectures();
        checkMemberState(memberTypes);
    }

    private void checkMemberState(final int[] memberTypes) {
        // With no member type there is no state check and so no page-view log.
        if (CollectionUtils2.isEmpty(memberTypes)) {
            return;
        }
        // trackPageView is passed as the callback, so the page view is logged only after the state
        // check delivers a UserMemberState.
        MemberLogHelper.checkState(memberTypes[0], MemberLectureActivity::trackPageView);
    }

    private static void trackPageView(UserMemberState memberState) {
        MemberLogHelper.logState("会员课程", memberState)
                .logPage("fb_vip_class_pageview");
    }

    private void initViews() {
        adapter = new MultiTypeAdapter();
        adapter.register(
                MemberLectureLabelView.Data.class,
                new MemberLectureLabelView()
        );
        adapter.register(
                MemberLectureSetCardView.LectureSetSummary.class,
                new MemberLectureSetCardView()
        );
        layoutManager = new GridLayoutManager(this, 2);
        // Section labels span the whole row, lecture cards take one column each
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For items [label, card, card, card, label] the rows come out as label / card
                // card / card / label, since a 2-span label cannot share the row left over by an
                // odd card.
                return items.get(position) instanceof MemberLectureLabelView.Data ? 2 : 1;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Only single-span cards get offsets: 2dp on each side and 4dp below, so two
                // neighbouring cards sit 4dp apart. Labels keep zero offsets and run edge to edge.
                int padding = UiHelper.dp2px(2);
                int position = parent.getChildAdapterPosition(view);
                if (spanSizeLookup.getSpanSize(position) == 1) {
                    outRect.left = padding;
                    outRect.right = padding;
                    outRect.bottom = padding * 2;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_member_lecture_activity;
    }

    @Override
    public void initStatusBar() {
        // Prepares the window so that the status bar can be drawn transparent over the page
        // content.
        WindowUtils.prepareStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarMode(getWindow());
    }

    private void loadMemberLectures() {
        // The observer is tied to this activity. A failed request first gets the default error
        // handling and then has the content replaced by an empty view.
        ApiMember.getInstance()
                .memberLectures(courseId)
                .subscribe(new ApiObserverNew<BaseRsp<MemberLecture>>(this) {
                    @Override
                    public void onData(BaseRsp<MemberLecture> rsp) {
                        showLectures(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        showLoadError();
                    }
                });
    }

    private void showLectures(MemberLecture memberLecture) {
        Map<String, String> extra = new HashMap<>();
        // Logs whether the user qualifies as a member. The same flag, inverted, decides whether
        // the pay banner button appears.
        extra.put("type", memberLecture.qualified ? "会员" : "非会员");
        EventTracker.logEvent("20014001", extra);
        updateVipBanner(!memberLecture.qualified, memberLecture.tikuPrefix);
        // With no sets, the adapter still gets the empty items list and no tabs are set up.
        if (ArrayUtils2.isEmpty(memberLecture.memberLectureSets)) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            return;
        }
        List<String> titles = new ArrayList<>();
        for (MemberLecture.MemberLectureSet set: memberLecture.memberLectureSets) {
            titles.add(set.title);
        }
        // Maps each tab index to the adapter position of that set's label. For example, a first
        // set with three lectures puts its label at 0 and the second set's label at 4, giving
        // {0=0, 1=4}.
        Map<Integer, Integer> tabToIndex = new HashMap<>();
        for (int i = 0; i < memberLecture.memberLectureSets.length; i++) {
            MemberLecture.MemberLectureSet set = memberLecture.memberLectureSets[i];
            items.add(new MemberLectureLabelView.Data(set.title, set.brief));
            tabToIndex.put(i, items.size() - 1);
            if (!ArrayUtils2.isEmpty(set.memberLectures)) {
                for (MemberLectureSetCardView.LectureSetSummary lecture: set.memberLectures) {
                    // Each card is stamped with kePrefix and its set title before it is added.
                    // These are the same objects the adapter renders.
                    lecture.kePrefix = kePrefix;
                    lecture.categoryTitle = set.title;
                }
                items.addAll(Arrays.asList(set.memberLectures));
            }
        }
        // Tabs are wired before the adapter gets its items, but the positions are already final
        // because items is complete at this point.
        setupTabs(titles, tabToIndex);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        UiHelper.showEmptyView(contentContainer, "获取会员课程失败");
    }

    /**
     * needOpenVip is the inverse of qualified. Only in that case is the button shown and its click
     * handler installed, and the handler keeps the tikuPrefix from this response.
     */
    private void updateVipBanner(boolean needOpenVip, final String tikuPrefix) {
        vipTip.setText(needOpenVip
                ? "开通会员，观看相应精选课程"
                : "亲爱的会员，这是你专属的课程权益");
        if (needOpenVip) {
            vipInfoBtn.setVisibility(View.VISIBLE);
            vipInfoBtn.setOnClickListener((v) -> onVipInfoClick(tikuPrefix, v));
        } else {
            vipInfoBtn.setVisibility(View.GONE);
        }
    }

    private void onVipInfoClick(String tikuPrefix, View view) {
        EventTracker.logEvent("20014001");
        // Opens the pay route with the course prefix twice, as tiCourse and inside fb_source. For
        // example, a prefix of abc gives fb_source member_lecture_abc.
        Router.getInstance()
                .open(getBaseContext(), new RouteRequest.Builder().setUrl("/member/pay")
                        .putParam("tiCourse", tikuPrefix)
                        .putParam("fb_source", "member_lecture_" + tikuPrefix)
                        .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupTabs(final List<String> titleList, Map<Integer, Integer> tabToIndex) {
        // Titles are in set order, as are the keys of tabToIndex, so tab i belongs to set i.
        tabLayoutOnePage.setupWithRecyclerView(recyclerView, titleList, tabToIndex);
        tabLayoutOnePage.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The selected tab's text turns bold at 15dp, and an unselected tab goes back to
            // normal weight at 14dp.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getTabView().getTextView();
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getTabView().getTextView();
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
