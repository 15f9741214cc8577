/*
 * Shows a lecture overview screen for the lecture in `lectureId`, which the router fills as a path
 * variable; `tiCourse` comes in as a request parameter. `onCreate` styles the status bar, requests
 * the overview and wires the title bar. A successful response fills the header, the category view
 * and a two-column service grid. The title bar's back, history and home buttons finish the screen,
 * open a lecture selector that reopens the lecture home for the chosen lecture, or go home.
 * Scrolling the page fades in the title bar background and its shadow.
 */
package com.vallenix.android.module.jingpinban.overall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.common.PrimeLectureItem;
import com.vallenix.android.module.jingpinban.overall.categorychat.CategoryChatView;
import com.vallenix.android.module.jingpinban.overall.categorydetail.CategoryDetailDialog;
import com.vallenix.android.module.jingpinban.overall.data.CategoryPosWithChatRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.DensityUtils;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PrimeLectureSelector;
import unnamed.PrimeServiceAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.UserSession;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class JPBOverallActivity extends BaseActivity {

    @PathVariable
    private long lectureId;

    @RequestParam
    private String tiCourse;

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.student_no)
    TextView studentNo;
    @BindView(R.id.smartpen_entry)
    View smartPenEntry;
    @BindView(R.id.category_chat_view)
    CategoryChatView categoryChatView;
    @BindView(R.id.prime_service_list)
    RecyclerView primeServiceListView;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_overall_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        // Only `onRspSuccess` is overridden, so the views are filled only when a response
        // succeeds. `initTitleBar` runs right after the request is issued and does not wait for
        // the data.
        JPBKeApi.getApi().getOverall(lectureId).subscribe(new RspObserver<Overall>(this) {
            @Override
            public void onRspSuccess(Overall rsp) {
                bindOverall(rsp);
            }

            // Fills the header and category view first, then builds the service grid from the same
            // overview.
            public void bindOverall(Overall overall) {
                bindOverallInfo(overall);
                initPrimeServiceList(overall);
            }
        });

        initTitleBar();
    }

    private void initPrimeServiceList(Overall overall) {
        // The adapter gets the per-service stats plus `lectureId`, which it can pass on when an
        // item is opened.
        PrimeServiceAdapter adapter = new PrimeServiceAdapter(overall.getUserPrimeServiceStats(), lectureId);
        primeServiceListView.setLayoutManager(new GridLayoutManager(this, 2));
        // Negative offsets let items overlap their neighbours, which narrows the gaps the item
        // layouts leave. Example with 5 items: `rowCount` is 3, and position 4 is in the left
        // column of the last row.
        primeServiceListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int column = 2;

                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                // Ceiling division of items by columns, e.g. 5 items give 5 / 2 + 1 = 3 rows.
                int rowCount = itemCount % column == 0 ? itemCount / column : itemCount / column + 1;

                // With two columns, even positions are the left column and odd positions the
                // right.
                boolean leftEdge = position == 0 || position % 2 == 0;
                boolean rightEdge = (position + 1) % 2 == 0;
                // Positions 0 and 1 form the first row.
                boolean topEdge = position <= column - 1;
                // `position / column` is the zero-based row, so the last row is the one where it
                // plus 1 equals `rowCount`. Example: position 4 gives 4 / 2 + 1 = 3.
                boolean bottomEdge = rowCount == position / column + 1;

                // Each column reaches 7.5dp toward the other one, pulling the two columns closer
                // together.
                if (leftEdge) {
                    outRect.right = -DensityUtils.dp2px(7.5f);
                } else if (rightEdge) {
                    outRect.left = -DensityUtils.dp2px(7.5f);
                } else {
                    outRect.left = -DensityUtils.dp2px(3.75f);
                    outRect.right = -DensityUtils.dp2px(3.75f);
                }

                // The first row is pulled up 3dp and later rows 9dp; the bottom inset below
                // mirrors this, with 3dp on the last row.
                if (topEdge) {
                    outRect.top = -DensityUtils.dp2px(3f);
                } else {
                    outRect.top = -DensityUtils.dp2px(9f);
                }

                if (bottomEdge) {
                    outRect.bottom = -DensityUtils.dp2px(3f);
                } else {
                    outRect.bottom = -DensityUtils.dp2px(9f);
                }
            }
        });
        primeServiceListView.setAdapter(adapter);
    }

    private void bindOverallInfo(Overall overall) {
        // The smart pen entry is shown only when a pen config exists and says the pen is
        // supported; otherwise it takes no space.
        boolean showSmartPen = overall.smartpenConfig != null && overall.smartpenConfig.supportIntelligentPen;
        smartPenEntry.setVisibility(showSmartPen ? View.VISIBLE : View.GONE);
        smartPenEntry.setOnClickListener(this::onSmartPenEntryClick);

        // `getDisplayName` prefers the logged-in user's own nickname or phone. The overview user's
        // nickname, or an empty string, is only the fallback.
        name.setText(getDisplayName(overall.getUser() != null ? overall.getUser().getNickName() : ""));
        // Prefixes the student number with a fixed label; it is blank when the overview has no
        // prime lecture.
        studentNo.setText(overall.getUserPrimeLecture() != null ? "学号：" + overall.getUserPrimeLecture().studentNo : "");
        // The avatar is loaded only when the overview has a user, cropped to a circle, with the
        // default avatar shown while loading and on error.
        if (overall.getUser() != null) {
            ImageLoader.with(avatar).load(overall.getUser().getAvatarUrl())
                    .apply(new ImageOptions()
                            .circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                    .into(avatar);
        }

        // View type 1 hides the chart area in `CategoryChatView`, and no default category is
        // preselected. Category responses go to `onCategoryClicked`.
        categoryChatView.showChatCategories(overall, lectureId, 1, null, rsp -> {
            onCategoryClicked(overall, rsp);
        });
    }

    private void onSmartPenEntryClick(View view) {
        Router.getInstance().open(this, "/smartpen/book/list");
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Responses flagged `isInitClick` do nothing. Any other response opens the detail dialog for
     * that category and logs an event.
     */
    private void onCategoryClicked(Overall overall, CategoryPosWithChatRsp rsp) {
        // 弹出对应子项的弹框
        if (!rsp.isInitClick) {
            new CategoryDetailDialog(this, lectureId, overall, rsp.categoryPosWithChat).show();
            EventTracker.logEvent(60010092L);
        }
    }

    /**
     * Wires the three title bar buttons and ties the title bar's look to the page's vertical
     * scroll.
     */
    private void initTitleBar() {
        View titleBarContainer = findViewById(R.id.title_bar);
        new ViewBinder(titleBarContainer)
                .setOnClickListener(R.id.back, this::onBackClick)
                .setOnClickListener(R.id.history, this::onHistoryClick)
                .setOnClickListener(R.id.home, this::onHomeClick);

        View shadow = titleBarContainer.findViewById(R.id.title_bar_shadow);
        View bg = findViewById(R.id.title_bar_bg);
        // The cast selects `NestedScrollView`'s own listener type, which is available on every API
        // level, rather than the framework `View` listener.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                updateTitleBarAlpha(bg, shadow, v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void onBackClick(View view) {
        this.finish();
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onHistoryClick(View view) {
        // The selector is seeded with the current lecture and `tiCourse`; the lecture picked is
        // handed to `openPrimeLecture`.
        new PrimeLectureSelector(this, dialogManager, this::openPrimeLecture).show(true, lectureId, tiCourse);
        EventTracker.logEvent(60010033L);
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reopens the lecture home route with the same `tiCourse` and the chosen lecture id.
     * `FLAG_ACTIVITY_CLEAR_TOP` drops activities above an existing instance of the target in the
     * task.
     */
    private void openPrimeLecture(PrimeLectureItem item) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/jingpinban/home")
                .putParam("tiCourse", tiCourse)
                .putParam("lectureId", item.getId())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        Router.getInstance().open(this, request);
    }

    private void onHomeClick(View v) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/home")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        Router.getInstance().open(this, request);
        EventTracker.logEvent(60010035L);
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Any vertical scroll makes the background opaque white and shows the shadow; at 0 they are
     * transparent and invisible. Both fade in over the first 44dp, e.g. at 3x density 44dp is
     * 132px, so `scrollY` 66 gives alpha 0.5 and anything past 132 stays at 1.
     */
    private static void updateTitleBarAlpha(View titleBar, View shadow, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        titleBar.setBackgroundColor(scrollY > 0 ? 0xffffffff : 0x00000000);
        shadow.setVisibility(scrollY > 0 ? View.VISIBLE : View.INVISIBLE);

        float initAlphaNeedHeight = DimenUtils.dp2px(44);
        float alpha = (scrollY * 1f) / initAlphaNeedHeight;
        titleBar.setAlpha(Math.min(1, alpha));
        shadow.setAlpha(Math.min(1, alpha));
    }

    /**
     * Uses the session user's nickname, else the last four characters of their phone, else the
     * passed name. `Math.max` keeps a phone shorter than four characters whole, e.g. "123" stays
     * "123".
     */
    private String getDisplayName(String userName) {
        User user = UserSession.getInstance().getCurrentUser();
        if (user != null) {
            if (!StringUtils.isEmpty(user.getNickname())) {
                return user.getNickname();
            } else if (!StringUtils.isEmpty(user.getPhone())) {
                String phone = user.getPhone();
                return phone.substring(Math.max(phone.length() - 4, 0));
            }
        }
        return userName;
    }
}
