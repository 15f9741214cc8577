/*
 * Shows a sentence summary as a vertical list of rows: a video, a resolution image, and a teacher
 * summary whose difficult points sit in a nested list. addSummary turns one SummaryData into three
 * LocalSummaryData rows. getItemViewType maps each row's type to a holder kind, and
 * onBindViewHolder hands the row's value or teacher point to that holder. Image and video holders
 * collapse to zero size when their value is empty and restore their inflated layout params
 * otherwise, since recycled holders may be rebound to either case. The video holder loads a cover
 * frame in the background and drops it if the holder was rebound in the meantime.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.summary.LocalSummaryData;
import com.vallenix.android.module.kaoyan.sentence.summary.SummaryData;
import com.vallenix.android.retrofit.observer.BaseObserver;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; the list is only appended to, so each addSummary call adds three rows
     * after any existing ones.
     */
    private final List<LocalSummaryData> items = new ArrayList<>();

    public void addSummary(SummaryData summaryData) {
        items.add(LocalSummaryData.genVideo(summaryData.getVideo()));
        items.add(LocalSummaryData.genResolution(summaryData.getResolution()));
        items.add(LocalSummaryData.genPoint(summaryData.getTeacherPoint()));
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1000 and 1001 come from getItemViewType; any other value, including the default, gets
        // the teacher summary holder.
        switch (viewType) {
            case 1001:
                return new ImageHolder(parent);
            case 1000:
                return new VideoHolder(parent);
            default:
                return new TeacherSummaryHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides which getter is read: getValue for video and image rows,
        // getTeacherPoint for the rest.
        if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).bindVideo(items.get(position).getValue());
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bindImage(items.get(position).getValue());
        } else {
            ((TeacherSummaryHolder) holder).bind(items.get(position).getTeacherPoint());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is video and type 2 is image; any other type falls back to the base adapter's
        // view type, 0, which onCreateViewHolder treats as a teacher summary.
        if (items.get(position).getType() == 1) {
            return 1000;
        } else if (items.get(position).getType() == 2) {
            return 1001;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointHolder> {
        private final List<SummaryData.SentencePoint> points = new ArrayList<>();

        /**
         * Appends rather than replaces, then redraws every row.
         */
        public void addPoints(List<SummaryData.SentencePoint> points) {
            this.points.addAll(points);
            notifyDataSetChanged();
        }

        @NonNull
        public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PointHolder(parent);
        }

        public void onBindViewHolder(@NonNull PointAdapter.PointHolder holder, int position) {
            // Positions are 0-based, so the numbering starts at 1: position 0 shows "难点1：".
            holder.bind(points.get(position), position + 1);
        }

        @Override
        public int getItemCount() {
            return points.size();
        }


        public static final class PointHolder extends RecyclerView.ViewHolder {
            public PointHolder(@NonNull ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_summary_point_item, parent, false));
            }

            public void bind(SummaryData.SentencePoint point, int index) {
                // The example view is hidden when the example string is empty, but its UBB is
                // still set below.
                if (point.getExample().isEmpty()) {
                    new ViewBinder(itemView).setVisible(R.id.example, false);
                } else {
                    new ViewBinder(itemView).setVisible(R.id.example, true);
                }
                new ViewBinder(itemView).setText(R.id.serial_number, String.format(Locale.getDefault(), "难点%d：", index));
                UbbView example = itemView.findViewById(R.id.example);
                UbbView pointView = itemView.findViewById(R.id.point);
                example.setUbb(point.getExample());
                pointView.setUbb(TextFormatter.wrapParagraph(point.getPoint()));
                pointView.setIndent(3);
            }
        }
    }


    public static final class TeacherSummaryHolder extends RecyclerView.ViewHolder {
        public TeacherSummaryHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_summary_summary_item, parent, false));

        }

        /**
         * Each bind creates a fresh PointAdapter for the nested list, so points from an earlier
         * binding of this recycled holder are not carried over.
         */
        public void bind(SummaryData.TeacherPoint point) {
            TextView summary = itemView.findViewById(R.id.summary);
            summary.setText(
                    new SpanUtils()
                            .append(point.getSummary().trim())
                            .setLeadingMargin(DensityUtils2.dp2px(25), 0)
                            .create()
            );
            RecyclerView pointContainer = itemView.findViewById(R.id.point_container);
            pointContainer.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            PointAdapter pointAdapter = new PointAdapter();
            pointContainer.setAdapter(pointAdapter);
            pointAdapter.addPoints(point.getPoints());
        }
    }


    public static class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after the super constructor, so itemView already exists; this
         * keeps the params it was inflated with, which are used to undo the collapse below.
         */
        private final ViewGroup.LayoutParams defaultParams = itemView.getLayoutParams();

        public ImageHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_summary_img_item, parent, false));
        }

        public void bindImage(String value) {
            if (value.isEmpty()) {
                // An empty URL collapses the row to 0x0 and hides it, so it takes no space in the
                // list.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setLayoutParams(defaultParams);
            itemView.setVisibility(View.VISIBLE);
            ImageLoader.with(itemView).load(value).into((ImageView) itemView.findViewById(R.id.image));
            // Tapping the image opens it through SentenceRouter by its URL and reports the click.
            new ViewBinder(itemView).setOnClickListener(R.id.image, (v) -> onImageClick(value, v));
        }

        private void onImageClick(String url, View v) {
            SentenceRouter.openImageView(itemView.getContext(), url);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public static final class VideoHolder extends RecyclerView.ViewHolder {
        private FbVideoPlayerView videoPlayer;
        private final ViewGroup.LayoutParams defaultParams = itemView.getLayoutParams();
        /**
         * The video this holder is currently bound to; the frame callback compares against it.
         */
        private String boundVideo;

        public VideoHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_summary_video_item, parent, false));
        }

        public void bindVideo(String video) {
            // Recorded before the empty check, so an empty rebind also marks earlier frame loads
            // as stale.
            boundVideo = video;
            if (video.isEmpty()) {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setLayoutParams(defaultParams);
            itemView.setVisibility(View.VISIBLE);
            videoPlayer = itemView.findViewById(R.id.video);
            VideoFrameLoader.loadFrame(video)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new BaseObserver<Bitmap>() {
                        @Override
                        protected void onData(Bitmap bitmap) {
                            // Drops the frame if the holder was bound to another video while it
                            // loaded.
                            if (!video.equals(boundVideo)) {
                                return;
                            }
                            ImageLoader.with(videoPlayer)
                                    .load(bitmap)
                                    .into(videoPlayer.getCoverView());
                        }
                    });
            videoPlayer.setVideo("", video, new EmptyPlaybackListener() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // Logs an event each time playback starts.
                    EventTracker.logEvent(70010214L, new Object[0]);
                }
            });
        }
    }
}
