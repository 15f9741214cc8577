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
    @BindView
    RelativeLayout mainContainer;
    @BindView
    AppBarLayout appBarLayout;
    @BindView
    ConstraintLayout stickyHeader;
    @BindView
    ImageView notificationEntryView;
    @BindView
    TextView notificationCountView;
    @BindView
    Group notificationGroup;
    @BindView
    ImageView notificationFanView;
    @BindView
    ImageView avatarView;
    @BindView
    ImageView tabAvatarView;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;
    @BindView
    ViewGroup contentContainer;
    @BindView
    TextView emptyView;
    @BindView
    View createPostView;
    @BindView
    FloatingAudioView floatingAudioView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.home_discovery_fragment, container, false);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public androidx.fragment.app.Fragment getItem(int position) {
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
        tabLayout.setupWithViewPager(viewPager);
        createPostView.setOnClickListener(v -> Router.getInstance().open(getActivity(), "/moment/post/create"));
    }

    /**
     * The click target of the notification entry, both avatars and both search buttons.
     */
    void onClick(View view) {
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
