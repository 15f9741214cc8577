/*
 * Shows the lecture home screen: a banner strip, a pager with one goods page per course, category
 * tabs, a location switch and a member-lecture button. loadData requests banners and courses
 * together; the course reply builds the pager, and the pages then report back through
 * KaoyanParentCallback. onCategoriesChanged, onNavChanged and onCategoryVisible are those
 * callbacks. The tab listener and onCategoryVisible steer each other through the two ignore flags,
 * so a tab click scrolls the list and a list scroll selects a tab without the two looping. The
 * courses field and the pager pages share the same index order, which getCurrentCourse relies on.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.ke.api.KaoyanBannerApi;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.TopBar;
import com.vallenix.android.ke.fragment.BaseFragment;
import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.ke.ui.LectureAllTrackerBehavior;
import com.vallenix.android.module.home.banner.BannerData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.ui.image.ImageCycleView;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.AliRemoteLogger;
import unnamed.CourseSetHolder;
import unnamed.CourseTabPagerAdapter;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.ImageLoader;
import unnamed.JsonUtils3;
import unnamed.KaoyanFilter;
import unnamed.LocationSwitcher;
import unnamed.MainScheduler;
import unnamed.PageTracker;
import unnamed.PreferenceUtils;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.AnswerPopup;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.ScreenUtils;
import unnamed.UiHelper;
import unnamed.WebPageLauncher;

public class KaoyanLectureHomeFragment extends BaseFragment implements BaseListFragment.PullRefreshEnabler, KaoyanGoodsFragment.KaoyanParentCallback {

    @BindView(R.id.lecture_category_tabs)
    protected TabLayout lectureCategoryTabs;
    @BindView(R.id.content_container)
    protected ViewGroup contentContainer;
    @BindView(R.id.course_lecture_container)
    protected ViewPager courseLectureContainer;
    @BindView(R.id.member_lecture_btn)
    ImageView memberLectureBtn;
    @BindView(R.id.location)
    TextView locationView;
    @BindView(R.id.tab_container)
    ViewGroup tabContainer;
    @BindView(R.id.tab_shade)
    View tabShadeView;
    @BindView(R.id.tab_divider)
    View tabDivider;
    @BindView(R.id.tab_banner)
    ImageCycleView bannerView;
    @BindView(R.id.sticky_header)
    ConstraintLayout stickyHeader;
    @BindView(R.id.banner_container)
    CardView bannnerContainer;
    @BindView(R.id.search_btn)
    ImageView searchBtn;
    @BindView(R.id.my_lecture_entry)
    View myLectureEntryView;
    @BindView(R.id.open_course_container)
    ViewGroup openCourseContainer;

    /**
     * Window y of the sticky header, captured once at setup; isPullRefreshEnabled compares against
     * it later.
     */
    private int stickyTop;
    private LocationSwitcher locationPicker;
    private CourseTabPagerAdapter pagerAdapter;

    /**
     * Reused output array for getLocationInWindow, so each check needs no new allocation.
     */
    private int[] location = new int[2];
    /**
     * Courses with a non-zero status, in pager page order; stays null until showCourses finds at
     * least one.
     */
    private List<LectureCourse> courses;
    // Categories behind the current tabs, read by the single tab listener
    private List<LectureCategory> tabCategories;
    // Set when a tab is selected because the list scrolled, so the tab listener does not scroll back
    private boolean ignoreTabSelect = false;
    // Set when the list scrolls because a tab was clicked, so the scroll callback does not reselect a tab
    private boolean ignorePageSelect = false;

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_activity_leature_all, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent before the views are set up; onDestroy sends the matching event with another id.
        sendPageEvent("30001");
        setupViews(getView());
        loadData();
        // Built after loadData starts, so updateLocation, which calls setClickListener on it,
        // depends on this field being set by the time a course reply arrives.
        locationPicker = new LocationSwitcher(new AnswerPopup(getActivity()), locationView);
    }

    @Override
    public String getPageName() {
        return "lecture";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendPageEvent("30002");
    }

    private void setupViews(View container) {
        // getView() is null when the fragment has no view, and every step below touches bound
        // views.
        if (container == null) {
            return;
        }
        // Records the header's starting window position as the baseline for pull-to-refresh.
        stickyHeader.getLocationInWindow(location);
        stickyTop = location[1];
        myLectureEntryView.setOnClickListener(this::onMyLectureEntryClick);
        searchBtn.setOnClickListener(this::onSearchClick);
        // Installs the tracking behavior on the child of the CoordinatorLayout through its layout
        // params.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) container.findViewById(R.id.lecture_home_behavior).getLayoutParams();
        layoutParams.setBehavior(new LectureAllTrackerBehavior(getContext(), null));
        ((AppBarLayout) container.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onHeaderOffsetChanged);
    }

    private void onMyLectureEntryClick(View view) {
        EventTracker.logEvent(20010003L);
        RouteNavigator.openMyLectures(getActivity(), CourseSetHolder.getInstance().getCoursePrefix());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSearchClick(View view) {
        EventTracker.logEvent(20010002L);
        Router.getInstance().open(getActivity(), new RouteRequest.Builder().setUrl("/lecture/search").build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onHeaderOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (pagerAdapter != null) {
            // AppBarLayout offsets are zero when fully expanded and negative once scrolled, so
            // goods refreshing is on only at offset 0; collapsing by 120 px gives -120 and turns
            // it off.
            pagerAdapter.setGoodsRefreshing(verticalOffset >= 0);
        }
    }

    private void loadData() {
        int width = ScreenUtils.getScreenWidth();
        // Banner height keeps a fixed width-to-height ratio; a 1080 px screen gives 1080 / 5.39 =
        // 200.37, cast to 200.
        int height = (int) (1.0d * width / 5.39);

        // Only the course request dismisses this progress dialog, on success and on failure; the
        // banner request leaves it alone.
        getDialogManager().showProgress(getActivity(), this.getString(R.string.loading));
        KaoyanBannerApi.getInstance().getBanner(width, height, 3)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<List<BannerData.Banner>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<BannerData.Banner>> data) {
                        showBanners(data.getData());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        // A failed banner request just hides the banner area; the course content
                        // is unaffected.
                        hideBanners();
                    }
                });

        KeApis.getInstance().getLectureCourses()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<LectureCourse>> data) {
                        getDialogManager().dismissProgress();
                        // A null reply or an empty list is treated as a load failure, the same as
                        // an API error.
                        if (data == null || !CollectionUtils2.isNotEmpty(data.getData())) {
                            showLoadError();
                        } else {
                            showCourses(KaoyanFilter.filterKaoyan(data.getData()));
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().dismissProgress();
                        showLoadError();
                    }
                });
    }

    @Override
    public void onCategoriesChanged(List<LectureCategory> categories) {
        // An empty list leaves the existing tabs in place.
        if (categories.isEmpty()) {
            return;
        }
        lectureCategoryTabs.removeAllTabs();
        for (LectureCategory category : categories) {
            lectureCategoryTabs.addTab(lectureCategoryTabs.newTab().setText(category.getCategoryName()));
        }
        lectureCategoryTabs.updateTabViews();
        // A non-null tabCategories means the listener was already registered by an earlier call;
        // later calls only swap the list it reads, so tabs never get a second listener.
        boolean listenerAdded = tabCategories != null;
        tabCategories = categories;
        if (listenerAdded) {
            return;
        }
        lectureCategoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards against a tab position beyond the current category list.
                if (tab.getPosition() >= tabCategories.size()) {
                    return;
                }
                // The selection came from onCategoryVisible, so the list is already in place;
                // clear the flag and do not scroll.
                if (ignoreTabSelect) {
                    ignoreTabSelect = false;
                    return;
                }
                // The scroll started here will make onCategoryVisible fire; this flag makes it
                // skip reselecting a tab.
                ignorePageSelect = true;
                int pos = 0;
                // Adds the sizes of all categories before the chosen one; for sizes [3, 5, 2] and
                // tab 2, pos = 8, so setCurrentTab gets 9, while tab 0 always gets 0.
                for (int i = 0; i < tab.getPosition(); i++) {
                    pos += tabCategories.get(i).getSize();
                }
                pagerAdapter.setCurrentTab(tab.getPosition() == 0 ? 0 : pos + 1);
                // Logs the tab position as 1-based.
                EventTracker.logEvent(20019003L, tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the full selection path, so tapping the current tab scrolls to
                // its start again.
                onTabSelected(tab);
            }
        });
    }

    @Override
    public void onNavChanged(CourseNav courseNav, int selectId) {
        LectureCourse selectCourse = getCurrentCourse(courses);
        // Ignores navigation data for any course other than the one the pager now shows, or when
        // no course is loaded.
        if (selectCourse == null || selectCourse.getId() != selectId) {
            return;
        }

        updateLocation(selectCourse);
        if (courseNav == null || CollectionUtils2.isEmpty(courseNav.getTopBars())) {
            memberLectureBtn.setVisibility(View.GONE);
            return;
        }
        List<TopBar> bars = courseNav.getTopBars();
        // Only the first top bar drives the member button.
        TopBar bar = bars.get(0);
        if (bar == null) {
            memberLectureBtn.setVisibility(View.GONE);
            return;
        }
        memberLectureBtn.setVisibility(View.VISIBLE);
        // Last stored content version, -1 when none has been saved.
        int version = PreferenceUtils.getValue("host.common.pref", "member.lecture.content.version", -1);
        // For a stored version of 3 and a bar version of 5, the new-content icon shows and 5 is
        // saved right away, so the next nav update shows the plain icon.
        boolean hasNewContent = bar.getCurrentVersion() > version;
        memberLectureBtn.setImageResource(hasNewContent ? R.drawable.icon_member_lecture_new_content : R.drawable.icon_member_lecture);
        if (hasNewContent) {
            PreferenceUtils.putValue("host.common.pref", "member.lecture.content.version", bar.getCurrentVersion());
        }
        // hasNewContent, bar and course are captured now, so the click uses the state from this
        // update.
        memberLectureBtn.setOnClickListener(v -> onMemberLectureClick(hasNewContent, bar, selectCourse, v));
    }

    private void onMemberLectureClick(boolean hasNewContent, TopBar bar, LectureCourse selectCourse, View v) {
        EventTracker.logEvent(20010004L);
        if (hasNewContent) {
            memberLectureBtn.setImageResource(R.drawable.icon_member_lecture);
        }
        // Any click marks the tip as shown, whether or not the content was new.
        PreferenceUtils.putValue("host.common.pref", "member.lecture.tip.showed", true);

        String url = bar.getJumpPath();
        // Router.open returns false when the jump path cannot be opened; the fallback builds a
        // route from the course prefix and id, e.g. prefix "abc" and course id 12 give
        // "/abc/member/lecture/12".
        if (!Router.getInstance().open(getActivity(), new RouteRequest.Builder().setUrl(url).build())) {
            String coursePrefix = selectCourse.getPrefix();
            Router.getInstance().open(getActivity(), new RouteRequest.Builder().setUrl(
                    String.format("/%s/member/lecture/%s", coursePrefix, bar.getCourseId())).build());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCategoryVisible(int pos) {
        // This visibility change was caused by a tab click; clear the flag and keep the clicked
        // tab.
        if (ignorePageSelect) {
            ignorePageSelect = false;
            return;
        }
        // Already on the right tab, so nothing to select and no event to log.
        if (lectureCategoryTabs.getSelectedTabPosition() == pos) {
            return;
        }
        // Set before select() so the tab listener sees it and does not scroll the list back.
        ignoreTabSelect = true;
        // Throws if no tab exists at pos.
        Objects.requireNonNull(lectureCategoryTabs.getTabAt(pos)).select();
        EventTracker.logEvent(20019003L, pos + 1);
    }

    private void updateLocation(LectureCourse course) {
        // No province or an empty short name hides the location label and clears its text.
        if (course.getSelectProvince() == null || TextUtils.isEmpty(course.getSelectProvince().getShortName())) {
            locationView.setText(null);
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setText(course.getSelectProvince().getShortName());
            EventTracker.logEvent(20010007L, "course", course.getShortName());
            locationView.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = v -> onLocationClick(course, v);
            locationView.setOnClickListener(clickListener);
            // The label and the picker share one listener, so both open the same province switch
            // for this course.
            locationPicker.setClickListener(clickListener);
        }
    }

    private void onLocationClick(LectureCourse course, View v) {
        // The picker gets the full course list along with the current course; the chosen province
        // comes back through onLocationSelected.
        locationPicker.switchProvince(getActivity(), courses, course, province -> onLocationSelected(course, province));
        EventTracker.logEvent(20010008L, "course", course.getShortName());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLocationSelected(LectureCourse course, Location province) {
        locationView.setText(province.getShortName());
        // Stores the choice on the shared course object, which the goods pages then reload from.
        course.setSelectProvince(province);
        refreshGoodsFragments();
        EventTracker.logEvent(20010009L, "course", course.getShortName());
    }

    /**
     * Needs pagerAdapter, so it only works after setupCoursePager has run.
     */
    private void refreshGoodsFragments() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            // Only goods pages are told; any other fragment in the pager is skipped.
            if (fragment instanceof KaoyanGoodsFragment) {
                ((KaoyanGoodsFragment) fragment).onProvinceChanged();
            }
        }
    }

    private void showCourses(List<LectureCourse> courses) {
        List<LectureCourse> short_names = new LinkedList<LectureCourse>();
        for (LectureCourse course: courses) {
            // Courses with a status of 0 are dropped.
            if (course.getStatusInt() != 0) {
                short_names.add(course);
            }
        }
        // If every course was dropped, the screen shows the load error and courses stays unset.
        if (CollectionUtils.isEmpty(short_names)) {
            showLoadError();
        } else {
            this.courses = short_names;
            setupCoursePager(short_names);
        }
    }

    private void showBanners(List<BannerData.Banner> banners) {
        // An empty reply hides the banner area instead of showing an empty carousel.
        if (banners.isEmpty()) {
            hideBanners();
            return;
        }

        List<BannerData.Banner> matchedBanners = new ArrayList<>();
        List<String> imageUrls = new LinkedList<>();
        long currentTime = System.currentTimeMillis();
        for (BannerData.Banner banner : banners) {
            // A banner counts only strictly inside its start and end times; a banner whose start
            // equals now is skipped.
            if (currentTime > banner.getStartTime() && currentTime < banner.getEndTime()) {
                matchedBanners.add(banner);
                // Both lists grow together, so a carousel position indexes the same banner in
                // matchedBanners.
                imageUrls.add(banner.getImageUrl());
            }
        }

        if (CollectionUtils.isEmpty(imageUrls)) {
            hideBanners();
            return;
        }
        bannnerContainer.setVisibility(View.VISIBLE);
        bannerView.setVisibility(View.VISIBLE);

        ImageCycleView.ImageListener listener = new ImageCycleView.ImageListener() {
            @Override
            public void displayImage(String imageUrl, ImageView imageView) {
                // Skips loading once the host activity is gone or finishing.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ImageLoader.with(imageView)
                        .load(imageUrl)
                        .centerCrop()
                        .into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // The position is checked against the matched list before its URL is opened.
                if (CollectionUtils2.isNotEmpty(matchedBanners) && position < matchedBanners.size()) {
                    WebPageLauncher.getInstance().open(
                            KaoyanLectureHomeFragment.this.getContext(),
                            matchedBanners.get(position).getUrl());

                    EventTracker.logEvent(20019002L);
                }
            }

            @Override
            public void onImageShown(int position) {
                // The impression is logged only while the fragment is resumed.
                if (position < matchedBanners.size() && isResumed()) {
                    EventTracker.logEvent(20019001L);
                }
            }
        };
        bannerView.setImageResources(imageUrls, listener);
    }

    private void hideBanners() {
        bannnerContainer.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
    }

    private void setupCoursePager(List<LectureCourse> courses) {
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(getContext());
        for (LectureCourse course : courses) {
            // Each course becomes one page titled with its short name; its arguments carry the
            // course and the source tag.
            pages.add(course.getShortName(), KaoyanGoodsFragment.class, KaoyanGoodsFragment.createArguments(course, "bottom_nav_lectures"));
        }
        pagerAdapter = new CourseTabPagerAdapter(getChildFragmentManager(), pages.create());

        courseLectureContainer.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // Page 0 shows first, so the first course is recorded as the page's course; showCourses
        // guarantees the list is not empty.
        PageTracker.addCurrentPageExtra("course", courses.get(0).getShortName());
    }

    private void showLoadError() {
        // Hides the tab row and its divider and replaces the content with a fixed failure message.
        tabContainer.setVisibility(View.GONE);
        tabDivider.setVisibility(View.GONE);
        UiHelper.showEmptyView(contentContainer, (CharSequence) "课程加载失败");
    }

    private LectureCourse getCurrentCourse(List<LectureCourse> courses) {
        // Returns null when the pager is unbound, no courses are loaded, or the current page index
        // is past the list.
        if (courseLectureContainer == null || CollectionUtils2.isEmpty(courses) || courseLectureContainer.getCurrentItem() > courses.size() - 1) {
            return null;
        }
        return courses.get(courseLectureContainer.getCurrentItem());
    }

    private void sendPageEvent(String eventId) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("fb_source", "bottom_nav_lectures");
        extra.put("lecture_id", "-1");
        extra.put("lecture_set_id", "-1");
        extra.put("course_id", "-1");
        // The four fixed fields are turned into a query string before the map is cleared and
        // reused for the timestamp, page id and event id.
        String extraStr = JsonUtils3.toQueryString(extra);
        extra.clear();
        extra.put("ts", System.currentTimeMillis() + "");
        extra.put("page_id", "lecture_list");
        extra.put("event_id", eventId);
        AliRemoteLogger.getInstance().log("", extra, extraStr);
    }

    @Override
    public boolean isPullRefreshEnabled() {
        stickyHeader.getLocationInWindow(location);
        // Pull-to-refresh is allowed only while the sticky header is at or below its starting y;
        // with stickyTop 300 and a current y of 180 it returns false.
        return location[1] >= stickyTop;
    }
}
