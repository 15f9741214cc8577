/*
 * Lists the episodes of the chosen lecture and opens trial playback for an episode. When the host
 * is a LectureDetailHost, each detail emitted by its view model builds a fresh EpisodeAdapter over
 * the chosen lecture. Each row shows the date and time, an optional teacher prefix, an offline
 * tag, and a trial button for episodes that can be auditioned. A trial tap calls playEpisode,
 * which routes to the play screen. The KE_PREFIX argument is read once and captured by both the
 * observer and the click callback.
 */
package com.vallenix.android.ke.detail.contents;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppContext;
import unnamed.Callback2;
import unnamed.CenteredImageSpan;
import unnamed.DateFormatter;
import unnamed.DensityUtils2;
import unnamed.LectureDetailHost;
import unnamed.OffsetItemDecoration;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;

public class LectureEpisodesFragment extends FbFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        // Top padding of 12dp with clipToPadding off lets rows scroll up through the padding
        // instead of being cut at it.
        recyclerView.setPadding(0, DensityUtils2.dp(12), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new OffsetItemDecoration(AppContext.get(), R.drawable.ke_episode_divider, true));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String kePrefix = getArguments().getString("KE_PREFIX");
        if (getActivity() instanceof LectureDetailHost) {
            ((LectureDetailHost) getActivity()).getViewModel().getDetailLiveData()
                    .observe(getViewLifecycleOwner(), lectureDetail -> loadEpisodes(kePrefix, lectureDetail));
        }
    }

    /**
     * Only forwards to setupEpisodeList, with the parameters in the reverse order.
     */
    private void loadEpisodes(String kePrefix, LectureSPUDetail lectureDataDetail) {
        setupEpisodeList(lectureDataDetail, kePrefix);
    }

    /**
     * Every emission installs a new layout manager and adapter, replacing the previous ones rather
     * than updating them.
     */
    private void setupEpisodeList(LectureSPUDetail lectureDataDetail, String kePrefix) {
        Lecture chosenLecture = lectureDataDetail.getChosenLecture();
        EpisodeAdapter adapter = new EpisodeAdapter(chosenLecture,
                (episode) -> playEpisode(kePrefix, chosenLecture, episode));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private Boolean playEpisode(String kePrefix, Lecture chosenLecture, Episode episode) {
        // -1 marks an episode with no watch record. An episode with 120 as its watched length
        // sends watchedProgress 120.
        int progress = episode.getEpisodeWatch() != null ? episode.getEpisodeWatch().getWatchedLength() : -1;
        // With prefix "abc" and episode id 5 the URL is "/abc/episode/5/play". Download and
        // favorite are disabled, and the request is flagged with isTrail.
        Router.getInstance().open(this,
                new RouteRequest.Builder()
                        .setUrl(String.format("/%s/episode/%s/play", kePrefix, episode.getId()))
                        .putParam("bizId", chosenLecture.getId())
                        .putParam("bizType", episode.getBizType())
                        .putParam("watchedProgress", progress)
                        .putParam("downloadEnable", false)
                        .putParam("favoriteEnable", false)
                        .putParam("isTrail", true)
                        .build());
        // The Boolean result satisfies Callback2<Episode, Boolean>; the click handler ignores it.
        return true;
    }

    /**
     * Row positions map one-to-one onto the indices of lecture.getEpisodes().
     */
    static class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {

        private final Lecture lecture;
        private final Callback2<Episode, Boolean> onTrialClick;

        private EpisodeAdapter(Lecture lecture, Callback2<Episode, Boolean> onTrialClick) {
            this.lecture = lecture;
            this.onTrialClick = onTrialClick;
        }

        @NonNull
        @Override
        public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EpisodeViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
            holder.bind(lecture.getEpisodes().get(position), onTrialClick);
        }

        @Override
        public int getItemCount() {
            // A null lecture yields zero rows, so onBindViewHolder is never called on it.
            return lecture == null ? 0 : lecture.getEpisodes().size();
        }
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public EpisodeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ke_lecture_episode, parent, false));
        }

        /**
         * Holders are recycled, so every bind resets the text, the visibility and the click
         * listener for the new episode.
         */
        public void bind(Episode episode, Callback2<Episode, Boolean> onTrialClick) {
            ((TextView) itemView.findViewById(R.id.time)).setText(formatTime(episode));
            TextView titleView = itemView.findViewById(R.id.title);
            TextView trialView = itemView.findViewById(R.id.trial);

            // The listener is attached to every row, but a GONE view cannot be clicked, so only
            // auditionable episodes respond.
            trialView.setVisibility(episode.isCanAudition() ? View.VISIBLE : View.GONE);
            trialView.setOnClickListener(clicked -> onTrialClicked(onTrialClick, episode, clicked));

            // Teacher "Li" with title "Intro" gives "Li - Intro". A null teacher or an empty name
            // gives just "Intro".
            String title = episode.getTeacher() != null && !StringUtils.isEmpty(episode.getTeacher().getName()) ?
                    (episode.getTeacher().getName() + " - ") : "";
            title += episode.getTitle();

            // An offline teach channel gets a tag image in front of the title
            if (episode.getTeachChannel() != Episode.TEACH_CHANNEL_OFFLINE) {
                titleView.setText(title);
            } else {
                // The single space is a placeholder character that the image span draws over. The
                // span covers index 0 to 1, and the title is appended after it.
                SpannableStringBuilder builder = new SpannableStringBuilder(" ");
                Drawable drawable = AppContext.get().getResources().getDrawable(R.drawable.tag_xianxia);
                // The drawable needs bounds for the span to give it a size; here they are its
                // intrinsic dimensions.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                builder.setSpan(new CenteredImageSpan(drawable), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(title);
                titleView.setText(builder);
            }
        }

        /**
         * The caller's callback runs first, then the click is reported to tracking.
         */
        private static void onTrialClicked(Callback2<Episode, Boolean> onTrialClick, Episode episode, View clicked) {
            onTrialClick.apply(episode);
            SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
        }

        private static String formatTime(Episode episode) {
            // Produces "date  start - end", with two spaces after the date; both times come from
            // the formatter's time format.
            return String.format("%s  %s - %s",
                    DateFormatter.formatDate(episode.getStartTime()),
                    DateFormatter.formatTime(episode.getStartTime()),
                    DateFormatter.formatTime(episode.getEndTime()));
        }
    }
}
