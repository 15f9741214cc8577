/*
 * Builds the lectures section of a home list. The card is inflated once, and bind fills a vertical
 * list with one row per lecture. Each row shows the title, teacher avatar, status text and an
 * action button whose look and click depend on enrollment and play status. Enroll clicks go out
 * through onLectureEnroll together with a result callback; when that callback gets true, the
 * lecture is marked joined and the same row is rebound in place. Every click is also reported to
 * the analytics helper.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.home.R;
import com.vallenix.android.module.kaoyan.home.tiku.lecture.PublicLecture;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Date;
import java.util.List;

public class LecturesCard {

    private final View rootView;

    public LecturesCard(Context context, RecyclerView parent) {
        // Inflated against the recycler parent without attaching, so the caller adds getView()
        // itself.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.kyhome_card_lectures_view, parent, false);
    }

    public View getView() {
        return rootView;
    }

    public void bind(
            List<PublicLecture> lectureList,
            ValueConsumer<View> onMoreClick,
            ValueConsumer<PublicLecture> onLecturePlay,
            ValueConsumer<Pair<PublicLecture, ValueConsumer<Boolean>>> onLectureEnroll,
            ValueConsumer<Boolean> onLoaded) {
        // A null or empty list returns before content_layout is shown or onLoaded is called, so
        // onLoaded only hears about non-empty lists.
        if (EmptyUtils.isEmpty(lectureList)) {
            return;
        }
        rootView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);

        new ViewBinder(rootView)
                .setOnClick(R.id.more_lectures_btn, view -> onMoreClick(onMoreClick, view));

        LinearLayout lifecard = rootView.findViewById(R.id.lectures_layout);
        // Clearing first lets bind run again with a new list without duplicating rows.
        lifecard.removeAllViews();
        for (PublicLecture lecture : lectureList) {
            View itemView = LayoutInflater.from(lifecard.getContext())
                    .inflate(R.layout.kyhome_card_lecture_item_view, lifecard, false);
            bindLectureItem(itemView, lecture, onLecturePlay, onLectureEnroll);
            lifecard.addView(itemView);
        }
        // onLoaded must be non-null here, while the click callbacks may be null. It always
        // receives true.
        onLoaded.accept(true);
    }

    private static void onMoreClick(ValueConsumer<View> clk, View view) {
        if (clk != null) {
            clk.accept(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindLectureItem(
            View itemView,
            PublicLecture lecture,
            ValueConsumer<PublicLecture> onLecturePlay,
            ValueConsumer<Pair<PublicLecture, ValueConsumer<Boolean>>> onLectureEnroll) {
        new ViewBinder(itemView)
                .setText(R.id.lecture_title, (CharSequence) lecture.getTitle());
        final ImageView avatar = itemView.findViewById(R.id.lecture_teacher_avatar);
        final TextView status = itemView.findViewById(R.id.lecture_status);
        final TextView enter = itemView.findViewById(R.id.lecture_btn);
        final ImageView livingMark = itemView.findViewById(R.id.lecture_flag_living);
        final SVGAImageView livingSvga = itemView.findViewById(R.id.lecture_flag_svga);

        // Three cases. A lecture not joined gets an enroll button and its start time. A joined
        // lecture with play status 1 or 3 gets a play button. Any other joined lecture gets an
        // enrolled button that only records the tap, plus its start time.
        if (!lecture.isHasJoin()) {
            enter.setText("报名课程");
            enter.setTextColor(status.getResources().getColor(R.color.white_default));
            enter.setBackgroundResource(R.drawable.kyhome_tiku_lecture_enroll_btn);
            enter.setOnClickListener(clkView -> onEnrollClick(onLectureEnroll, lecture, itemView, onLecturePlay, clkView));

            status.setTextColor(status.getResources().getColor(R.color.fb_gray_enabled));
            // The start time is used as epoch milliseconds, as the Date constructor expects, and
            // is formatted with the shared date-time format.
            status.setText(DateFormatUtils.dateTimeFormat.format(new Date(lecture.getStartTime())));
        } else if (lecture.getPlayStatus() == 1 || lecture.getPlayStatus() == 3){
            enter.setText("去上课");
            enter.setTextColor(status.getResources().getColor(R.color.kyhome_orange));
            enter.setBackgroundResource(R.drawable.kyhome_tiku_lecture_study_btn);
            enter.setOnClickListener(clkView -> onPlayClick(onLecturePlay, lecture, clkView));

            status.setTextColor(status.getResources().getColor(R.color.kyhome_orange));
            status.setText(
                    lecture.getPlayStatus() == 1
                            ? "正在直播"
                            : "看回放");
            // Status 1 parses the bundled SVGA asset and loops it 9999 times, keeping its frame
            // after it stops. A parse error leaves the view visible but empty. Status 3 shows the
            // static flag instead.
            if (lecture.getPlayStatus() == 1) {
                livingSvga.setVisibility(View.VISIBLE);
                SVGAParser svgaLoader = new SVGAParser(livingSvga.getContext());
                svgaLoader.parse("kyhome_episode_living.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity item) {
                        SVGADrawable drawable = new SVGADrawable(item);
                        livingSvga.setImageDrawable(drawable);
                        livingSvga.setLoops(9999);
                        livingSvga.setClearsAfterStop(false);
                        livingSvga.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                livingMark.setVisibility(View.VISIBLE);
            }
        } else {
            enter.setText("已报名");
            enter.setTextColor(status.getResources().getColor(R.color.kyhome_orange));
            enter.setBackgroundResource(R.drawable.kyhome_tiku_lecture_study_btn);
            enter.setOnClickListener(LecturesCard::onJoinedClick);

            status.setTextColor(status.getResources().getColor(R.color.fb_gray_enabled));
            status.setText(DateFormatUtils.dateTimeFormat.format(new Date(lecture.getStartTime())));
        }
        // The avatar is requested at 40 dp square and cropped to a circle. The default avatar is
        // used as placeholder and on error.
        ImageLoader.with(avatar)
                .load(
                        lecture.getTeacher().getAvatarUrl(DensityUtils2.dpToPx(40), DensityUtils2.dpToPx(40)))
                .apply(
                        new ImageOptions()
                                .circleCrop()
                                .placeholder(R.drawable.user_avatar_default)
                                .error(R.drawable.user_avatar_default))
                .into(avatar);
    }

    private void onEnrollClick(
            ValueConsumer<Pair<PublicLecture, ValueConsumer<Boolean>>> onLectureEnroll,
            PublicLecture lecture,
            View itemView,
            ValueConsumer<PublicLecture> onLecturePlay,
            View view) {
        // The lambda sent with the lecture carries the enroll result back to this row. With no
        // onLectureEnroll, the tap is only recorded.
        if (onLectureEnroll != null) {
            onLectureEnroll.accept(
                    new Pair<>(lecture, joinSuccess -> onEnrolled(lecture, itemView, onLecturePlay, onLectureEnroll, joinSuccess)));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEnrolled(
            PublicLecture lecture,
            View itemView,
            ValueConsumer<PublicLecture> onLecturePlay,
            ValueConsumer<Pair<PublicLecture, ValueConsumer<Boolean>>> onLectureEnroll,
            Boolean success) {
        // On success the model is marked joined and the row is rebound, and its play status then
        // picks a play or enrolled button. On failure nothing changes, so the enroll button stays
        // and can be tapped again.
        if (success) {
            lecture.setHasJoin(true);
            bindLectureItem(itemView, lecture, onLecturePlay, onLectureEnroll);
        }
    }

    private static void onPlayClick(ValueConsumer<PublicLecture> onLecturePlay, PublicLecture lecture, View view) {
        if (onLecturePlay != null) {
            onLecturePlay.accept(lecture);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Rows that are enrolled but not playable respond to taps only with analytics.
     */
    private static void onJoinedClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
