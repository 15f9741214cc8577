/*
 * Decides how a study-room course card looks and what its entry button does, from an integer
 * style. forStyle maps 2 to the classroom variant, 3 to the recite variant, and any other value to
 * a plain implementation that keeps every default. Callers use applyCardStyle to restyle the card
 * views and bindEntryButton to set the button's visibility, text and click handler, which routes
 * through the overridable openRoom and openPlayback hooks. The recite variant reuses a classroom
 * instance for its base card styling and then adjusts it.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 进入课程的模式区分
 */
public interface ZixiEntryStyle {

    /**
     * 根据类型区分入口样式
     *
     * @param style type
     * @return entry style
     */
    static ZixiEntryStyle forStyle(int style) {
        // Each call builds a new instance; no style keeps per-card state apart from the recite
        // variant's private classroom helper.
        switch (style) {
            case 2:
                return new ClassroomEntryStyle();
            case 3:
                return new ReciteEntryStyle();
            default:
                return new ZixiEntryStyle() { };
        }
    }

    /**
     * 进入教室
     *
     * @param context context
     * @param detail ZixiDetail
     * @param lesson ZixiLesson
     */
    default void openRoom(Context context, ZixiDetail detail, ZixiLesson lesson) {
        // The fixed locale keeps %d output in ASCII digits whatever the device locale; zixiId 12
        // and lesson id 34 give "/studyroom/room/12/34".
        String url = String.format(Locale.CHINESE, "/studyroom/room/%d/%d", detail.zixiId, lesson.getId());
        // Reads the biz id through lesson.getStudyRoom().getEpisode(), so both must be non-null
        // here, unlike the classroom variant, which checks them first.
        RouteRequest.Builder request = new RouteRequest.Builder()
                .setUrl(url)
                .putParam("bizId", lesson.getStudyRoom().getEpisode().getBizId())
                .setRequestCode(1135);
        Router.getInstance().open(context, request.build());
    }

