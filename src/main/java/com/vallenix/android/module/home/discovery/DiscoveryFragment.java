/*
 * Inflates the discovery layout, binds its views by id, and once the content is ready fills the
 * view pager with a single recommendation page linked to the tab layout. The new-post button
 * routes directly from onContentReady. Clicks on the notification entry, avatars and search
 * buttons go through onClick, which picks the target by view id.
 */
package com.vallenix.android.module.home.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.home.feed.RecommendFragment;
import com.vallenix.android.moment.notifications.list.NotificationsActivity;
import com.vallenix.android.moment.search.SearchActivity;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;

import unnamed.Router;
import unnamed.UserSession;

/**
 * The discovery tab of the home screen: the community's recommended posts, with the entries to
 * the notifications, the user's own page, search and a new post.
 */
public class DiscoveryFragment extends FbFragment {
    @BindView(R.id.main_container)
    RelativeLayout mainContainer;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.sticky_header)
    ConstraintLayout stickyHeader;
    @BindView(R.id.notification_entry)
    ImageView notificationEntryView;
    @BindView(R.id.entry_notification_count)
    TextView notificationCountView;
    @BindView(R.id.notification_group)
    Group notificationGroup;
    @BindView(R.id.notification_fan)
    ImageView notificationFanView;
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.tab_avatar)
    ImageView tabAvatarView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * This id and the next come from other modules' R classes, not from this module's R.
     */
    @BindView(com.vallenix.android.module.home.R.id.content_container)
    ViewGroup contentContainer;
    @BindView(com.vallenix.android.im.R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.create_post)
    View createPostView;
    @BindView(R.id.floating_audio_view)
    FloatingAudioView floatingAudioView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.home_discovery_fragment, container, false);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; with one page, the recommendation page resumes together with this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
                // Ignores position because getCount is 1, so only position 0 is requested; adding
                // pages means changing this, getCount and getPageTitle together.
                return RecommendFragment.newInstance(0, "discovery.recommend");
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(R.string.home_discovery_recommend);
            }
        });
        // Runs after setAdapter so the tab layout builds one tab per page, titled from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        createPostView.setOnClickListener(v -> Router.getInstance().open(getActivity(), "/moment/post/create"));
    }

    /**
     * The click target of the notification entry, both avatars and both search buttons.
     */
    void onClick(View view) {
        // Both avatar ids lead to the same target, and so do both search ids; an id matching no
        // branch is ignored. The profile path appends the current user id, so id 42 opens
        // "/moment/home/42".
        int id = view.getId();
        if (id == R.id.notification_entry) {
            startActivity(new Intent(getActivity(), NotificationsActivity.class));
        } else if (id == R.id.avatar_bg || id == R.id.tab_avatar_bg) {
            Router.getInstance().open(getActivity(), "/moment/home/" + UserSession.getInstance().getUserId());
        } else if (id == R.id.search_btn || id == R.id.tab_search_btn) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }
}
