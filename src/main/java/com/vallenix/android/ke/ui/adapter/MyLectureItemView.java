/*
 * Renders one lecture in a personal lecture list. bindLecture writes the title with an optional
 * live icon and coloured highlight ranges, the episode count, a tag image, up to three teachers
 * with tap-through to their episodes, and the date range. It then sets up a swipe menu whose
 * stick-to-top and hide actions depend on the lecture's pinned and hidden flags. Teacher slots are
 * handled through three parallel arrays, so one index reaches a container, its avatar and its
 * name. Callers can toggle swiping and reach the SwipeLayout directly.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.ApiImageUrls;
import unnamed.ImageLoader;
import unnamed.RouteNavigator;
import unnamed.VerticalCenterImageSpan;

public class MyLectureItemView extends FbLinearLayout {
    /**
     * Keyed by the same integers 0 to 3 as statusTexts, so one key yields both a colour resource
     * and a text resource.
     */
    private static HashMap<Integer, Integer> statusColors = new HashMap();
    private static HashMap<Integer, Integer> statusTexts;
    private Context context;
    @BindView(R.id.episode_count)
    TextView episodeCountView;
    @BindView(R.id.hide_lecture_container)
    ViewGroup hideLectureContainer;
    @BindView(R.id.hide_lecture_label)
    TextView hideLectureLabelView;
    @BindView(R.id.lecture_time)
    TextView lectureTime;
    /**
     * Created on the first bind of a lecture with live episodes and reused on later binds.
     */
    private ImageSpan liveSpan;
    @BindView(R.id.pinned_sign)
    ImageView pinnedSignView;
    @BindView(R.id.stick_to_top_container)
    ViewGroup stickToTopContainer;
    @BindView(R.id.stick_to_top_label)
    TextView stickToTopLabelView;
    @BindView(R.id.swipe)
    SwipeLayout swipeActionMenu;
    private TextView[] teacherNames;
    @BindView(R.id.tag_xianxia)
    ImageView tagXianXia;
    private ImageView[] teacherAvatars;
    private ViewGroup[] teacherContainers;
    @BindView(R.id.teacher1)
    ViewGroup teacher1;
    @BindView(R.id.teacher2)
    ViewGroup teacher2;
    @BindView(R.id.teacher3)
    ViewGroup teacher3;
    @BindView(R.id.teacher_avatar1)
    ImageView teacherAvatar1;
    @BindView(R.id.teacher_avatar2)
    ImageView teacherAvatar2;
    @BindView(R.id.teacher_avatar3)
    ImageView teacherAvatar3;
    @BindView(R.id.teacher_name1)
    TextView teacherName1;
    @BindView(R.id.teacher_name2)
    TextView teacherName2;
    @BindView(R.id.teacher_name3)
    TextView teacherName3;
    @BindView(R.id.title)
    TextView titleView;

    static {
        statusTexts = new HashMap();
        statusColors.put(0, R.color.green_default);
        statusColors.put(1, R.color.main_color);
        statusColors.put(2, R.color.my_lecture_finished);
        statusColors.put(3, R.color.download_progress_bg);
        statusTexts.put(0, R.string.lecture_status_not_ready);
        statusTexts.put(1, R.string.lecture_status_playing);
        statusTexts.put(2, R.string.lecture_status_finished);
        statusTexts.put(3, R.string.lecture_status_expired);
    }

    public MyLectureItemView(Context context) {
        super(context);
        // Index i of each array refers to the same teacher slot, which bindLecture relies on when
        // it fills slots by position.
        this.teacherContainers = new ViewGroup[]{this.teacher1, this.teacher2, this.teacher3};
        this.teacherAvatars = new ImageView[]{this.teacherAvatar1, this.teacherAvatar2, this.teacherAvatar3};
        this.teacherNames = new TextView[]{this.teacherName1, this.teacherName2, this.teacherName3};
        this.context = context;
    }

    @Override // com.vallenix.android.common.ui.container.FbLinearLayout
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.my_lecture_adapter_item, this, true);
        ButterKnife.bind(this);
    }

    public void bindLecture(Lecture lecture, final String prefix) {
        if (lecture.isHasLiveEpisodes()) {
            // The '*' is a placeholder for the live icon. For a title "Math" the text is "Math*"
            // and the image span covers index 4 to 5, drawing the icon in place of the star.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(lecture.getTitle() + '*');
            if (this.liveSpan == null) {
                this.liveSpan = new VerticalCenterImageSpan(getContext(), R.drawable.lecture_live_status);
            }
            spannableStringBuilder.setSpan(this.liveSpan, lecture.getTitle().length(), lecture.getTitle().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.titleView.setText(spannableStringBuilder);
        } else {
            this.titleView.setText(lecture.getTitle());
        }
        // A missing highlight object or an empty title list leaves the text as set above.
        if (lecture.getHighlights() == null || CollectionUtils.isEmpty(lecture.getHighlights().getTitle())) {
            this.titleView.setText(this.titleView.getText());
        } else {
            LectureHighlight.Highlight[] title = lecture.getHighlights().getTitle();
            // Copying the current text keeps the live icon span, so highlight offsets count the
            // trailing placeholder when it is present.
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(this.titleView.getText());
            for (LectureHighlight.Highlight highlight : title) {
                // A new span is made for each highlight, because one span object can mark only one
                // range in a text.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_text_yellow));
                // Offsets are clamped to the text. With length 5, start -2 and end 10 colour 0 to
                // 5, while start 7 and end 9 become 7 and 5 and are skipped. Equal bounds still
                // pass and add an empty span.
                int max = Math.max(0, highlight.getStart());
                int min = Math.min(spannableStringBuilder2.length(), highlight.getEnd());
                if (max <= min) {
                    spannableStringBuilder2.setSpan(foregroundColorSpan, max, min, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            this.titleView.setText(spannableStringBuilder2);
        }
        // The resource string is a format with one integer argument, which is filled with the
        // class hours.
        this.episodeCountView.setText(String.format(getResources().getString(R.string.lecture_episodes_count_with_brackets), Integer.valueOf(lecture.getClassHours())));
        // Only a teach channel of -1 shows the tag image; every other value hides it.
        if (lecture.getTeachChannel() == -1) {
            this.tagXianXia.setVisibility(View.VISIBLE);
        } else {
            this.tagXianXia.setVisibility(View.GONE);
        }
        // All three slots are hidden first, so after this call exactly the first size slots are
        // visible, whatever an earlier bind showed.
        for (ViewGroup viewGroup : this.teacherContainers) {
            viewGroup.setVisibility(View.GONE);
        }
        // getTeachers must return a non-null list. Its size is capped at three slots, so five
        // teachers show the first three and two teachers show two.
        List<Teacher> teachers = lecture.getTeachers();
        int size = teachers.size() < 3 ? teachers.size() : 3;
        for (int i = 0; i < size; i++) {
            this.teacherContainers[i].setVisibility(View.VISIBLE);
            // Avatars are loaded from the small thumbnail URL built from each teacher's avatar
            // value.
            ImageLoader.load(this.teacherAvatars[i], ApiImageUrls.getSmallThumbnailUrl(teachers.get(i).getAvatar()));
            this.teacherNames[i].setText(teachers.get(i).getName());
            // The listener captures this teacher and prefix. It opens the teacher's episodes from
            // the activity returned by AppRuntime, then reports the click to analytics.
            final Teacher teacher = teachers.get(i);
            this.teacherContainers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouteNavigator.openTeacherEpisodes(AppRuntime.getInstance().getActivity(), prefix, teacher);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        this.lectureTime.setText(DateFormatter.formatDateRange(lecture.getStartTime(), lecture.getEndTime()));
        // The pin mark and the swipe menu are reset on every bind, so only the pinned-only branch
        // below leaves the mark shown.
        this.pinnedSignView.setVisibility(View.GONE);
        this.swipeActionMenu.setVisibility(View.VISIBLE);
        // Pinned-only shows the unstick action. Hidden-only shows the unhide action. Both flags
        // set hide the whole swipe menu. Neither flag offers both actions. The swipe menu is
        // made visible again above before the branches run.
        if (lecture.isPinned() && !lecture.isHidden()) {
            this.pinnedSignView.setVisibility(View.VISIBLE);
            this.stickToTopContainer.setVisibility(View.VISIBLE);
            this.hideLectureContainer.setVisibility(View.GONE);
            this.stickToTopLabelView.setText(getResources().getString(R.string.lecture_unstick_to_top));
        } else if (!lecture.isPinned() && lecture.isHidden()) {
            this.stickToTopContainer.setVisibility(View.GONE);
            this.hideLectureContainer.setVisibility(View.VISIBLE);
            this.hideLectureLabelView.setText(getResources().getString(R.string.lecture_cancel_hide));
        } else if (lecture.isPinned() || lecture.isHidden()) {
            this.swipeActionMenu.setVisibility(View.GONE);
        } else {
            this.stickToTopContainer.setVisibility(View.VISIBLE);
            this.stickToTopLabelView.setText(getResources().getString(R.string.lecture_stick_to_top));
            this.hideLectureContainer.setVisibility(View.VISIBLE);
            this.hideLectureLabelView.setText(getResources().getString(R.string.lecture_hide));
        }
    }

    /**
     * Only toggles the swipe gesture; the menu visibility set by bindLecture is left unchanged.
     */
    public void setSwipeEnable(boolean enabled) {
        this.swipeActionMenu.setSwipeEnabled(enabled);
    }

    public SwipeLayout getSwipeActionMenu() {
        return this.swipeActionMenu;
    }
}
