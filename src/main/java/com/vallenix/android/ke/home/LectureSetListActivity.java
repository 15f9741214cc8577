/*
 * Screen for one lecture set, named by the kePrefix and lectureSetId path variables, with an
 * optional province id and source taken from request parameters. onCreate picks the source,
 * rejects a non-positive set id, registers course events, adds a GoodsSetFragment and logs the
 * page. Titles reach the title bar through titleListener, which is handed to any
 * LectureSetListFragment passed to onFragmentDestroyed. logEvent sends the same set id, prefix and
 * source on creation and destruction.
 */
package com.vallenix.android.ke.home;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.fragment.LectureSetListFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.HashMap;
import java.util.Map;

import unnamed.AliRemoteLogger;
import unnamed.CollectionUtils2;
import unnamed.CourseEvents;
import unnamed.EventPropertyBuilder;
import unnamed.JsonUtils3;
import unnamed.PageTracker;
import androidx.fragment.app.FragmentTransaction;

public class LectureSetListActivity extends BaseActivity {
  @PathVariable
  private String kePrefix;
  @PathVariable
  private long lectureSetId;
  /**
   * Stays 0 when the request does not carry the parameter, and is passed on to the fragment as it
   * is.
   */
  @RequestParam
  private int courseProvinceId = 0;
  @RequestParam
  private String from;
  @RequestParam(value = "fb_source", alternate = "vallenix_source")
  private String source;
  @BindView(R.id.title_bar)
  TitleBar titleBar;
  private LectureSetListFragment.TitleListener titleListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // fb_source, or its alternate name vallenix_source, replaces from when present. from is what the
    // logged extras and the fragment receive.
    if (!CollectionUtils2.isEmpty(source)) {
      from = source;
    }
    // A zero or negative id shows a toast and returns before the fragment is added or any event is
    // logged.
    if (lectureSetId <= 0) {
      showIllegalCallToast();
      return;
    }
    titleListener = this::setTitle;

    CourseEvents.registerEventProvider(
            getSelf(),
            kePrefix,
            "课程集合列表页",
            null);
    // The fragment is tagged with GoodsSetFragment's class name under the content container.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment lectureSetListFragment = new GoodsSetFragment();
    lectureSetListFragment.setArguments(GoodsSetFragment.createArguments(
            kePrefix, lectureSetId, from, courseProvinceId));
    transaction.add(R.id.content_container, lectureSetListFragment, GoodsSetFragment.class.getName());
    transaction.commit();
    logEvent("30001");
    PageTracker.addCurrentPageExtra("course", kePrefix);
    PageTracker.addCurrentPageExtra("lecturesetId", lectureSetId);
    EventPropertyBuilder.obtain()
            .putIntentExtras(getIntent())
            .put("current_page", "课程集合列表页")
            .put("ke_course", kePrefix)
            .track("fb_course_list_view");
  }

  public void setTitle(String title) {
    titleBar.setTitle(title);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    logEvent("30002");
  }

  /**
   * Gives the stored titleListener to any LectureSetListFragment reported here, so its titles
   * reach setTitle.
   */
  @Override
  public void onFragmentDestroyed(Fragment fragment, Bundle savedInstanceState) {
    if (fragment instanceof LectureSetListFragment) {
      ((LectureSetListFragment) fragment).setTitleListener(titleListener);
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_lecture_set;
  }

  @Override
  public String getPageId() {
    return "lectureset";
  }

  private void logEvent(String eventId) {
    Map<String, String> extras = new HashMap<>();
    // Holds from after the override in onCreate, so the source parameter is used when it was
    // given.
    extras.put("fb_source", from);
    extras.put("lecture_id", "-1");
    extras.put("lecture_set_id", lectureSetId + "");
    extras.put("course_id", "-1");
    extras.put("ke_prefix", kePrefix);
    String extraJsonStr = JsonUtils3.toJson(extras);

    Map<String, String> data = new HashMap<>();
    data.put("ts", "" + System.currentTimeMillis());
    data.put("page_id", "lecture_set");
    data.put("event_id", eventId);
    AliRemoteLogger.getInstance().log("", data, extraJsonStr);
  }
}
