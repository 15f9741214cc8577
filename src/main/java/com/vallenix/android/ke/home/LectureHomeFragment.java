/*
 * Shows the lecture courses as tabs over a ViewPager that holds one GoodsFragment per course.
 * loadCourses fetches the course list behind a loading dialog. onCoursesLoaded filters and stores
 * it, then builds the pager and the open-course entry. GoodsFragment pages call back through
 * onNavChanged, and only the call for the course on the current tab updates the header's location
 * text and member-lecture button. The courses list, pagerAdapter and the reused location buffer
 * are shared by the click handlers. Pull-to-refresh is gated twice: once by the app bar offset
 * pushed to the adapter, and once by comparing the sticky header's window y with the baseline
 * taken after first layout.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.TopBar;
import com.vallenix.android.ke.fragment.BaseFragment;
import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.ke.fragment.dialog.AllCoursesFragment;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.AnswerPopup;
import unnamed.AliRemoteLogger;
import unnamed.CheckBooleanRequestH;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.CourseEvents;
import unnamed.CourseSetHolder;
import unnamed.EventTracker;
import unnamed.ExposureTracker;
import unnamed.GoodsPagerAdapter;
import unnamed.JsonUtils3;
import unnamed.LocationSwitcher;
import unnamed.PageTracker;
import unnamed.PreferenceUtils;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.ViewTracker;

public class LectureHomeFragment extends BaseFragment implements BaseListFragment.PullRefreshEnabler, GoodsFragment.GoodsParentCallback {
  @BindView(R.id.course_tabs)
  protected TabLayout courseTabs;
  @BindView(R.id.search_btn)
  ImageView searchBtn;
  @BindView(R.id.course_lecture_container)
  protected ViewPager courseLectureContainer;
  @BindView(R.id.content_container)
  protected ViewGroup contentContainer;
  @BindView(R.id.location)
  TextView locationView;
  @BindView(R.id.open_course_container)
  ViewGroup openCourseContainer;
  @BindView(R.id.tab_container)
  ViewGroup tabContainer;
  @BindView(R.id.sticky_header)
  ConstraintLayout stickyHeader;
  @BindView(R.id.member_lecture_btn)
  ImageView memberLectureBtn;
  @BindView(R.id.my_lecture_entry)
  View myLectureEntryView;
  @BindView(R.id.tab_shade)
  View tabShadeView;
  @BindView(R.id.tab_divider)
  View tabDivider;
  /**
   * Built in setupCoursePager with one page per course and replaced on each rebuild; it stays null
   * until a course load succeeds, which onAppBarOffsetChanged checks for.
   */
  private GoodsPagerAdapter pagerAdapter;
  /**
   * Created after loadCourses has started the request; updateLocationView and onLocationClick use
   * it.
   */
  private LocationSwitcher locationPicker;
  /**
   * Filtered list from the last successful load. The same object is handed to
   * setupOpenCourseEntry, so the clear and addAll in onAllCoursesResult change this field's
   * contents in place.
   */
  private List<LectureCourse> courses;
  private AllCoursesFragment allCoursesFragment;
  /**
   * Kept so setupCoursePager can remove the previous listener before adding a new one, leaving
   * exactly one attached after any number of rebuilds.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * Window y of the sticky header after the first layout pass. It is the baseline that
   * isPullRefreshEnabled compares against.
   */
  private int stickyHeaderTop;
  /**
   * Reusable output buffer for getLocationInWindow, where index 1 is the y coordinate; the posted
   * baseline read and isPullRefreshEnabled both write into it.
   */
  private int[] location = new int[2];

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.activity_lecture_all, container, false);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    logEvent("30001");
    // Listeners need the inflated view, and the request started next shows a dialog and fills the
    // pager asynchronously.
    setupListeners(getView());
    loadCourses();
    locationPicker = new LocationSwitcher(new AnswerPopup(getActivity()), locationView);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    logEvent("30002");
  }

  private void setupListeners(View rootView) {
    // With no view nothing is registered, including the baseline read, so stickyHeaderTop stays 0.
    if (rootView == null) {
      return;
    }
    // The header's window y after the first layout becomes the resting position for all later checks.
    stickyHeader.post(() -> {
      stickyHeader.getLocationInWindow(location);
      stickyHeaderTop = location[1];
    });
    myLectureEntryView.setOnClickListener(v -> onMyLectureClick(v));
    searchBtn.setOnClickListener(v -> onSearchClick(v));
    ((AppBarLayout) rootView.findViewById(R.id.appbar_layout))
            .addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> onAppBarOffsetChanged(appBarLayout, i));
  }

  private void onMyLectureClick(View v) {
    EventTracker.logEvent(20010003L);
    ViewTracker.getInstance().reportViewClick(myLectureEntryView, "lecture.mycourse");
    RouteNavigator.openMyLectures(getActivity(), CourseSetHolder.getInstance().getCoursePrefix());
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void onSearchClick(View v) {
    EventTracker.logEvent(20010002L);
    RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
            .setUrl("/lecture/search");
    // The current tab's prefix is passed only when the pager index falls inside courses; e.g. 3
    // courses on tab 1 sends courses[1]'s prefix, and with no courses search opens without
    // initCoursePrefix.
    if (CollectionUtils2.isNotEmpty(courses) && courseLectureContainer.getCurrentItem() < courses.size()) {
      builder.putParam("initCoursePrefix", courses.get(courseLectureContainer.getCurrentItem()).getPrefix());
    }
    Router.getInstance().open(getActivity(), builder.build());
    ViewTracker.getInstance().reportViewClick(searchBtn, "lecture.coursesearch");
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * The offset is 0 when the app bar is fully expanded and negative while it collapses, so the
   * adapter allows refresh only when expanded.
   */
  private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
    if (pagerAdapter != null) {
      pagerAdapter.setRefreshEnabled(offset >= 0);
    }
  }

  private void loadCourses() {
    getDialogManager().show(getActivity(), getString(R.string.loading));
    KeApis.getApi().getLectureCourses()
            .subscribe(new ApiObserver<BaseRsp<List<LectureCourse>>>(this) {
              @Override
              public void onData(BaseRsp<List<LectureCourse>> data) {
                getDialogManager().dismiss();
                // A null response or an empty list is handled like a request error; the dialog is
                // dismissed on both paths first.
                if (data == null || !CollectionUtils2.isNotEmpty(data.getData())) {
                  showLoadFailed();
                } else {
                  onCoursesLoaded(data.getData());
                }
              }

              @Override
              public void onApiException(ApiException e) {
                super.onApiException(e);
                getDialogManager().dismiss();
                showLoadFailed();
              }
            });
  }

  @Override
  public void onNavChanged(CourseNav nav, int courseId) {
    // Calls for any course other than the one on the current tab are ignored, so pages off screen
    // cannot overwrite the header.
    LectureCourse course = getCurrentCourse(courses);
    if (course == null || course.getId() != courseId) {
      return;
    }
    updateLocationView(course);
    if (nav == null || CollectionUtils2.isEmpty(nav.getTopBars())) {
      memberLectureBtn.setVisibility(View.GONE);
    } else {
      List<TopBar> topBars = nav.getTopBars();
      TopBar topBar = topBars.get(0);
      if (topBar == null) {
        memberLectureBtn.setVisibility(View.GONE);
        return;
      }
      memberLectureBtn.setVisibility(View.VISIBLE);
      // The stored default is -1, so any version of 0 or more counts as new the first time. E.g.
      // stored 3 and current 5 gives the new-content icon and stores 5; a later call with 5 shows
      // the plain icon.
      int lastShowedContentVersion = PreferenceUtils.getValue("host.common.pref",
              "member.lecture.content.version", -1);
      boolean hasNewContent = topBar.getCurrentVersion() > lastShowedContentVersion;
      memberLectureBtn.setImageResource(hasNewContent ? R.drawable.icon_member_lecture_new_content : R.drawable.icon_member_lecture);
      if (hasNewContent) {
        PreferenceUtils.putValue("host.common.pref", "member.lecture.content.version",
                topBar.getCurrentVersion());
      }
      // The listener captures hasNewContent, topBar and course as they are at this call; the next
      // onNavChanged replaces it.
      memberLectureBtn.setOnClickListener(v -> onMemberLectureClick(hasNewContent, topBar, course, v));
    }
  }

  /**
   * Logs the click, resets the icon if it showed new content, and records that the tip was shown
   * before routing.
   */
  private void onMemberLectureClick(boolean hasNewContent, TopBar topBar, LectureCourse course, View v) {
    EventTracker.logEvent(20010004L);
    ViewTracker.getInstance().reportViewClick(memberLectureBtn, "lecture.vip");

    if (hasNewContent) {
      memberLectureBtn.setImageResource(R.drawable.icon_member_lecture);
    }
    PreferenceUtils.putValue("host.common.pref", "member.lecture.tip.showed", true);
    // Fall back to the course's member lecture page when the jump path can't be opened
    if (!Router.getInstance().open(getActivity(), new RouteRequest.RouteRequestBuilder()
            .setUrl(topBar.getJumpPath()).build())) {
      String kePrefix = course.getPrefix();
      // E.g. prefix "abc" and top bar course id 12 give "/abc/member/lecture/12".
      String url = String.format("/%s/member/lecture/%s", kePrefix, topBar.getCourseId());
      Router.getInstance().open(getActivity(), new RouteRequest.RouteRequestBuilder()
              .setUrl(url).build());
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void updateLocationView(LectureCourse course) {
    // Without a selected province short name the view is cleared and hidden, and no click listener
    // or page extras are set.
    if (course.getSelectProvince() == null || TextUtils.isEmpty(course.getSelectProvince().getShortName())) {
      locationView.setText(null);
      locationView.setVisibility(View.GONE);
      return;
    }
    locationView.setText(course.getSelectProvince().getShortName());
    EventTracker.logEvent(20010007L,
            "course", course.getShortName());
    locationView.setVisibility(View.VISIBLE);
    // The same listener goes on the text view and the picker, so both open the province switch for
    // this course.
    View.OnClickListener onClickListener = v -> onLocationClick(course, v);
    locationView.setOnClickListener(onClickListener);
    locationPicker.setClickListener(onClickListener);
    PageTracker.addCurrentPageExtra("course", course.getPrefix());
    PageTracker.addCurrentPageExtra("province", course.getSelectProvince().getShortName());
  }

  private void onLocationClick(LectureCourse course, View v) {
    // The picker gets every loaded course plus the current one; the chosen Location comes back
    // through onLocationSelected.
    locationPicker.switchProvince(getActivity(), courses, course,
            location -> onLocationSelected(course, location));
    EventTracker.logEvent(20010008L,
            "course", course.getShortName());
    ViewTracker.getInstance().reportViewClick(locationView, "lecture.areaselect");
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void onLocationSelected(LectureCourse course, Location location) {
    locationView.setText(location.getShortName());
    // The course object is updated before the GoodsFragments are told about the change.
    course.setSelectProvince(location);
    notifyGoodsFragments();
    EventTracker.logEvent(20010009L,
            "course", course.getShortName());
    Map<String, Object> extra = new HashMap<>();
    extra.put("province_selected", location.getShortName());
    ViewTracker.getInstance().reportViewEvent(locationView, "lecture.areaselected", extra);
  }

  private void notifyGoodsFragments() {
    // Tells every GoodsFragment page in the adapter, not only the visible one, then logs a list
    // view for the current course if the pager index is within courses.
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      Fragment fragment = pagerAdapter.getItem(i);
      if (fragment instanceof GoodsFragment) {
        ((GoodsFragment) fragment).onProvinceChanged();
      }
    }
    if (CollectionUtils2.isNotEmpty(courses) && courseLectureContainer.getCurrentItem() < courses.size()) {
      CourseEvents.logCourseListView(courses.get(courseLectureContainer.getCurrentItem()));
    }
  }

  private void onCoursesLoaded(List<LectureCourse> courses) {
    // The parameter is reassigned, so this.courses and the pager get the filtered list; an empty
    // result after filtering counts as a load failure.
    courses = LectureCourse.filterDisplayedCourses(courses);
    if (CollectionUtils.isEmpty(courses)) {
      showLoadFailed();
    } else {
      this.courses = courses;
      setupCoursePager(courses);
      setupOpenCourseEntry(courses);
    }
  }

  private void setupCoursePager(List<LectureCourse> courses) {
    FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
    for (LectureCourse course : courses) {
      // Each course becomes a tab titled with its short name; tab order equals list order, which
      // onPageSelected relies on when it indexes courses by position.
      creator.add(course.getShortName(), GoodsFragment.class, GoodsFragment.createArguments(course, "lecture.card"));
    }
    pagerAdapter = new GoodsPagerAdapter(getChildFragmentManager(), creator.create());
    courseLectureContainer.setAdapter(pagerAdapter);
    courseTabs.setupWithViewPager(courseLectureContainer);
    // The listener swap comes after the new adapter is in place, so the old listener never sees
    // the new pages.
    pagerAdapter.refresh();
    if (pageChangeListener != null) {
      courseLectureContainer.removeOnPageChangeListener(pageChangeListener);
    }
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Zero pixel offset means the pager rests exactly on a page, which is when exposure is
        // checked.
        if (positionOffsetPixels == 0) {
          ExposureTracker.forView(contentContainer).checkNow();
        }
      }

      @Override
      public void onPageSelected(int position) {
        // Indexes the list passed to this setupCoursePager call, not the courses field.
        LectureCourse course = courses.get(position);
        Map<String, Object> extra = new HashMap<>();
        extra.put("course_id", course.getId());
        ViewTracker.getInstance().reportViewEvent(courseTabs, "lecture.courseselect", extra);
        CourseEvents.logCourseListView(course);
        CourseEvents.setKePrefix(getActivity(), course.getPrefix());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    };
    courseLectureContainer.addOnPageChangeListener(pageChangeListener);
    courseLectureContainer.setCurrentItem(0);
    // The first page is logged and its prefix set here directly, rather than depending on
    // onPageSelected firing for page 0.
    if (CollectionUtils2.isNotEmpty(courses)) {
      LectureCourse course = courses.get(0);
      CourseEvents.logCourseListView(course);
      CourseEvents.setKePrefix(getActivity(), course.getPrefix());
    }
  }

  private void setupOpenCourseEntry(List<LectureCourse> courses) {
    openCourseContainer.setVisibility(View.VISIBLE);
    openCourseContainer.setOnClickListener(v -> onOpenCourseClick(courses, v));
  }

  private void onOpenCourseClick(List courses, View v) {
    // Logged-in users go to account course selection and return early; the overlay below is only
    // for other users.
    if (UserSession.getInstance().isLoggedIn()) {
      AccountManager.showCourseSelect(getFbActivity());
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      return;
    }
    LectureCourse currentTabCourse = getCurrentCourse(courses);
    // The overlay gets the course list, the current tab's course, and whether the sticky header
    // has scrolled up (the inverse of isPullRefreshEnabled). The mask stays on until
    // onAllCoursesResult removes it.
    allCoursesFragment = delegate.showFragment(AllCoursesFragment.class,
            AllCoursesFragment.newArguments(courses, currentTabCourse, !isPullRefreshEnabled()));
    delegate.setMask("home.tab.mask.on");
    allCoursesFragment.setListener((newCourses, newSelect, doRefresh) -> onAllCoursesResult(courses, newCourses, newSelect, doRefresh));

    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void onAllCoursesResult(List courses, List newCourses, LectureCourse select, boolean doRefresh) {
    // The overlay and mask are always removed; the pager is rebuilt and ids are reported only when
    // doRefresh is set.
    delegate.dismissFragment(AllCoursesFragment.class);
    delegate.setMask("home.tab.mask.remove");
    if (doRefresh) {
      // When the lists are different objects, newCourses is copied into the captured list, which
      // is also the courses field, so later lookups see the new set.
      if (courses != newCourses) {
        courses.clear();
        courses.addAll(newCourses);
      }
      setupCoursePager(newCourses);
      reportCourseIds(newCourses);
    }
    // Selects the tab whose id matches select, falling back to 0 when none matches; e.g. ids [4,
    // 7, 9] with select 7 gives index 1.
    int currentCourseIndex = 0;
    for (int i = 0; i < newCourses.size(); i++) {
      if (((LectureCourse) newCourses.get(i)).getId() == select.getId()) {
        currentCourseIndex = i;
        break;
      }
    }
    courseLectureContainer.setCurrentItem(currentCourseIndex);
  }

  private void showLoadFailed() {
    // Hides the tab row and divider and puts an empty view with a failure message into the content
    // container.
    tabContainer.setVisibility(View.GONE);
    tabDivider.setVisibility(View.GONE);
    UiHelper.showEmptyView(contentContainer, (CharSequence) "课程加载失败");
  }

  @Override
  public String getPageName() {
    return "lecture";
  }

  private LectureCourse getCurrentCourse(List<LectureCourse> courses) {
    // Returns null when the pager is unbound, the list is null or empty, or the index is past the
    // end; e.g. index 3 with 3 courses gives null.
    if (courseLectureContainer == null || CollectionUtils2.isEmpty(courses) || courseLectureContainer.getCurrentItem() > courses.size() - 1) {
      return null;
    }

    return courses.get(courseLectureContainer.getCurrentItem());
  }

  private void reportCourseIds(List<LectureCourse> courses) {
    if (CollectionUtils.isEmpty(courses)) {
      return;
    }
    // Each id is followed by a comma and the last one is deleted, so ids [4, 7] send "4,7"; the
    // early return keeps deleteCharAt from running on an empty builder.
    StringBuilder sb = new StringBuilder();
    for (LectureCourse course : courses) {
      sb.append(course.getId()).append(",");
    }
    sb.deleteCharAt(sb.length() - 1);
    new CheckBooleanRequestH(sb.toString()).send(getFbActivity());
  }

  // Pull-to-refresh is allowed only while the sticky header hasn't moved above its initial position
  @Override
  public boolean isPullRefreshEnabled() {
    // A y below the baseline means the header has scrolled up. Before the posted read runs the
    // baseline is 0, so any non-negative y passes.
    stickyHeader.getLocationInWindow(location);
    return location[1] >= stickyHeaderTop;
  }

  private void logEvent(String eventId) {
    // Course and lecture ids are fixed at -1 here and the source is fixed to the bottom-nav entry;
    // the timestamp is sent as a string of epoch milliseconds.
    Map<String, String> extras = new HashMap<>();
    extras.put("fb_source", "bottom_nav_lectures");
    extras.put("lecture_id", "-1");
    extras.put("lecture_set_id", "-1");
    extras.put("course_id", "-1");
    String extraJsonStr = JsonUtils3.toJson(extras);

    Map<String, String> data = new HashMap<>();
    data.put("ts", "" + System.currentTimeMillis());
    data.put("page_id", "lecture_list");
    data.put("event_id", eventId);
    AliRemoteLogger.getInstance().log("", data, extraJsonStr);
  }
}
