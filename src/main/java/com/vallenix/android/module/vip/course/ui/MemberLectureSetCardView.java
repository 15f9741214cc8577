/*
 * A RecyclerView item delegate that draws one lecture-set card: a cover banner sized from the
 * screen width, a title with an optional audition marker, and an episode count. Clicking the card
 * can log a tracking event, reads memberTypes from the hosting activity's intent, and routes to
 * that lecture set's episode list page. LectureSetSummary carries the card's data and
 * CardViewHolder caches its views.
 */
package com.vallenix.android.module.vip.course.ui;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppRuntime;
import unnamed.BaseItemDelegate;
import unnamed.ContextUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MemberRightsCards;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class MemberLectureSetCardView extends BaseItemDelegate {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // The item must be a LectureSetSummary and the holder must come from createViewHolder, or
        // the casts throw.
        bindItem((CardViewHolder)viewHolder, (LectureSetSummary)item);
    }

    protected CardViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent){
        return new CardViewHolder(inflater.inflate(R.layout.vip_member_lecture_set_card_item,parent, false));
    }


    protected void bindItem(CardViewHolder viewHolder, LectureSetSummary lectureSetSummary) {
        // Two cards per row, sized from the screen width
        Point p = new Point();
        // The size comes from the activity held by AppRuntime, not from the holder's context.
        AppRuntime.getInstance().getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        int deltaX = UiHelper.dpToPx(15) * 3;
        // Screen width minus three 15dp gaps, halved. At 1080px wide and 3x density, deltaX is 135
        // and w is (1080 - 135) / 2 = 472 after integer division.
        int w = (p.x - deltaX) / 2;
        final double scale = 2.0625;
        // The height is the width divided by 2.0625, so 472 gives 228.8, truncated to 228.
        viewHolder.bannerView.setLayoutParams(new LinearLayout.LayoutParams(w, (int) (w / scale)));
        ImageLoader.with(viewHolder.bannerView).load(lectureSetSummary.coverImage)
                .apply(new ImageOptions().placeholder(R.drawable.logo_gray).error(R.drawable.logo_gray))
                .into(viewHolder.bannerView);
        if (lectureSetSummary.isHasAudition()) {
            // Audition sets get the title styled with a "试听" marker; other sets get the plain
            // title.
            MemberRightsCards.setStyledText(viewHolder.titleView, "试听", lectureSetSummary.title);
        } else {
            viewHolder.titleView.setText(lectureSetSummary.title);
        }
        // An episodeNum of 12 shows as "12课程".
        viewHolder.episodeNumView.setText(String.format("%s课程", lectureSetSummary.episodeNum));
        viewHolder.itemView.setOnClickListener(v -> {
            // Logs the event only for cards whose category title contains "最近更新", sending the set
            // id as "type".
            if (!StringUtils.isEmpty(lectureSetSummary.categoryTitle) && lectureSetSummary.categoryTitle.contains("最近更新")) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", String.valueOf(lectureSetSummary.id));
                EventTracker.logEvent("20014003", map);
            }
            Activity activity = ContextUtils2.getActivity(viewHolder.itemView);
            // Stays null when the view has no activity, or the activity has no intent, and is then
            // passed to the route as null.
            String memberTypes = null;
            if (activity != null && activity.getIntent() != null) {
                memberTypes = activity.getIntent().getStringExtra("memberTypes");
            }
            Router.getInstance().open(viewHolder.itemView.getContext(),
                    new RouteRequest.Builder()
                            .setUrl(String.format("/%s/member/lecture/%s/episode/list", lectureSetSummary.kePrefix, lectureSetSummary.id))
                            .putParam("title", lectureSetSummary.title)
                            .putParam("wayType", 4)
                            .putParam("memberTypes", memberTypes)
                            .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * The constructor sets only cover, title, desc and episode count. categoryTitle, kePrefix, id
     * and courseId are assigned directly afterwards, and they default to null or 0 if they are
     * never set. hasAudition defaults to false until setHasAudition is called.
     */
    public static class LectureSetSummary extends BaseData {

        public String coverImage;
        public String title;
        public String desc;
        public String categoryTitle;
        public String kePrefix;
        public int episodeNum;
        public int id;
        public int courseId;
        private boolean hasAudition;

        public LectureSetSummary(String coverImage, String title, String desc, int episodeNum) {
            this.coverImage = coverImage;
            this.title = title;
            this.desc = desc;
            this.episodeNum = episodeNum;
        }

        public boolean isHasAudition() {
            return hasAudition;
        }

        public void setHasAudition(boolean hasAudition) {
            this.hasAudition = hasAudition;
        }
    }

    /**
     * Caches the banner, title and episode-count views, which bindItem reads directly.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private ImageView bannerView;
        private TextView titleView;
        private TextView episodeNumView;
        public CardViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView) itemView.findViewById(R.id.banner);
            titleView = (TextView) itemView.findViewById(R.id.title);
            episodeNumView = (TextView) itemView.findViewById(R.id.episode_number);
        }
    }
}
