/*
 * Renders a self-study room's detail into one fixed layout. renderDetail gets the style for the
 * room's type from ZixiEntryStyle, paints the card with it, then gives the ViewPager one page per
 * lesson and renders the lesson on the chosen page. A page-change listener calls renderLesson, so
 * the teacher name, study description and entry button follow the selected page. showLoading and
 * hideLoading switch between the loading view and the content around whatever loading a subclass
 * does.
 */
package com.vallenix.android.module.zixi.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.Collections;
import java.util.List;

import butterknife.BindView;
import unnamed.ZixiTimeFormatter;
import unnamed.ZixiEntryStyle;

/**
 * The self-study room's page (home and detail): the room's card styled by its entry style, one
 * page per lesson, and for the lesson shown its teacher, study plan and entry button. Subclasses
 * load the detail and hand it to renderDetail; emptyDetail stands for "no room".
 */
public abstract class BaseZixiDetailActivity extends BaseActivity {
    @BindView(R.id.zixi_home_top_bg)
    ImageView topBg;
    @BindView(R.id.zixi_title_bg)
    ImageView titleBg;
    @BindView(R.id.zixi_time)
    TextView topText;
    @BindView(R.id.zixi_room_title)
    TextView roomTitle;
    @BindView(R.id.title_anchor)
    View titleAnchor;
    @BindView(R.id.zixi_teacher_name)
    TextView teacherName;
    @BindView(R.id.content)
    ConstraintLayout content;
    @BindView(R.id.room_loading)
    View roomLoadingView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.zixi_room_rule)
    TextView lessonDescView;
    @BindView(R.id.lesson_enter)
    Group lessonEnterGroup;
    @BindView(R.id.lesson_enter_btn)
    TextView lessonEnterView;
    @BindView(R.id.comment_entry)
    View commentEntry;

    /**
     * tiCourse arrives as a route request parameter and is passed on to the entry style each time
     * the entry button is bound.
     */
    @RequestParam
    protected String tiCourse;
    @RequestParam
    protected int selectedGuideId;

    /** Shared "no room" marker: compared by identity. */
    protected final ZixiDetail emptyDetail = new ZixiDetail();
    protected ZixiDetail currentDetail;

    @Override
    protected int getLayoutResId() {
        return R.layout.zixi_detail_activity;
    }

    /** Covers the page with the loading view; with hideContent the room's content is hidden under it. */
    protected void showLoading(boolean hideContent) {
        // Without hideContent the loading view lies over content that stays visible.
        roomLoadingView.setVisibility(View.VISIBLE);
        if (hideContent) {
            // INVISIBLE, not GONE, keeps the content's space in the layout while it is hidden.
            content.setVisibility(View.INVISIBLE);
        }
    }

    protected void hideLoading() {
        roomLoadingView.setVisibility(View.GONE);
        // Makes the content visible again whichever form of showLoading was used.
        content.setVisibility(View.VISIBLE);
    }

    /** Shows the room: its card in the style of its type, a page per lesson, the current lesson. */
    protected void renderDetail(ZixiDetail detail) {
        ZixiEntryStyle style = ZixiEntryStyle.forStyle(detail.type);
        style.applyCardStyle(detail, content, topBg, titleBg, topText, roomTitle, lessonEnterView, teacherName);
        // The comment entry shows only when the detail carries the user's comment.
        commentEntry.setVisibility(detail.userComment != null ? View.VISIBLE : View.GONE);

        // A null lesson list is treated as empty, so the adapter and the index code below never
        // receive null.
        List<ZixiLesson> lessons = detail.lessonList != null ? detail.lessonList : Collections.emptyList();
        // Listeners from an earlier renderDetail are removed first; otherwise they would still
        // render lessons of the previous detail when pages change.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(new LessonPagerAdapter(lessons));
        // With no lessons there is nothing to select: the entry group is hidden, the description
        // is cleared and no listener is attached.
        if (lessons.isEmpty()) {
            lessonEnterGroup.setVisibility(View.GONE);
            lessonDescView.setText("");
            return;
        }
        // Each newly selected page is rendered with the style and detail captured here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                renderLesson(style, detail, lessons.get(position));
            }
        });
        // Example: play statuses 3, 3, 1 give index 2; statuses 3, 3, 3 give the last index, 2.
        int current = currentLessonIndex(lessons);
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(current, false);
        // Renders directly so the views are filled whether or not a page-selected callback comes
        // for this position.
        renderLesson(style, detail, lessons.get(current));
    }

    /** The first lesson whose episode is not finished (play status 3), else the last one. */
    private static int currentLessonIndex(List<ZixiLesson> lessons) {
        for (int i = 0; i < lessons.size(); i++) {
            ZixiLesson lesson = lessons.get(i);
            // A lesson with no episode counts as not finished, so it is picked.
            if (lesson.episode == null || lesson.episode.getPlayStatus() != 3) {
                return i;
            }
        }
        // lessons is not empty here, so this is never -1; renderDetail returns early on an empty
        // list.
        return lessons.size() - 1;
    }

    /**
     * Fills the lesson's views. A missing room or teacher gives empty text, so nothing from the
     * previously shown lesson is left behind.
     */
    private void renderLesson(ZixiEntryStyle style, ZixiDetail detail, ZixiLesson lesson) {
        ZixiStudyRoom room = lesson.getStudyRoom();
        if (room != null && room.getTeacher() != null) {
            teacherName.setText(room.getTeacher().getName());
        } else {
            teacherName.setText("");
        }
        lessonDescView.setText(room != null && room.getStudyDesc() != null ? room.getStudyDesc() : "");
        // Without an episode there is nothing to enter, so the group is hidden. Otherwise the
        // style binds the button.
        if (lesson.episode == null) {
            lessonEnterGroup.setVisibility(View.GONE);
            return;
        }
        style.bindEntryButton(tiCourse, detail, lesson, lessonEnterGroup, lessonEnterView);
    }

    /** One page a lesson: its title and its time. */
    private static class LessonPagerAdapter extends PagerAdapter {
        /**
         * Held by reference and read on every getCount and instantiateItem call.
         */
        private final List<ZixiLesson> lessons;

        LessonPagerAdapter(List<ZixiLesson> lessons) {
            this.lessons = lessons;
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // attachToRoot is false because the page is added to the container explicitly below.
            View page = android.view.LayoutInflater.from(container.getContext())
                    .inflate(R.layout.zixi_detail_lesson_page, container, false);
            ZixiStudyRoom room = lessons.get(position).getStudyRoom();
            // With no study room the page keeps the layout's own texts.
            if (room != null) {
                ((TextView) page.findViewById(R.id.lesson_title)).setText(room.getShortTitle());
                ((TextView) page.findViewById(R.id.lesson_time)).setText(
                        ZixiTimeFormatter.formatDateTimeRange(room.getStartTime(), room.getEndTime()));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view that instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
