/*
 * Paging adapter that shows subject lectures as cards through LectureViewHolder2. Each card loads
 * its cover with 6dp rounded corners and fills its text according to mode. Mode 0 shows the title,
 * watch count, episode count and study progress. Mode 1 shows the first episode's title and hides
 * the status and progress rows. In both modes a click hands the whole lecture to the click
 * callback and then records the click for analytics. The base class's load-more row is hidden
 * while it sits at position 6 or lower.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.paging.LoadState;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class SubjectLectureListAdapter extends PagingAdapter<SubjectLecture, RecyclerView.ViewHolder> {
    ValueConsumer<SubjectLecture> clickCallback;
    /**
     * Fixed at construction. Values other than 0 and 1 bind only the cover and leave the texts and
     * the click listener untouched.
     */
    int mode;

    public SubjectLectureListAdapter(ValueConsumer<SubjectLecture> clickCallback, int mode, LoadMoreCallback callback) {
        super(callback);
        this.clickCallback = clickCallback;
        this.mode = mode;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LectureViewHolder2(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((LectureViewHolder2) holder).bind(getItem(position), clickCallback, mode);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position,
                                           LoadState state) {
        super.bindLoadMore(holder, position, state);
        // Runs after the base binding so the visibility set here wins. The load-more row stays
        // hidden at positions 0 to 6, so it appears only once at least seven rows come before it.
        holder.itemView.setVisibility(position <= 6 ? View.GONE : View.VISIBLE);
    }

    public static class LectureViewHolder2 extends RecyclerView.ViewHolder {

        public LectureViewHolder2(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_subject_lecture_item, parent, false));
        }

        protected void bind(SubjectLecture lecture, ValueConsumer<SubjectLecture> clickCallback,
                          int mode) {
            // Scopes the Glide request to the item view. The corner radius is converted from 6dp
            // to pixels for the screen density.
            Glide.with(itemView)
                    .load(lecture.getCover())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils
                            .dp2px(6))))
                    .into((ImageView) itemView.findViewById(R.id.cover));
            switch (mode) {
                case 0:
                    new ViewBinder(itemView)
                            .setText(R.id.title, lecture.getTitle())
                            .setText(R.id.watch_count, lecture.getWatchCnt() < 10000
                                    ? lecture.getWatchCnt() + ""
                                    : String.format(Locale.CHINA, "%.1fw", 1.0 * lecture.getWatchCnt() / 10000))
                            .setText(R.id.episode_count, String.format("%s节", lecture.getEpisodeCnt()))
                            .setVisibility(R.id.last_study_container, lecture.getEpisodeSection() > 0
                                    ? View.VISIBLE : View.GONE)
                            .setText(R.id.last_study_count, String.format("学到%s节", lecture.getEpisodeSection()))
                            .setOnClickListener(R.id.rootView, v -> onLectureClick(clickCallback, lecture, v));
                    break;
                case 1:
                    new ViewBinder(itemView)
                            .setText(R.id.title, lecture.getEpisodes().get(0).getTitle())
                            .setVisibility(R.id.status_container, View.GONE)
                            .setVisibility(R.id.last_study_container, View.GONE)
                            .setOnClickListener(R.id.rootView, v -> onFirstEpisodeClick(clickCallback, lecture, v));
                    break;
            }
        }

        /**
         * Runs the callback first and only then records the click for analytics.
         */
        private static void onLectureClick(ValueConsumer<SubjectLecture> clickCallback,
                                           SubjectLecture lecture,
                                           View itemView) {
            clickCallback.accept(lecture);
            SensorsDataAutoTrackHelper.trackViewOnClick(itemView);
        }

        /**
         * Behaves like onLectureClick. The callback receives the whole lecture, not its first
         * episode, so the receiver decides what to open.
         */
        private static void onFirstEpisodeClick(ValueConsumer<SubjectLecture> clickCallback,
                                                SubjectLecture lecture,
                                                View itemView) {
            clickCallback.accept(lecture);
            SensorsDataAutoTrackHelper.trackViewOnClick(itemView);
        }
    }
}
