/*
 * Shows the one-to-one home screen as tabs, one per subject in a SubjectSet fetched for the
 * route's course. onCreate requests the set, stamps every subject with the course and puts the
 * result into a LiveData holder. The holder's observer then attaches page-change analytics, links
 * the tab layout to the pager, installs an adapter that builds one fragment per subject, and moves
 * to the set's selected position. openHome reopens this screen through the router.
 */
package com.vallenix.android.one_to_one.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.NotificationPrompt;
import unnamed.InsetsHeader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import unnamed.CollectionUtils2;

public class One2OneHomeActivity extends BaseActivity {

    /**
     * Filled from the route path or query. The same value goes into the API request, is stamped
     * onto each subject, is passed to every page fragment and forms the URL in openHome.
     */
    @PathVariable
    @RequestParam
    private String tiCourse;

    @RequestParam
    String entrySource;

    @BindView(R.id.title_bar_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Sits between the network callback and the views. Because it is observed with this activity
     * as lifecycle owner, showSubjectSets runs only while the activity is started.
     */
    private MutableLiveData<SubjectSet> subjectSetHolder = new MutableLiveData<>();

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        One2OneKeApis.getApi().getSubjectSet(tiCourse).subscribe(new RspObserver<SubjectSet>(this) {
            @Override
            public void onRspSuccess(SubjectSet data) {
                applySubjectSet(data);
            }

            public void applySubjectSet(SubjectSet data) {
                // Each subject gets the course so that onPageSelected can read it from the subject
                // alone. An empty list skips the loop, but the set is still published.
                if (!CollectionUtils2.isEmpty(data.getSubjectSets())) {
                    for (SubjectSet.Subject subject : data.getSubjectSets()) {
                        subject.setTiCourse(tiCourse);
                    }
                }
                subjectSetHolder.setValue(data);
            }
        });
        // Registered after the request starts. If the response arrives first, LiveData still hands
        // the stored value to this observer once it becomes active.
        subjectSetHolder.observe(this, this::showSubjectSets);
        InsetsHeader.applyTopInset(tabLayout, getResources().getDimensionPixelOffset(R.dimen.title_bar_h));
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showSubjectSets(SubjectSet subjectSet) {
        // Every delivered SubjectSet adds one more page-change listener to the pager.
        trackPageSelection(viewPager, subjectSet);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(new SubjectPagerAdapter(getSupportFragmentManager(),
                subjectSet, tiCourse, entrySource));
        // The selected position comes from the server data, so the first visible tab can be
        // something other than index 0.
        viewPager.setCurrentItem(subjectSet.getSelectedPosition());
        NotificationPrompt.showNotificationPrompt(this);
    }

    void openHome() {
        // Builds a URL from the course. For example, tiCourse "xingce" gives
        // "/xingce/one2one/home". FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task
        // and drops the activities above it, instead of stacking another home screen.
        Router.getInstance().open(
                this,
                new RouteRequest.Builder()
                        .setUrl(String.format("/%s/one2one/home", tiCourse))
                        .putParam("entrySource", entrySource)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build()
        );
    }

    /**
     * Page count, titles and fragments all index the same subject list. FragmentPagerAdapter calls
     * getItem only when it has no fragment yet for a position.
     */
    static class SubjectPagerAdapter extends FragmentPagerAdapter {
        private final SubjectSet subjectSet;
        private final String tiCourse;
        private String entrySource;

        public SubjectPagerAdapter(FragmentManager fm, SubjectSet set, String tiCourse, String entrySource) {
            super(fm);
            subjectSet = set;
            this.tiCourse = tiCourse;
            this.entrySource = entrySource;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new One2OneHomeFragment();
            Bundle bundle = new Bundle();
            // The key is the Subject class name, so the fragment must read its argument with that
            // same key.
            bundle.putSerializable(SubjectSet.Subject.class.getName(), subjectSet.getSubjectSets().get(position));
            bundle.putString("entrySource", entrySource);
            bundle.putString("tiCourse", tiCourse);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Assumes the subject list is non-null; a null list would fail here when the pager
            // asks for the count.
            return subjectSet.getSubjectSets().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subjectSet.getSubjectSets().get(position).getTitle();
        }
    }

    // Logs an analytics event for the subject page the user switches to.
    private void trackPageSelection(ViewPager pager, final SubjectSet subjectSet) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Ignores positions with no matching subject. For example, with 3 subjects, index
                // 3 returns without logging.
                if (CollectionUtils2.isEmpty(subjectSet.getSubjectSets()) || index >= subjectSet.getSubjectSets().size()) {
                    return;
                }
                SubjectSet.Subject selected = subjectSet.getSubjectSets().get(index);
                if (selected == null) {
                    return;
                }
                String tiCourse = selected.getTiCourse();
                if(tiCourse == null){
                    return;
                }
                // Only two course values log an event; any other course, or a subject whose course
                // was never set, logs nothing.
                switch (tiCourse) {
                    case "xingce":
                        EventTracker.logEvent(20017026L);
                        break;
                    case "shenlun":
                        EventTracker.logEvent(20017027L);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
