/*
 * Builds the cards of a membership-rights screen as standalone views, along with a few static
 * helpers for paying, date and number formatting, and styled text. Each build method gets a shell
 * from createRightsItemContainer that holds a title and an optional "more" link, then replaces the
 * shell's ViewStub with the card's own layout. The "more" click handler comes from
 * createRightsItem, from createRightsItemWithWayType or from the caller. The build method then
 * fills the layout from the Rights content data and wires its clicks to the router and to event
 * tracking. The two static maps turn a module type into a tracking event id. They are read by the
 * header clicks, the weekly report card and the member popup, and the popup sends non-members to
 * the pay route. Each call inflates new views, and no state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.article.ArticleHelper;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.vallenix.android.module.vip.rights.MemberRights;
import com.vallenix.android.module.vip.rights.adapter.CouponListAdapter;
import com.vallenix.android.module.vip.rights.adapter.Rights;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MemberRightsCards {

    /**
     * Card padding in pixels, converted from dp once when the class loads. sidePadding and
     * bottomPadding pad the morning-reading article row, and galleryBottomPadding sits under the
     * coupon list.
     */
    private static final int sidePadding = DensityUtils2.dp2px(5.5F);
    private static final int bottomPadding = DensityUtils2.dp2px(5.0F);
    private static final int galleryBottomPadding = DensityUtils2.dp2px(12.5F);

    /**
     * Maps a Rights module type to the event id logged when that module's header link or weekly
     * report link is used. A type with no entry makes get return null, and the callers skip
     * logging in that case.
     */
    private static final Map<Integer, Long> moduleEventIds = new HashMap<Integer, Long>() {{
        put(1, 40011506L);
        put(2, 40011508L);
        put(3, 40011511L);
        put(4, 40011514L);
        put(5, 40011520L);
        put(6, 40011517L);
    }};

    /**
     * Maps a module type to the event id logged when the member popup's "more" button is pressed.
     * Only types 2, 3, 4 and 6 have entries, so any other type reaches logMemberEvent as null and
     * nothing is logged.
     */
    private static final Map<Integer, Long> moduleClickEventIds = new HashMap<Integer, Long>() {{
        put(2, 40011509L);
        put(3, 40011512L);
        put(4, 40011515L);
        put(6, 40011518L);
    }};

    /**
     * Builds the morning-reading card with one article row. userMemberState must be non-null here,
     * because isMember and getMemberType are called on it directly.
     */
    static View buildMorningReadingCard(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        ArticleListBean article = rights.getContentData(Rights.MorningReading.class).getUserMorningReading();
        // The local flags are set on the article before bind runs, so the holder renders with
        // them. Moving these lines after bind would show stale state.
        article.setLocalHasAudition(isArticleOverWeekForNonMember(article, userMemberState));
        article.setLocalMember(userMemberState.isMember());
        article.setLocalMemberType(userMemberState.getMemberType());
        // The shell's "more" link comes from createRightsItem, so it appears only when the rights
        // have a jump path.
        View container = createRightsItem(parent, rights, R.layout.vip_rights_morning_read, userMemberState);
        View articleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_center_article, parent, false);
        ArticleHelper.AudioHolderForMemberCenter articleViewHolder = new ArticleHelper.AudioHolderForMemberCenter(articleView);
        articleViewHolder.bind(article);
        articleViewHolder.itemView.setBackgroundColor(Color.WHITE);
        articleViewHolder.itemView.setPadding(sidePadding, 0, sidePadding, bottomPadding);
        ((ViewGroup) container.findViewById(R.id.container)).addView(articleViewHolder.itemView);
        // The body click opens the article and then removes it from the play manager. The play
        // button starts audio for the same article summary.
        new ViewBinder(articleViewHolder.itemView)
                .setOnClickListener(R.id.bodyLayout, v -> {
                    ArticleHelper.openArticleWithRights(parent.getContext(), article, rights);
                    ArticlePlayManager.getInstance().removeArticle(article.getArticleSummary());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setOnClickListener(R.id.audio_play_btn, v -> {
                    AudioPlayController.getInstance().play(articleView.getContext(),
                            ArticlePlayManager.getInstance().toPlayItem(article.getArticleSummary()));
                    VipTracker.trackAudioPlay(article, "会员中心页");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
        return container;
    }

    /**
     * Builds a horizontal e-book strip. The flash hint is hidden when the hint text is null or
     * empty.
     */
    static View buildEbookGallery(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        View container = createRightsItem(parent, rights, R.layout.vip_rights_gallery, userMemberState);
        ViewBinder viewBinder = new ViewBinder(container);
        String hint = rights.getHint();
        viewBinder
                .setVisibility(R.id.flash, TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE)
                .setText(R.id.flash, hint);
        RecyclerView recyclerView = (RecyclerView) viewBinder.findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        // Each book click routes to the e-book detail page. fromMemberType falls back to 0 when no
        // member state was given, so this lambda can run with a null state.
        recyclerView.setAdapter(new EBookAdapter(rights.getContentData(Rights.EBook.class), i -> {
            Router.getInstance().open(parent.getContext(),
                    new RouteRequest.Builder()
                            .setUrl("/member/ebook/detail")
                            .putParam("fromMemberType", userMemberState != null ? userMemberState.getMemberType() : 0)
                            .putParam("concreteCategoryName", i.getLocalConcreteCategoryName())
                            .putParam("ebookId", i.getEBookContentId())
                            .build());
            EventTracker.logEvent(40011505L, "memberType", rights.getMemberTypeName());
        }));
        // Sets 12dp of horizontal padding while keeping the layout's existing top and bottom
        // padding.
        recyclerView.setPadding(DensityUtils2.dp2px(12), recyclerView.getPaddingTop(), DensityUtils2.dp2px(12), recyclerView.getPaddingBottom());
        return container;
    }

    /**
     * Builds a two-column grid of rights, using the shared gallery layout and its hint handling.
     */
    static View buildGridGallery(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        View container = createRightsItem(parent, rights, R.layout.vip_rights_gallery, userMemberState);
        ViewBinder viewBinder = new ViewBinder(container);
        String hint = rights.getHint();
        viewBinder
                .setVisibility(R.id.flash, TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE)
                .setText(R.id.flash, hint);
        RecyclerView recyclerView = (RecyclerView) viewBinder.findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
        // Item offsets make the grid: an even position is the left column and gets 12dp on the
        // left, and an odd position gets 12dp on the right.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos % 2 == 0) {
                    outRect.left = DensityUtils2.dp2px(12);
                } else {
                    outRect.right = DensityUtils2.dp2px(12);
                }
                // small means at most one row. isBottom marks the last row. For example, with 5
                // items (5-1)/2*2 = 4, so only position 4 is bottom. With 6 items 5/2*2 = 4, so
                // positions 4 and 5 are bottom.
                boolean small = parent.getAdapter() != null && parent.getAdapter().getItemCount() <= 2;
                boolean isBottom = parent.getAdapter() != null && pos >= (parent.getAdapter().getItemCount() - 1) / 2 * 2;
                boolean isTop = pos < 2;
                // The vertical offsets are checked in order: small, then top, then bottom. A
                // single-row grid gets 3dp above and 13dp below. Top rows get -4dp below, bottom
                // rows get -4dp above, and middle rows get -4dp on both sides. Where two rows
                // meet, the two negative offsets add up to -8dp, which pulls the rows together.
                if (small) {
                    outRect.top = DensityUtils2.dp2px(3);
                    outRect.bottom = DensityUtils2.dp2px(13);
                } else if (isTop) {
                    outRect.top = DensityUtils2.dp2px(3);
                    outRect.bottom = DensityUtils2.dp2px(-4);
                } else if (isBottom) {
                    outRect.top = DensityUtils2.dp2px(-4);
                    outRect.bottom = DensityUtils2.dp2px(13);
                } else {
                    outRect.top = DensityUtils2.dp2px(-4);
                    outRect.bottom = DensityUtils2.dp2px(-4);
                }
            }
        });
        recyclerView.setAdapter(new RightsGridAdapter(rights));
        return container;
    }

    /**
     * Same strip as the other galleries, but each item is backed by a fragment from the given host
     * fragment. setupRecyclerView runs before the adapter is attached.
     */
    static View buildFragmentGallery(Fragment fragment, ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        View container = createRightsItem(parent, rights, R.layout.vip_rights_gallery, userMemberState);
        ViewBinder viewBinder = new ViewBinder(container);
        String hint = rights.getHint();
        viewBinder
                .setVisibility(R.id.flash, TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE)
                .setText(R.id.flash, hint);
        RecyclerView recyclerView = (RecyclerView) viewBinder.findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        FragmentRightsAdapter.setupRecyclerView(recyclerView);
        recyclerView.setAdapter(new FragmentRightsAdapter(fragment, userMemberState, rights));
        return container;
    }

    /**
     * Category strip whose header link routes with wayType 6. userMemberState only feeds the list
     * adapter, not the header.
     */
    static View buildCategoryGallery(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        View container = createRightsItemWithWayType(parent, rights, 6, R.layout.vip_rights_gallery);
        ViewBinder viewBinder = new ViewBinder(container);
        String hint = rights.getHint();
        viewBinder
                .setVisibility(R.id.flash, TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE)
                .setText(R.id.flash, hint);
        RecyclerView recyclerView = (RecyclerView) viewBinder.findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        RightsListAdapter.setupRecyclerView(recyclerView);
        recyclerView.setAdapter(new RightsListAdapter(userMemberState, rights));
        return container;
    }

    /**
     * Builds the weekly report card. Members who have a report see its date range, members without
     * one see a no-update state, and non-members see a buy prompt. userMemberState must be
     * non-null.
     */
    static View buildWeeklyReportCard(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        // Members go to the jump path and the module event is logged. Non-members get the member
        // popup with the weekly report icon. The buy button shares this listener.
        View.OnClickListener buyClickListener = v -> {
            if (userMemberState.isMember()) {
                Router.getInstance().open(v.getContext(), rights.getJumpPath());
                logMemberEvent(moduleEventIds.get(rights.getMemberModuleType()), rights.getMemberTypeName());
            } else {
                showMemberPopup(parent.getContext(), "会员周报为会员专享权益，成为会员享10余项尊贵权益", userMemberState.getMemberType(), rights,
                        R.drawable.vip_more_about_member_top_week_report);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        // The header link is wired only when a jump path exists. The buy listener is built first
        // so it can be reused below.
        View container = createRightsItemContainer(
                parent, rights.getTitle(),
                TextUtils.isEmpty(rights.getJumpPath()) ? null : buyClickListener, R.layout.vip_rights_weekly_report);
        ViewBinder viewBinder = new ViewBinder(container);
        if (!userMemberState.isMember()) {
            viewBinder
                    .setText(R.id.name, "开通会员体验会员周报")
                    .setVisibility(R.id.desc, View.VISIBLE)
                    .setVisibility(R.id.status, View.GONE)
                    .setVisibility(R.id.buy_now, View.VISIBLE)
                    .setOnClickListener(R.id.buy_now, buyClickListener);
        } else {
            // Only members reach this branch, so report content is read only for them. The report
            // must be non-null here.
            Rights.WeeklyReportSummary report = rights.getContentData(Rights.WeeklyReport.class).getReport();
            if (!report.isHasReport()) {
                viewBinder
                        .setText(R.id.name, "上周你没有参加练习\n暂无会员周报")
                        .setVisibility(R.id.desc, View.GONE)
                        .setVisibility(R.id.status, View.VISIBLE)
                        .setText(R.id.status, "暂无更新")
                        .setVisibility(R.id.buy_now, View.GONE);
            } else {
                // The title has the form start year.month.day-month.day. Calendar months are
                // 0-based, hence the +1. Day and month are not zero-padded.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(report.getStartTime());
                int startYear = calendar.get(Calendar.YEAR);
                StringBuilder builder = new StringBuilder()
                        .append(startYear).append(".")
                        .append(calendar.get(Calendar.MONTH) + 1).append(".")
                        .append(calendar.get(Calendar.DATE)).append("-");
                calendar.setTimeInMillis(report.getEndTime());
                int endYear = calendar.get(Calendar.YEAR);
                // The end year is only shown when the range crosses a year boundary
                if (startYear != endYear) {
                    builder.append(calendar.get(Calendar.YEAR)).append(".");
                }
                builder.append(calendar.get(Calendar.MONTH) + 1).append(".")
                        .append(calendar.get(Calendar.DATE));
                viewBinder
                        .setText(R.id.name, String.format(Locale.getDefault(), "%s\n会员周报", builder.toString()))
                        .setText(R.id.status, report.isHasReport() ? "已更新" : "上周你没有练习，没有会员周报")
                        .setOnClickListener(R.id.bg, v -> {
                            if (!userMemberState.isMember()) {
                                showMemberPopup(v.getContext(), "会员周报为会员专享权益，成为会员享10余项尊贵权益", rights.getMemberModuleType()
                                        , rights,
                                        R.drawable.vip_more_about_member_top_week_report);
                            } else if (report.isHasReport()) {
                                RouteRequest.Builder builder2 = new RouteRequest.Builder();
                                builder2
                                        .setUrl(String.format(Locale.CHINESE, "/%s/weekly/report", report.getTikuCoursePrefix()))
                                        .putParam("currentWeek", report.getCurrentWeek())
                                        .putParam("lastWeek", report.getLastWeek());
                                Router.getInstance().open(v.getContext(), builder2.build());
                                logMemberEvent(40011510L, rights.getMemberTypeName());
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
            }
        }
        return container;
    }

    /**
     * Builds a banner pager for discounts. rights must actually be a Rights.Discounts, because the
     * adapter casts it on every page.
     */
    static View buildDiscountsCard(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        View container = createRightsItem(parent, rights, R.layout.vip_rights_discounts, userMemberState);
        ViewBinder viewBinder = new ViewBinder(container);
        ViewPager viewPager = (ViewPager) viewBinder.findView(R.id.view_pager);
        ViewPagerIndicator indicator = (ViewPagerIndicator) viewBinder.findView(R.id.indicator);
        viewPager.setAdapter(new BasePagerAdapter() {
            @Override
            public int getCount() {
                // The page count is read live from the banner list on each call.
                return ((Rights.Discounts) rights).getBanners().size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Rights.Banner banner = ((Rights.Discounts) rights).getBanners().get(position);
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A new ImageView is created for each page and added to the pager. The image loads
                // only while the pager is attached to a window.
                container.addView(imageView, new ViewPager.LayoutParams());
                if (ViewAttachChecker.isAttached(container)) {
                    ImageLoader.with(container).load(banner.getImage()).into(imageView);
                }
                // A banner click opens its jump path and logs the user's member state. Module type
                // 100 also sends the activity-banner tracking event.
                imageView.setOnClickListener(v -> {
                    UrlRouter2.openUrl(v.getContext(), banner.getJumpPath());
                    EventTracker.logEvent(10012715L,
                            "user_type", MemberRepository.getInstance().describeMemberState(userMemberState),
                            "member_type", rights.getMemberTypeName());
                    trackActivityBanner(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                return imageView;
            }

            private void trackActivityBanner(int position) {
                int moduleType = rights.getMemberModuleType();
                if (moduleType == 100) {
                    EventPropertyBuilder builder = VipTracker.createEvent("会员活动专题", userMemberState);
                    Rights.Banner banner = ((Rights.Discounts) rights).getBanners().get(position);
                    // The jump URL is added only when the banner at that position is non-null. The
                    // event is tracked either way.
                    if (banner != null) {
                        builder.put("jump_url", banner.getJumpPath());
                    }
                    builder.track("fb_vip_activity_click");
                }
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages are removed when the pager discards them, which matches isViewFromObject
                // returning the ImageView itself as the page key.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // The indicator is bound after the adapter is set, so it can read the page count.
        indicator.bindViewPager(viewPager);
        return container;
    }

    /**
     * Builds a shell whose "more" link opens the jump path through UrlRouter2. The link is null,
     * and so hidden, when the path is empty. Clicks log the module event if one is mapped, and
     * module type 5 also tracks the goods-list event.
     */
    private static View createRightsItem(ViewGroup parent, Rights rights, int layoutId, UserMemberState userMemberState) {
        return createRightsItemContainer(
                parent, rights.getTitle(),
                TextUtils.isEmpty(rights.getJumpPath()) ? null : v -> {
                    UrlRouter2.openUrl(v.getContext(), rights.getJumpPath());
                    Long eventId = moduleEventIds.get(rights.getMemberModuleType());
                    if (eventId != null) {
                        EventTracker.logEvent(eventId, "memberType", rights.getTitle());
                    }
                    if (rights.getMemberModuleType() == 5) {
                        VipTracker.createEvent("购课买书优惠", userMemberState).track("fb_vip_goods_listpage");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                },
                layoutId);
    }

    /**
     * Variant of createRightsItem that routes by the form of the path. A path starting with "http"
     * is sent to the in-app browser route as a url parameter. Any other path is opened as a route
     * with wayType attached.
     */
    private static View createRightsItemWithWayType(ViewGroup parent, Rights rights, int wayType, int layoutId) {
        return createRightsItemContainer(
                parent, rights.getTitle(),
                TextUtils.isEmpty(rights.getJumpPath()) ? null : v -> {
                    String jumpPath = rights.getJumpPath();
                    if (jumpPath.startsWith("http")) {
                        // H5
                        Router.getInstance().open(
                                v.getContext(),
                                new RouteRequest.Builder().setUrl("/browser").putParam("url", jumpPath).build());
                    } else {
                        // RouterPath
                        Router.getInstance().open(
                                v.getContext(),
                                new RouteRequest.Builder().setUrl(jumpPath).putParam("wayType", wayType).build());
                    }
                    Long eventId = moduleEventIds.get(rights.getMemberModuleType());
                    if (eventId != null) {
                        EventTracker.logEvent(eventId, "memberType", rights.getTitle());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                },
                layoutId);
    }

    /**
     * Inflates the shared shell, sets its title and shows the "more" view only when a listener is
     * given. It then swaps the ViewStub for layoutId. A ViewStub can be inflated only once, which
     * is why each call starts from a newly inflated shell.
     */
    private static View createRightsItemContainer(ViewGroup parent, String title, View.OnClickListener onClickListener, int layoutId) {
        View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_rights_item_container, parent, false);
        new ViewBinder(container)
                .setText(R.id.title, title)
                .setVisibility(R.id.more, onClickListener == null ? View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.more, onClickListener);
        ViewStub viewStub = (ViewStub) container.findViewById(R.id.content);
        viewStub.setLayoutResource(layoutId);
        viewStub.inflate();
        return container;
    }

    /**
     * Coupon strip with extra bottom padding. It reuses RightsListAdapter's RecyclerView setup but
     * fills the list with CouponListAdapter.
     */
    static View buildCouponGallery(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        View container = createRightsItem(parent, rights, R.layout.vip_rights_gallery, userMemberState);
        ViewBinder viewBinder = new ViewBinder(container);
        String hint = rights.getHint();
        viewBinder
                .setVisibility(R.id.flash, TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE)
                .setText(R.id.flash, hint);
        RecyclerView recyclerView = (RecyclerView) viewBinder.findView(R.id.recycler_view);
        recyclerView.setPadding(0, 0, 0, galleryBottomPadding);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        RightsListAdapter.setupRecyclerView(recyclerView);
        recyclerView.setAdapter(new CouponListAdapter(rights.getContentData(Rights.Coupons.class), rights.getMemberTypeName()));
        return container;
    }

    /**
     * Daily cram card: one background image whose click goes to the given listener along with the
     * jump path.
     */
    static View buildDailyCramCard(ViewGroup parent, Rights rights, UserMemberState userMemberState, RightsListeners.OnDailyCramClickListener
            onDailyCramLinkClickListener) {
        String imageUrl = rights.getContentData(Rights.DailyCram.class).getLinkPictureResourceUrl();
        View.OnClickListener onClickListener = v -> {
            onDailyCramLinkClickListener.onClickDailyCram(v, rights.getJumpPath());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        // The header "more" link is wired only when a jump path exists. The background image below
        // gets the same listener in every case, so it can pass an empty path.
        View container = createRightsItemContainer(
                parent, rights.getTitle(),
                TextUtils.isEmpty(rights.getJumpPath()) ? null : onClickListener, R.layout.vip_rights_daily_cram);
        ViewBinder viewBinder = new ViewBinder(container);
        viewBinder.setImage(R.id.bg, imageUrl);
        viewBinder.setOnClickListener(R.id.bg, onClickListener);
        return container;
    }

    /**
     * Same pattern as the daily cram card, with the assistant-teacher image and listener. The
     * image click is wired even when the jump path is empty.
     */
    static View buildAssistantTeacherCard(ViewGroup parent, Rights rights, RightsListeners.OnAssistantTeacherClickListener
            onAssistantTeacherClickListener) {
        String imageUrl = rights.getContentData(Rights.AssistantTeacher.class).getImageUrl();
        View.OnClickListener onClickListener = v -> {
            onAssistantTeacherClickListener.onClick(v, rights.getJumpPath());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        View container = createRightsItemContainer(
                parent, rights.getTitle(),
                TextUtils.isEmpty(rights.getJumpPath()) ? null : onClickListener, R.layout.vip_rights_assistant_teacher);
        ViewBinder viewBinder = new ViewBinder(container);
        viewBinder.setImage(R.id.bg, imageUrl);
        viewBinder.setOnClickListener(R.id.bg, onClickListener);
        return container;
    }

    /**
     * Big-image card with no header link. The image click logs its event and then opens the jump
     * path.
     */
    static View buildBigImageCard(ViewGroup parent, Rights rights) {
        View container = createRightsItemContainer(parent, rights.getTitle(), null, R.layout.vip_rights_big_image);
        new ViewBinder(container)
                .setImage(R.id.rights_item_image, rights.getContentData(Rights.BigImage.class).imageUrl)
                .setOnClickListener(R.id.rights_item_image, v -> {
                    EventTracker.logEvent(10012929L);
                    Router.getInstance().open(parent.getContext(), rights.getJumpPath());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
        return container;
    }

    /**
     * Punch-clock card. The tip is shown only when there is a hint. Today's task is shown when
     * summary data exists, and the no-task view is shown otherwise, including when the content
     * data is null.
     */
    static View buildPunchClockCard(ViewGroup parent, Rights rights, UserMemberState userMemberState) {
        String jumpPath = rights.getJumpPath();
        View container = createRightsItemContainer(
                parent, rights.getTitle(),
                TextUtils.isEmpty(jumpPath) ? null : v -> {
                    UrlRouter2.openUrl(v.getContext(), jumpPath);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                },
                R.layout.vip_rights_punch_clock);
        ViewBinder viewBinder = new ViewBinder(container);
        if (!TextUtils.isEmpty(rights.getHint())) {
            viewBinder
                    .setText(R.id.tip, rights.getHint())
                    .setVisible(R.id.tip, true);
        } else {
            viewBinder.setVisible(R.id.tip, false);
        }

        Rights.PunchClockActivity contentData = rights.getContentData(Rights.PunchClockActivity.class);
        if (contentData != null && contentData.punchClockSummary != null) {
            viewBinder.setVisible(R.id.today_task, true);
            viewBinder.setVisible(R.id.no_task, false);
            Rights.PunchClockSummary punchClockSummary = contentData.punchClockSummary;
            // An empty task title leaves whatever title text the layout already holds.
            if (!TextUtils.isEmpty(punchClockSummary.taskTitle)) {
                viewBinder.setText(R.id.punch_clock_title, punchClockSummary.taskTitle);
            }
            viewBinder.setText(R.id.punch_clock_time, TimeFormatter5.formatDay(punchClockSummary.dayTime))
                    .setText(R.id.punch_clock_num, punchClockSummary.todayPunchClockCount
                            + container.getContext().getString(R.string.vip_join));
            // The button label depends on whether the user has punched in today: view the report
            // if so, otherwise go punch in.
            if (punchClockSummary.hasTodayPunchClock) {
                viewBinder.setText(R.id.punch_clock_go, container.getContext().getString(R.string.vip_view_report));
            } else {
                viewBinder.setText(R.id.punch_clock_go, container.getContext().getString(R.string.vip_go_punch_clock));
            }
            viewBinder.setOnClickListener(R.id.punch_clock_go, v -> {
                // Opens the report only when today's punch exists and a payload is present. The
                // report path takes four segments: the payload's course prefix, the activity id,
                // the task id and the exercise id. In every other case the activity detail page
                // opens with the member type.
                if (punchClockSummary.hasTodayPunchClock && punchClockSummary.payload != null) {
                    EventTracker.logEvent(10013022L);
                    RouteRequest request = new RouteRequest.Builder()
                            .setUrl(String.format("/%s/punchclock/report/%s/%s/%s",
                                    punchClockSummary.payload.content.tikuPrefix,
                                    punchClockSummary.activityId,
                                    punchClockSummary.activityTaskId,
                                    punchClockSummary.payload.content.tikuExerciseId))
                            .putParam("isTodayTask", true)
                            .build();
                    Router.getInstance().open(v.getContext(), request);
                } else {
                    EventTracker.logEvent(10013000L);
                    Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                            .setUrl("/userMember/punchClock/detail")
                            .putParam("activityId", punchClockSummary.activityId)
                            .putParam("memberType", userMemberState.getMemberType())
                            .build());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            viewBinder.setVisible(R.id.today_task, false);
            viewBinder.setVisible(R.id.no_task, true);
        }
        return container;
    }

    /**
     * Shows a dialog that invites a non-member to join. The dialog manager is passed only when the
     * context is a BaseActivity, and null otherwise.
     */
    public static void showMemberPopup(Context context, String text, int memberType, Rights rights, int topIconRes) {
        BaseDialog dialog = new BaseDialog(context, (context instanceof BaseActivity) ? ((BaseActivity) context).getDialogManager() : null, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View content = getLayoutInflater().inflate(R.layout.vip_more_about_member, null);
                new ViewBinder(content)
                        .setText(R.id.text, text)
                        .setOnClickListener(R.id.more, v -> {
                            dismiss();
                            // The popup is dismissed before the pay page opens. The tag is built
                            // from the module type, and the click event is logged only when
                            // moduleClickEventIds maps that type.
                            openMemberPayWithType(v.getContext(), memberType, buildRightPopupTag(memberType, rights));
                            logMemberEvent(moduleClickEventIds.get(rights.getMemberModuleType()), rights.getMemberTypeName());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                // Passing 0 or less for topIconRes keeps the layout's default top icon.
                if (topIconRes > 0) {
                    ImageView top = content.findViewById(R.id.top);
                    top.setImageResource(topIconRes);
                }
                // Tapping anywhere on the content dismisses the dialog. The dialog can also be
                // cancelled by back or by touching outside it.
                content.setOnClickListener(v -> {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                setContentView(content);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }
        };
        dialog.show();
    }

    /**
     * Builds the pay-source tag from the module type. For example, module 3 with member type 7
     * gives "memberreport_rightpop_7". Types other than 2, 3 and 6 return null.
     */
    private static String buildRightPopupTag(int memberType, Rights rights) {
        String tag = null;
        switch (rights.getMemberModuleType()) {
            case 2:
                tag = String.format(Locale.getDefault(), "dailyreading_rightpop_%d", memberType);
                break;
            case 3:
                tag = String.format(Locale.getDefault(), "memberreport_rightpop_%d", memberType);
                break;
            case 6:
                tag = String.format(Locale.getDefault(), "memberstate_rightpop_%d", memberType);
                break;
        }
        return tag;
    }

    /**
     * Skips logging when the id is null, which happens whenever a map has no entry for the module
     * type.
     */
    private static void logMemberEvent(Long eventId, String memberTypeName) {
        if (eventId == null) {
            return;
        }
        EventTracker.logEvent(eventId, "memberType", memberTypeName);
    }

    /**
     * Requests an order for a single product with quantity 1 and content type 8, and returns the
     * observable from PayRequestHelper.
     */
    public static io.reactivex.Observable<PayOrder> createProductOrder(int productId) {
        RequestOrder.Item item = new RequestOrder.Item();
        item.setProductId(productId);
        item.setQuantity(1);
        item.setContentType(8);
        List<RequestOrder.Item> items = new ArrayList<>();
        items.add(item);
        RequestOrder requestOrder = new RequestOrder();
        requestOrder.setContents(items);
        return PayRequestHelper.fetchOrderAsync(requestOrder, "gwy");
    }

    /**
     * Returns the date i days from now, followed by the expiry suffix. The month is shifted from
     * Calendar's 0-based value, and no field is zero-padded. A negative i moves the date back.
     */
    public static String formatExpireDate(int i) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.add(Calendar.DAY_OF_MONTH, i);
        return calendar.get(Calendar.YEAR) + "-" +
                (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 过期";
    }

    // Inserts the separator every three digits, counted from the right
    public static String formatWithSeparator(int price, char separator) {
        StringBuilder builder = new StringBuilder(String.valueOf(price));
        // One separator goes in for each full group of three digits after the first digit. Each
        // insert lengthens the builder by one, so the index subtracts the i separators already
        // added. For 1234567, "1234,567" is formed first at index 4, then "1,234,567" at index
        // 8-6-1 = 1.
        int separatorNum = (builder.length() - 1) / 3;
        int num = 3;
        for (int i = 0; i < separatorNum; i++) {
            builder.insert(builder.length() - num - i, separator);
            num += 3;
        }
        return builder.toString();
    }

    /**
     * Appends s and applies every given span to exactly the appended range. A null s becomes a
     * single space so the spans still cover one character.
     */
    public static void appendSpans(SpannableStringBuilder builder, String s, Object... spans) {
        if (s == null) {
            s = " ";
        }
        int start = builder.length();
        int end = start + s.length();
        builder.append(s);
        for (int i = 0; spans != null && i < spans.length; i++) {
            // EXCLUSIVE_EXCLUSIVE keeps later appends from picking up these spans.
            builder.setSpan(spans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Renders the title as a tag span with its size set from tagSize in dp, then a 4dp space span,
     * then info as plain text.
     */
    public static void setStyledTextWithSize(TextView textView, float tagSize, String title, String info) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        TagStyle tagStyle = new TagStyle(DensityUtils2.dp2px(2),
                Color.rgb(255, 109, 37), Color.WHITE, DensityUtils2.dp2px(10), (int) textView.getTextSize());
        tagStyle.setTagPadding(DensityUtils2.dp2px(5));
        tagStyle.setTagSize(DensityUtils2.dp2px(tagSize));
        appendSpans(builder, title, new TagSpan(tagStyle), new StyleSpan(Typeface.NORMAL));
        appendSpans(builder, " ", new SpaceSpan(DensityUtils2.dp2px(4)));
        appendSpans(builder, info);
        textView.setText(builder);
    }

    public static void setStyledText(TextView textView, String title, String info) {
        // Uses a tag size of 3dp.
        setStyledTextWithSize(textView, 3, title, info);
    }

    /**
     * True only for a non-member when the article's issue time is more than 7 days ago. For
     * example, an article issued 8 days ago gives true. A null bean, a null state or a member
     * always gives false.
     */
    private static boolean isArticleOverWeekForNonMember(ArticleListBean bean, UserMemberState
            userMemberState) {
        if (bean == null || userMemberState == null || userMemberState.isMember()) {
            return false;
        }
        long dis = System.currentTimeMillis() - bean.getArticleSummary().getIssueTime();
        return dis > TimeUnit.DAYS.toMillis(7);
    }

    /**
     * Opens the pay route using the member config's type, sale center, title and benefits. rights
     * must have a non-null member config, which is read for each of the four parameters.
     */
    public static void openMemberPay(Context context, MemberRights rights, String tag) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("memberType", rights.getMemberConfig().getMemberType())
                .putParam("memberSaleCenterId", rights.getMemberConfig().getMemberSaleCenterId())
                .putParam("memberName", rights.getMemberConfig().getTitle())
                .putParam("memberBenefitList", rights.getMemberConfig().getMemberBenefits())
                .putParam("fb_source", tag)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * Opens the pay route with only the member type and the source tag. The tag may be null when
     * it comes from buildRightPopupTag.
     */
    public static void openMemberPayWithType(Context context, int memberType, String tag) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("memberType", memberType)
                .putParam("fb_source", tag)
                .build();
        Router.getInstance().open(context, request);
    }
}
