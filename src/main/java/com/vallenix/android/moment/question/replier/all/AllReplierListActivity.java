/*
 * Shows a screen with a horizontal strip of replier tag images above a tab bar and a pager of
 * replier lists. onCreate logs an event, sets up the pager and tabs, and then requests the tag
 * list. The request runs on the IO scheduler and delivers on the main thread, where a successful
 * response fills the strip. Tapping a tag image opens the tag-specific list route with that tag as
 * a parameter. Selecting the second tab logs its own event.
 */
package com.vallenix.android.moment.question.replier.all;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.QuestionApis;
import com.vallenix.android.moment.question.replier.data.ReplierTag;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collection;
import java.util.List;

import unnamed.ApiObserver2;
import unnamed.CollectionUtils;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ReplierTabAdapter;
import unnamed.RouteRequest;
import unnamed.Router;

public class AllReplierListActivity extends BaseActivity {

    @BindView(R.id.tags)
    RecyclerView tagsView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_replier_list_all_activity;
    }

    /**
     * Filled from the route request parameter. 1 opens the first page and 2 the second. Any other
     * value, such as 0, leaves the pager on the page it shows after setAdapter.
     */
    @RequestParam
    private int answerer;

    private ReplierTabAdapter pagerAdapter;
    /**
     * Stays null until a successful tag response arrives, because showTags is the only place that
     * assigns it.
     */
    private TagAdapter tagAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged once per onCreate, before any view setup, so it is also recorded when the
        // activity is recreated.
        EventTracker.logEvent(30090003L, new Object[0]);
        initViewPager();
        loadReplierTags();
    }

    private void initViewPager() {
        pagerAdapter = new ReplierTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (answerer == 1) {
            viewPager.setCurrentItem(0);
        } else if (answerer == 2) {
            viewPager.setCurrentItem(1);
        }
        // Tabs are linked after the adapter is set and the start page chosen, so the tab bar
        // mirrors the pager's pages and current position.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only position 1 is tracked. Selecting position 0 logs nothing, and unselect and
                // reselect are deliberately empty.
                if (tab.getPosition() == 1) {
                    EventTracker.logEvent(30090005L, new Object[0]);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void loadReplierTags() {
        QuestionApis.create().getReplierTagList()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<List<ReplierTag>>>() {
                    @Override
                    public void onNext(BaseRsp<List<ReplierTag>> rsp) {
                        super.onNext(rsp);
                        // A null or unsuccessful response returns early. The strip then keeps no
                        // adapter and shows nothing, and no error is surfaced here.
                        if (rsp == null || !rsp.isSuccess()) {
                            return;
                        }
                        showTags(rsp.getData());
                    }
                });
    }

    private void showTags(List<ReplierTag> tags) {
        // The layout manager is horizontal and not reversed, so tags run left to right in list
        // order.
        tagsView.setLayoutManager(new LinearLayoutManager(getSelf(), RecyclerView.HORIZONTAL, false));
        tagAdapter = new TagAdapter(tags);
        tagsView.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the list reference it is given and does not copy it, so the count and the lookups read
     * that same list.
     */
    public static class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        private List<ReplierTag> tags;

        public TagAdapter(List<ReplierTag> tags) {
            this.tags = tags;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_question_replier_tag_item, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            ImageLoader.with(holder.tagPicView.getContext()).load(tags.get(position).getPicUrl()).into(holder.tagPicView);
            // The listener captures the position that was bound, and onTagClick uses it to pick
            // the tag from the list when the click happens.
            holder.tagPicView.setOnClickListener(view -> {
                onTagClick(position, view);
            });
        }

        private void onTagClick(int position, View view) {
            EventTracker.logEvent(30090004L, new Object[0]);
            // The whole ReplierTag object travels as the "replierTag" parameter to the tag list
            // route.
            RouteRequest request = new RouteRequest.Builder().setUrl("/moment/replier/list/tag")
                    .putParam("replierTag", tags.get(position))
                    .build();
            Router.getInstance().open(view.getContext(), request);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public int getItemCount() {
            // When CollectionUtils reports the list as empty the count is 0 and size is never
            // called. Otherwise the count is the list size.
            return CollectionUtils.isEmpty((Collection) tags) ? 0 : tags.size();
        }

    }

    /**
     * Looks up the tag image once at construction, so binding only loads the picture and sets the
     * click listener.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {

        ImageView tagPicView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagPicView = itemView.findViewById(R.id.tag_pic);
        }

    }
}
