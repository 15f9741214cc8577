/*
 * Screen for one camp community chosen by communityId. onCreate wires the tabs to the pager and
 * requests the community info. A successful response is posted into infoHolder, whose observer
 * fills the header and builds the two-page adapter. The app bar offset switches pull-to-refresh on
 * the cached pages. The create-post button opens the editor with request code 1982. A post
 * returned from it raises the header's post count and is prepended to each cached page. onDestroy
 * logs the time spent since onCreate, but only if info was loaded.
 */
package com.vallenix.android.moment.community.camp;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.CampCommunityLogger;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.JsonUtils3;
import androidx.lifecycle.MutableLiveData;
import unnamed.PullRefreshable;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;

public class CampCommunityActivity extends BaseActivity {

    /**
     * Filled from the route path, then used both for the load and for the create-post parameter.
     */
    @PathVariable
    private long communityId;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private CampCommunityPagerAdapter pagerAdapter;

    /**
     * Stays null until the load succeeds. onActivityResult and onDestroy read it and skip their
     * work while it is null.
     */
    private MutableLiveData<CampCommunityInfo> infoHolder = new MutableLiveData<>();

    /**
     * elapsedRealtime is monotonic, so the stay duration is unaffected by wall-clock changes.
     */
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.create_post).setOnClickListener(this::onCreatePostClick);

        // Uses this activity as lifecycle owner, so the header and adapter are built only while it
        // is active.
        infoHolder.observe(this, this::onInfoLoaded);
        loadCommunityInfo(infoHolder, communityId);

        startTime = SystemClock.elapsedRealtime();

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        // The cast selects the OnOffsetChangedListener overload, which a bare method reference
        // would make ambiguous.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
    }

    private void onCreatePostClick(View view) {
        // Request code 1982 must match the check in onActivityResult.
        Router.getInstance().open(this, new RouteRequest.RouteRequestBuilder()
                .setRequestCode(1982)
                .setUrl("/moment/post/create")
                .putParam("campCommunityId", communityId)
                .putParam("isCampCommunity", true)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each delivered value builds a fresh adapter, replacing any earlier pages.
     */
    private void onInfoLoaded(CampCommunityInfo info) {
        bindHeader(info);
        pagerAdapter = new CampCommunityPagerAdapter(getSupportFragmentManager(), info);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The offset is 0 when the app bar is fully expanded and negative once it scrolls.
     * Pull-to-refresh is therefore enabled only at 0, for example -120 disables it.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (pagerAdapter != null) {
            pagerAdapter.setPullRefreshEnabled(verticalOffset >= 0);
        }
    }

    private void loadCommunityInfo(MutableLiveData<CampCommunityInfo> infoHolder, long communityId) {
        HeraApis.create().communityInfo(communityId).subscribe(new RspObserver<CampCommunityInfo>(this) {
            @Override
            public void onRspSuccess(CampCommunityInfo campCommunityInfo) {
                onInfoResult(campCommunityInfo);
            }

            public void onInfoResult(CampCommunityInfo info) {
                // postValue hands the value to the main thread, so the observer runs there
                // whichever thread this callback uses.
                infoHolder.postValue(info);
            }

            @Override
            public void onRspResult(BaseRsp<CampCommunityInfo> baseRsp) {
                super.onRspResult(baseRsp);
                // Shows the server's message when one is present, otherwise the generic network
                // error, then always closes the screen.
                if (!TextUtils.isEmpty(baseRsp.getMsg())) {
                    ToastUtils.showShort(baseRsp.getMsg());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                }
                CampCommunityActivity.this.finish();
            }

            @Override
            public void onApiException(ApiException ex) {
                super.onApiException(ex);
                ToastUtils.showShort(R.string.network_error);
                CampCommunityActivity.this.finish();
            }
        });
    }

    private void bindHeader(CampCommunityInfo info) {
        ViewBinder binder = new ViewBinder(findViewById(R.id.community_content));
        // Counts are formatted with Locale.CHINESE, for example 42 gives "42 浏览".
        binder.setImage(R.id.community_icon, info.getPicUrl())
                .setText(R.id.community_title, info.getName())
                .setText(R.id.community_desc, info.getDesc())
                .setText(R.id.community_read_count, String.format(Locale.CHINESE, "%d 浏览", info.getReadNum()))
                .setText(R.id.community_post_count, String.format(Locale.CHINESE, "%d 讨论", info.getPostNum()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1982 with RESULT_OK is handled, and other results for 1982 are dropped. data
        // is read without a null check.
        if (requestCode != 1982) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            Post post = JsonUtils3.fromJson(data.getStringExtra(Post.class.getName()), Post.class);
            CampCommunityInfo info = infoHolder.getValue();
            if (info != null) {
                // The count is bumped locally and the header is rebound instead of reloading the
                // info.
                info.setPostNum(info.getPostNum() + 1);
                bindHeader(info);
            }
            if (pagerAdapter != null) {
                pagerAdapter.refreshPosts(post);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CampCommunityInfo info = infoHolder.getValue();
        if (info != null) {
            CampCommunityLogger.logStay(info, SystemClock.elapsedRealtime() - startTime, 1, "vallenix.camp.quanzi");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_community_activity;
    }

    /**
     * Two pages, both CampCommunityPostFragment for the same info. Position 1 uses flowType 0 and
     * is the "按时间排序" tab, and position 0 uses flowType 1.
     */
    static class CampCommunityPagerAdapter extends FragmentStatePagerAdapter {
        private final CampCommunityInfo info;
        /**
         * Maps page position to its live fragment so the activity can reach the pages. Entries are
         * filled in instantiateItem.
         */
        private Map<Integer, PullRefreshable> fragmentCache = new WeakHashMap<>();

        public CampCommunityPagerAdapter(FragmentManager fm, CampCommunityInfo info) {
            super(fm);
            this.info = info;
        }

        @Override
        public Fragment getItem(int position) {
            CampCommunityPostFragment fragment;
            if (position != 1) {
                fragment = CampCommunityPostFragment.newInstance(info, 1);
            } else {
                fragment = CampCommunityPostFragment.newInstance(info, 0);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Created and restored fragments alike are recorded here.
            Object object = super.instantiateItem(container, position);
            // The cast requires every page to implement PullRefreshable, which
            // CampCommunityPostFragment does.
            fragmentCache.put(position, (PullRefreshable) object);
            return object;
        }

        /**
         * Positions with no cached fragment are skipped. The cast to CampCommunityPostFragment
         * holds because getItem creates only that type.
         */
        public void refreshPosts(Post post) {
            for (int i = 0; i < getCount(); i++) {
                CampCommunityPostFragment fragment = (CampCommunityPostFragment) fragmentCache.get(i);
                if (fragment != null) {
                    fragment.addPost(post);
                }
            }
        }

        public void setPullRefreshEnabled(boolean enabled) {
            for (PullRefreshable fragment : fragmentCache.values()) {
                fragment.setRefreshEnabled(enabled);
            }
        }

        @Override
        public int getCount() {
            // A fixed two pages, matching the positions handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position != 1) {
                return "按热度排序";
            }
            return "按时间排序";
        }
    }
}