    /**
     * 进入回放
     *
     * @param context context
     * @param tiCourse ti course
     * @param detail ZixiDetail
     * @param lesson ZixiLesson
     */
    default void openPlayback(Context context, String tiCourse, ZixiDetail detail, ZixiLesson lesson) {
        // Uses the same two ids as openRoom but passes tiCourse as the route parameter instead of
        // the biz id.
        String url = String.format(Locale.CHINESE, "/studyroom/playback/%d/%d", detail.zixiId, lesson.getId());
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(url)
                .putParam("tiCourse", tiCourse)
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * 独立模块的视图修改
     *
     * @param detail ZixiDetail
     * @param root group view
     * @param background background view
     * @param icon icon view
     * @param cardTitle title view
     * @param cardSubtitle subtitle view
     * @param enterCourseBtn 进入课程按钮
     * @param time 时间 view
     */
    default void applyCardStyle(ZixiDetail detail,
                                ConstraintLayout root,
                                ImageView background,
                                ImageView icon,
                                TextView cardTitle,
                                TextView cardSubtitle,
                                View enterCourseBtn,
                                TextView time) {

        // Visibility, text colour, minimum sizes and title background are all set explicitly
        // because the classroom variant changes them; a reused card switched back to this style
        // would otherwise keep those values.
        background.setImageResource(R.drawable.zixi_top_bg);
        icon.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);
        cardSubtitle.setVisibility(View.VISIBLE);

        // The title shows the formatted detail time and the subtitle shows the template's short
        // title, so detail.templateInfo must be non-null.
        cardTitle.setText(ZixiTimeFormatter.formatDetailTime(detail));
        cardSubtitle.setText(detail.templateInfo.shortTitle);
        cardTitle.setTextColor(0xFF8F3D05);
        // Zero minimums and a null background undo the 170 by 35 dp pill that the classroom style
        // gives the title.
        cardTitle.setMinHeight(0);
        cardTitle.setMinWidth(0);
        cardTitle.setBackground(null);

        // The margin changes only when the button's params are ConstraintLayout params; buttons in
        // other parent types keep their margin.
        ViewGroup.LayoutParams layoutParams = enterCourseBtn.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = DimenUtils.dp2px(50);
        }
        // Constraints are rebuilt from the zixi_home_content layout resource and applied to root,
        // replacing positions that another style's connect calls may have moved.
        ConstraintSetBuilder constraintSetBuilder = new ConstraintSetBuilder();
        constraintSetBuilder.load(root.getContext(), R.layout.zixi_home_content);
        constraintSetBuilder.applyTo(root);
    }

    /**
     * 课程具体操作逻辑
     *
     * @param tiCourse ke
     * @param detail ZixiDetail
     * @param lesson ZixiLesson
     * @param buttonGroup button wrapper
     * @param tvEnterLesson button
     */
    default void bindEntryButton(String tiCourse,
                         ZixiDetail detail,
                         ZixiLesson lesson,
                         Group buttonGroup,
                         TextView tvEnterLesson) {
        // Status 3 shows a playback label, 0 hides the button group, and any other status shows
        // the style's getActionText.
        switch (lesson.episode.getPlayStatus()) {
            case 3:
                buttonGroup.setVisibility(View.VISIBLE);
                tvEnterLesson.setText("查看回放");
                break;
            case 0:
                buttonGroup.setVisibility(View.GONE);
                break;
            default:
                buttonGroup.setVisibility(View.VISIBLE);
                tvEnterLesson.setText(getActionText());
                break;
        }
        // The listener reads lesson.episode and its status again at click time instead of reusing
        // the values seen while binding.
        tvEnterLesson.setOnClickListener(v -> {
            Episode episode = lesson.episode;
            if (episode == null) {
                ToastUtils.showShort("课程尚未创建");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Status 0 with a study-room start time still in the future shows a toast and stops;
            // status 0 after that time falls through to openRoom.
            if (episode.getPlayStatus() == 0 && lesson.getStudyRoom().getStartTime() > System.currentTimeMillis()) {
                ToastUtils.showShort("自习还没有开始");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Dispatch goes through the overridable hooks, so the classroom variant reuses this
            // button logic by overriding only openRoom and openPlayback.
            Context context = v.getContext();
            if (episode.getPlayStatus() == 3) {
                openPlayback(context, tiCourse, detail, lesson);
            } else {
                openRoom(context, detail, lesson);
            }
            // The click is reported to the auto-track helper on every exit path, including both
            // early returns above.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    default String getActionText() {
        return "开始训练";
    }

    default String getScheduleText() {
        return "训练安排";
    }

    /**
     * class room style
     */
    class ClassroomEntryStyle implements ZixiEntryStyle {

        /**
         * Room and playback both go to openStudyRoom, differing only in the playback flag.
         */
        @Override
        public void openRoom(Context context, ZixiDetail detail, ZixiLesson lesson) {
            openStudyRoom(context, detail, lesson, false);
        }

        @Override
        public void openPlayback(Context context, String tiCourse, ZixiDetail detail, ZixiLesson lesson) {
            openStudyRoom(context, detail, lesson, true);
        }

        /**
         * Unlike the defaults, this shows a toast instead of routing when the study room or
         * episode is missing. The path uses the study room's id, not the lesson id: zixiId 12 and
         * room 7 give "/zixi/room/12/7", or "/zixi/room/12/7/playback" when isPlayback is true.
         */
        private void openStudyRoom(Context context, ZixiDetail detail, ZixiLesson lesson, boolean isPlayback) {
            if (lesson.getStudyRoom() == null || lesson.getStudyRoom().getEpisode() == null) {
                ToastUtils.showLong("No episode message.");
                return;
            }
            String url = isPlayback ? "/zixi/room/%d/%d/playback" : "/zixi/room/%d/%d";
            url = String.format(Locale.CHINESE, url, detail.zixiId, lesson.getStudyRoom().getId());
            RouteRequest.Builder request = new RouteRequest.Builder();
            request.setUrl(url);
            PrefixEpisode episode = lesson.getStudyRoom().getEpisode();
            request.putParam("kePrefix", episode.getKePrefix())
                    .putParam("episodeId", episode.getId())
                    .putParam("bizId", episode.getBizId())
                    .putParam("bizType", episode.getBizType())
                    .putParam("replayDataVersion", episode.getReplayDataVersion());
            request.putParam("bizId", lesson.getStudyRoom().getEpisode().getBizId())
                    .setRequestCode(1135);
            Router.getInstance().open(context, request.build());
        }


        @Override
        public void applyCardStyle(ZixiDetail detail, ConstraintLayout root, ImageView background, ImageView icon, TextView cardTitle, TextView cardSubtitle, View enterCourseBtn, TextView time) {

            // Hides the icon, time and subtitle and turns the title into a centred white pill that
            // shows detail.title.
            background.setImageResource(R.drawable.zixi_home_top_bg);
            icon.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            cardSubtitle.setVisibility(View.GONE);

            cardTitle.setText(detail.title);
            cardTitle.setTextColor(0xFFFF5D3F);
            cardTitle.setMinHeight(DimenUtils.dp2px(35));
            cardTitle.setMinWidth(DimenUtils.dp2px(170));
            cardTitle.setBackgroundResource(R.drawable.zixi_rounded_white_no_border_bg);
            cardTitle.setGravity(Gravity.CENTER);

            // The bottom margin is 43 dp here, against 50 dp in the default and 83 dp in the
            // recite variant.
            ViewGroup.LayoutParams layoutParams = enterCourseBtn.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = DimenUtils.dp2px(43);
            }
            // sides: 1 left, 2 right, 3 top, 4 bottom; 0 is the parent
            ConstraintSetBuilder constraintSetBuilder = new ConstraintSetBuilder();
            // Starting from root's current constraints means only zixi_time is re-anchored: it is
            // placed between the parent top and the background's bottom at 65% vertical bias, and
            // centred horizontally.
            constraintSetBuilder.cloneFrom(root);
            constraintSetBuilder.connect(R.id.zixi_time, 3, 0, 3);
            constraintSetBuilder.connect(R.id.zixi_time, 4, R.id.zixi_home_top_bg, 4);
            constraintSetBuilder.setVerticalBias(R.id.zixi_time, 0.65f);
            constraintSetBuilder.connect(R.id.zixi_time, 1, 0, 1);
            constraintSetBuilder.connect(R.id.zixi_time, 2, 0, 2);
            constraintSetBuilder.setHorizontalBias(R.id.zixi_time, 0.5f);
            constraintSetBuilder.applyTo(root);
        }

        @Override
        public String getActionText() {
            return "进入教室";
        }

        @Override
        public String getScheduleText() {
            return "学习安排";
        }
    }

    /**
     * recite room style
     */
    class ReciteEntryStyle implements ZixiEntryStyle {

        /**
         * Used only by applyCardStyle for the shared card styling; routing and button binding are
         * overridden in this class.
         */
        private ClassroomEntryStyle classroomStyle = new ClassroomEntryStyle();

        @Override
        public void applyCardStyle(ZixiDetail detail, ConstraintLayout root, ImageView background, ImageView icon, TextView cardTitle, TextView cardSubtitle, View enterCourseBtn, TextView time) {

            // Runs first, so the background, margin and bias set after it replace the classroom
            // values.
            classroomStyle.applyCardStyle(detail, root, background, icon, cardTitle, cardSubtitle, enterCourseBtn, time);

            background.setImageResource(R.drawable.zixi_home_recite_top_bg);

            ViewGroup.LayoutParams layoutParams = enterCourseBtn.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = DimenUtils.dp2px(83);
            }

            // Cloning root after the classroom applyTo keeps its zixi_time anchors and changes
            // only the bias, from 0.65 to 0.55.
            ConstraintSetBuilder constraintSetBuilder = new ConstraintSetBuilder();
            constraintSetBuilder.cloneFrom(root);
            constraintSetBuilder.setVerticalBias(R.id.zixi_time, 0.55f);
            constraintSetBuilder.applyTo(root);
        }

        @Override
        public void openRoom(Context context, ZixiDetail detail, ZixiLesson lesson) {
            // Uses the same ids and biz id parameter as the default openRoom, under a different
            // path.
            String url = String.format(Locale.CHINESE, "/bszx/room/%d/%d", detail.zixiId, lesson.getId());
            RouteRequest.Builder request = new RouteRequest.Builder()
                    .setUrl(url)
                    .putParam("bizId", lesson.getStudyRoom().getEpisode().getBizId())
                    .setRequestCode(1135);
            Router.getInstance().open(context, request.build());
        }

        @Override
        public void openPlayback(Context context, String tiCourse, ZixiDetail detail, ZixiLesson lesson) {

            // Playback ignores tiCourse and detail and routes by the study room sheet's tiku sheet
            // id: sheet 88 gives "/recite/study/room/88", with the current time as startTime and
            // liveMode false.
            int sheetId = lesson.getStudyRoom().getStudyRoomSheet().getTikuSheetId();
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format("/recite/study/room/%s", sheetId))
                    .putParam("startTime", System.currentTimeMillis())
                    .putParam("liveMode", false)
                    .build();
            Router.getInstance().open(context, request);
        }

        @Override
        public void bindEntryButton(String tiCourse, ZixiDetail detail, ZixiLesson lesson, Group buttonGroup, TextView tvEnterLesson) {

            // This variant always shows the group; a status 0 that the default would hide becomes
            // a disabled or an enabled button instead.
            buttonGroup.setVisibility(View.VISIBLE);
            // Undoes the disabled state and grey tint that an earlier bind may have left, because
            // the same views can be rebound for another lesson. setBackgroundTintList exists only
            // from API 21, hence the version checks.
            if (!tvEnterLesson.isEnabled()) {
                tvEnterLesson.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvEnterLesson.setBackgroundTintList(null);
                }
            }
            switch (lesson.episode.getPlayStatus()) {
                case 0:
                    // Disabled only when the start is more than 30 minutes away: 45 minutes left
                    // is 2,700,000 ms, which is above 1,800,000, so the button is disabled; 20
                    // minutes left enables it.
                    if (lesson.episode.getStartTime() - System.currentTimeMillis() > TimeUnit.MINUTES.toMillis(30L)) {
                        tvEnterLesson.setText("开课前30分钟可进入自习室");
                        tvEnterLesson.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tvEnterLesson.setBackgroundTintList(ColorStateList.valueOf(0xFFE4E6EA));
                        }
                        // Clearing the listener makes a tap do nothing instead of running an
                        // earlier bind's handler.
                        tvEnterLesson.setOnClickListener(null);
                        // Captures the colour the current list gives the enabled state. After an
                        // earlier bind, the {} entry matches here, so rebinding keeps the original
                        // enabled colour rather than the grey.
                        int enabledColor = tvEnterLesson.getTextColors().getColorForState(
                                new int[]{android.R.attr.state_enabled}, tvEnterLesson.getCurrentTextColor());
                        // A state list takes the first entry that matches: disabled views match
                        // {-state_enabled} and get the grey, and every other state falls to the
                        // empty set and gets enabledColor.
                        tvEnterLesson.setTextColor(new ColorStateList(
                                new int[][]{{-android.R.attr.state_enabled}, {}},
                                new int[]{0xFF9FA6B4, enabledColor}));
                    } else {
                        tvEnterLesson.setText(getActionText());
                        tvEnterLesson.setOnClickListener(v -> ZixiEntryStyle.ReciteEntryStyle.this.onRoomClick(detail, lesson, v));
                    }
                    break;
                case 3:
                    tvEnterLesson.setText("完成背诵任务");
                    tvEnterLesson.setOnClickListener(v -> ZixiEntryStyle.ReciteEntryStyle.this.onPlaybackClick(tiCourse, detail, lesson, v));
                    break;
                // Any other status opens the room directly, with no start-time check.
                default:
                    tvEnterLesson.setText(getActionText());
                    tvEnterLesson.setOnClickListener(v -> ZixiEntryStyle.ReciteEntryStyle.this.onEnterClick(detail, lesson, v));
                    break;
            }
        }

        private void onRoomClick(ZixiDetail detail, ZixiLesson lesson, View v) {
            openRoom(v.getContext(), detail, lesson);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onPlaybackClick(String tiCourse, ZixiDetail detail, ZixiLesson lesson, View v) {
            openPlayback(v.getContext(), tiCourse, detail, lesson);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onEnterClick(ZixiDetail detail, ZixiLesson lesson, View v) {
            openRoom(v.getContext(), detail, lesson);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public String getActionText() {
            return "进入自习室";
        }

        @Override
        public String getScheduleText() {
            return "自习安排";
        }
    }
}
