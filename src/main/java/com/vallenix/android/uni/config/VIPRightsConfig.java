/*
 * Registers two callbacks with the VIP rights registry: one creates and binds goods cards, the
 * other creates and binds member episode rows. Nothing is registered until config() is called. On
 * bind, each callback decodes its JSON string argument and fills the view. It then installs a
 * click handler that routes to the goods page or the episode player and logs an analytics event.
 * Episodes that are neither qualified nor auditionable open a member info dialog instead of
 * playing.
 */
package com.vallenix.android.uni.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.module.vip.course.activity.MemberEpisodeListActivity;
import com.vallenix.android.module.vip.course.data.MemberEpisode;
import com.vallenix.android.module.vip.course.ui.MemberEpisodeItemView;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionChecker;
import unnamed.EventTracker;
import unnamed.Flow;
import unnamed.GoodsCardHolder;
import unnamed.GoodsCardProvider;
import unnamed.JsonDecoder;
import unnamed.MemberEpisodeProvider;
import unnamed.ReflectionUtils;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import unnamed.VipRightsRegistry;

public class VIPRightsConfig {
    public static void config() {
        VipRightsRegistry.registerGoodsCardProvider(new GoodsCardProvider.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final String prefix) {
                return new GoodsCardHolder(parent, prefix);
            }

            @Override
            public void onBindViewHolder(final Fragment fragment, RecyclerView.ViewHolder holder, int position,
                                         final String prefix, String goodsId) {
                // Only GoodsCardHolder instances are bound; any other holder is left untouched.
                if (holder instanceof GoodsCardHolder) {
                    // The goodsId argument is parsed as a JSON lecture, not used as a plain id.
                    // The card's Goods is then built from it, with content type 0 and the lecture
                    // as its summary.
                    Goods.ContentLecture lecture = JsonDecoder.fromJson(goodsId, Goods.ContentLecture.class);
                    // Runs before bind so that the hidden tags, the one-line title and the trimmed
                    // lecture fields are in place when the card renders.
                    adjustViewForSameHeight(holder, lecture);
                    final Goods goods = new Goods();
                    goods.setId(lecture.getId());
                    goods.setContentType(0);
                    goods.setLectureSummary(lecture);
                    ((GoodsCardHolder) holder).bind(goods, goods1 -> {
                        RouteNavigator.routeGoods(fragment, goods, prefix, null);
                        EventTracker.logEvent(40011519L, "memberType", prefix);
                        return true;
                    });
                }
            }
        });

        VipRightsRegistry.registerMemberEpisodeProvider(new MemberEpisodeProvider.Callback() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
                // Its item view is the MemberEpisodeItemView that onBindViewHolder casts back.
                return new RecyclerView.ViewHolder(new MemberEpisodeItemView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, final String prefix, final String episodeId, final String memberTypeName, final UserMemberState userMemberState) {
                // The member tag is hidden on every bind, if the layout has one.
                View memberTag = holder.itemView.findViewById(R.id.member_tag);
                if (memberTag != null) {
                    memberTag.setVisibility(View.GONE);
                }
                // episodeId carries the whole episode as JSON, decoded here into a MemberEpisode.
                final MemberEpisode episode = JsonDecoder.fromJson(episodeId, MemberEpisode.class);
                MemberEpisodeItemView memberEpisodeItemView = (MemberEpisodeItemView) holder.itemView;
                // Material clicks go through only for qualified episodes. Otherwise the member
                // dialog opens with a via string built from the member type, and the interceptor
                // returns false.
                MemberEpisodeItemView.MaterialClickInterceptor interceptor = () -> {
                    if (episode.isQualified()) {
                        return true;
                    } else {
                        showEpisodeForbidDialog(holder.itemView.getContext(), episode, "memberstate_rightpop_" + userMemberState.getMemberType());
                        return false;
                    }
                };
                memberEpisodeItemView.bindEpisode(2, episode, prefix, interceptor, episode.isHasAudition());

                holder.itemView.setOnClickListener(v -> {
                    if (episode != null && episode.getEpisodeDetail() != null) {
                        Episode itemEpisode = episode.getEpisodeDetail();
                        // A tap on an episode with no audition that is not qualified shows the
                        // dialog. Any other tap plays the episode, and an audition event is logged
                        // first when an audition exists.
                        if (!episode.isHasAudition() && !episode.isQualified()) {
                            showEpisodeForbidDialog(v.getContext(), episode, "memberstate_rightpop_" + userMemberState.getMemberType());
                        } else {
                            if (episode.isHasAudition()) {
                                EventTracker.logEvent(10012914L, "member_type", memberTypeName);
                            }
                            // Progress is -1 when there is no watch record; otherwise it is the
                            // watched length.
                            int watchProgress = itemEpisode.getEpisodeWatch() == null ? -1 : itemEpisode.getEpisodeWatch().getWatchedLength();
                            // The play URL is scoped by prefix: prefix "p" and episode id 7 give
                            // "/p/episode/7/play". Download and favorite are turned off for this
                            // player.
                            RouteRequest.Builder builder = new RouteRequest.Builder()
                                    .setUrl(String.format("/%s/episode/%s/play", prefix, itemEpisode.getId()))
                                    .putParam("downloadEnable", false)
                                    .putParam("favoriteEnable", false)
                                    .putParam("episodeType", 0)
                                    .putParam("watchedProgress", watchProgress)
                                    .putParam("isFromDownload", false)
                                    .putParam("bizId", itemEpisode.getBizId())
                                    .putParam("bizType", itemEpisode.getBizType())
                                    .putParam("watchedProgress", watchProgress);
                            Router.getInstance().open(v.getContext(), builder.build());
                            EventTracker.logEvent(40011516L, "memberType", prefix);
                        }
                    }
                    // The click-tracking hook runs on every tap, including taps that show the
                    // dialog or do nothing.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }


            private void showEpisodeForbidDialog(Context context, final MemberEpisode episode, String via) {
                // The dialog is shown only when the context is a BaseActivity; any other context
                // makes this a no-op.
                if (context instanceof BaseActivity) {
                    MemberEpisodeListActivity.showMoreAboutMemberDialog(context, episode.getPrivilegePopInfo(), episode.getValidMemberTypes(), via, 6);
                }
            }
        });
    }

    /**
     * Trims a lecture so that goods cards line up at the same height: the tags are hidden, the
     * title is held to one line, empty highlights become null and discounts are narrowed to show
     * type 1. The lecture fields are written by reflection using their names, so renaming them in
     * Goods.ContentLecture makes the write throw.
     */
    private static void adjustViewForSameHeight(RecyclerView.ViewHolder holder, Goods.ContentLecture lecture) {
        new ViewBinder(holder.itemView).setVisibility(R.id.tags, View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.title)).setMaxLines(1);
        try {
            if (CollectionChecker.isEmpty(lecture.getContentHighlights())) {
                ReflectionUtils.setFieldValue(lecture, "contentHighlights", null);
            }
            // Only discounts with show type 1 are kept; show types [1, 2, 1] leave the two entries
            // of type 1.
            if (!CollectionChecker.isEmpty(lecture.getDiscounts())) {
                ReflectionUtils.setFieldValue(lecture, "discounts", Flow.fromIterable(lecture.getDiscounts())
                        .filter(discount -> discount.getShowType() == 1)
                        .toList().get());
            }
        } catch (Exception e) {
            // A reflection failure is printed, and the lecture is then bound with whatever changes
            // were already applied.
            e.printStackTrace();
        }
    }

}
