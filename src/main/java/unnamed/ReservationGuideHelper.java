/*
 * Shows one-time coach-mark overlays on the reservation detail screen and in the lecture room.
 * Each overlay highlights a screen region with a cut-out and places a hint image and a next or
 * done button around it. The entry point waits 300 ms, then uses the reservation data and current
 * layout to decide which guides apply, in the order message, pre-exercise, post-exercise, rebook,
 * and hands each one to the same AnswerPopup. Every guide goes through showGuideOnce, which ties
 * it to a boolean preference so that each guide is shown at most once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.detail.reservation.ReservationDetail;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.ui.guide.GuideUtils;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Collections;

public class ReservationGuideHelper {

    public static void showReservationGuide(Activity activity, ReservationDetail reservationDetail) {
        // A missing detail or reservation shows nothing.
        if (reservationDetail == null) {
            return;
        }
        ReservationSummary reservation = reservationDetail.getReservation();
        if (reservation == null) {
            return;
        }

        // These views are used without null checks, so the activity layout must contain all three
        // ids.
        final AppBarLayout appBarLayout = activity.findViewById(R.id.appbar_layout);
        final TabLayout tabLayout = activity.findViewById(R.id.tablayout);
        final ViewPager viewPager = activity.findViewById(R.id.view_pager);

        // Posting with a 300 ms delay gives the tab bar and pager time to be laid out before the
        // guides read their positions.
        tabLayout.postDelayed(() -> showGuides(activity, reservation, appBarLayout, reservationDetail, tabLayout, viewPager), 300);
    }

    private static void showGuides(Activity activity, ReservationSummary reservation, AppBarLayout appBarLayout, ReservationDetail reservationDetail, TabLayout tabLayout, ViewPager viewPager) {
        // One popup instance is shared by every guide shown in this pass.
        final AnswerPopup answerPopup = new AnswerPopup(activity);

        // IM 图标
        boolean outlineReservation = reservation.getDataVersion() == 1;
        // A reservation with data version 1 gets neither the message guide nor the exercise
        // guides. The message guide also needs a non-empty last message.
        if (!outlineReservation && CollectionUtils2.isNotEmpty(reservation.getLastMessage())) {
            showMessageGuide(answerPopup, appBarLayout.findViewById(R.id.message_bg));
        }

        // The exercise guides need modules and a tab bar whose top lies more than 50dp above the
        // screen bottom. On a 2000px screen where 50dp is 150px, the top must be above 1850.
        if (!outlineReservation && CollectionUtils2.isNotEmpty(reservationDetail.getModules())
                && !(tabLayout.getTop() >= ScreenUtils.getHeight() - DensityUtils2.dp2px(50))) {

            // The pre-exercise guide requires the first module's type to be 10 and the pager to be
            // on its first page.
            if (reservationDetail.getModules().get(0).getModuleType() == 10
                    && viewPager.getCurrentItem() == 0) {
                // 预学
                showPreExerciseGuide(answerPopup, tabLayout, viewPager);
            }
            // The post-exercise guide shows only when the pager has exactly three pages, and the
            // pager's adapter must be set by then.
            if (viewPager.getAdapter().getCount() == 3) {
                showPostExerciseGuide(answerPopup, tabLayout);
            }
        }

        // The rebook guide depends only on isShowReservation, not on the data version.
        if (reservation.isShowReservation()) {
            showRebookGuide(answerPopup, appBarLayout.findViewById(R.id.rebook));
        }
    }

    private static void showMessageGuide(AnswerPopup answerPopup, View messageView) {
        showGuideOnce("key_one_to_one_message",
                () -> showImGuide(answerPopup, messageView));
    }

    private static void showImGuide(AnswerPopup answerPopup, View messageView) {
        showGuideAt(answerPopup, messageView, R.drawable.o2o_guide_im, false);
    }


    private static void showRebookGuide(AnswerPopup answerPopup, View rebookView) {
        showGuideOnce("key_one_to_one_rebook",
                () -> showRebookStepGuide(answerPopup, rebookView));
    }

    private static void showRebookStepGuide(AnswerPopup answerPopup, View rebookView) {
        showGuideAt(answerPopup, rebookView, R.drawable.o2o_guide_rebook, true);
    }

    /**
     * 显示直播间内IM对话框的引导
     */
    public static void showLectureMessageGuide(AnswerPopup answerPopup, View imListBg, View imListView) {
        showGuideOnce("key_lecture_message",
                () -> showLectureGuide(imListBg, imListView, answerPopup));
    }

    private static void showLectureGuide(View imListBg, View imListView, AnswerPopup answerPopup) {
        // Each rect is padded by 10dp. The hole takes its top-left corner from the background and
        // its bottom-right corner from the list, so it spans both views.
        RectF convBounds = GuideUtils.getViewRect(imListBg, DensityUtils2.dp2px(10));
        RectF imListBounds = GuideUtils.getViewRect(imListView, DensityUtils2.dp2px(10));

        RectF holeBounds = new RectF(convBounds.left, convBounds.top, imListBounds.right, imListBounds.bottom);

        showGuideBelow(imListBg.getContext(), answerPopup, holeBounds, R.drawable.o2o_guide_lecture_im, true);
    }

    private static void showPostExerciseGuide(AnswerPopup answerPopup, TabLayout tabLayout) {
        showGuideOnce("key_post_exercise",
                () -> buildPostExerciseGuide(tabLayout, answerPopup));
    }

    private static void buildPostExerciseGuide(TabLayout tabLayout, AnswerPopup answerPopup) {
        RectF bounds = GuideUtils.getViewRect(tabLayout, DensityUtils2.dp2px(0));
        // The hole runs from one third of the screen width plus 10dp to the width minus 10dp, and
        // from 10dp below the tab bar's top down to its bottom. On a 1080px-wide screen where 10dp
        // is 30px, left is 390 and right is 1050.
        bounds = new RectF(ScreenUtils.getWidth() / 3 + DensityUtils2.dp2px(10), bounds.top + DensityUtils2.dp2px(10),
                ScreenUtils.getWidth() - DensityUtils2.dp2px(10), bounds.bottom);

        showGuideAbove(tabLayout.getContext(), answerPopup, bounds, R.drawable.o2o_guide_post_exercise, false);
    }

    private static void showPreExerciseGuide(AnswerPopup answerPopup, TabLayout tabLayout, ViewPager viewPager) {
        showGuideOnce("key_pre_exercise", () -> buildPreExerciseGuide(tabLayout, viewPager, answerPopup));
    }

    private static void buildPreExerciseGuide(TabLayout tabLayout, ViewPager viewPager, AnswerPopup answerPopup) {
        // 去掉一小部分 tab 栏高度
        RectF bounds = GuideUtils.getViewRect(tabLayout, DensityUtils2.dp2px(-10));

        // Child 0 of the pager must exist and contain a title view.
        View exerciseItem = viewPager.getChildAt(0).findViewById(R.id.title);
        RectF itemBounds = GuideUtils.getViewRect(exerciseItem, DensityUtils2.dp2px(10));

        // The hole spans the screen width less 10dp on each side, and runs from the shrunk tab
        // rect's top down to the padded title's bottom.
        bounds = new RectF(DensityUtils2.dp2px(10), bounds.top,
                ScreenUtils.getWidth() - DensityUtils2.dp2px(10), itemBounds.bottom);

        showGuideAbove(tabLayout.getContext(), answerPopup, bounds, R.drawable.o2o_guide_pre_exercise, false);
    }

    private static void showGuideOnce(String key, Runnable next) {
        // The flag defaults to false, so a guide not seen before runs.
        if (PreferenceStore.get("com.vallenix.android.one_to_one.pref", key, Boolean.FALSE)) {
            return;
        }

        next.run();

        // The flag is set right after the guide is handed off, not when the user finishes it. If
        // showing throws, the flag stays unset and the guide is tried again next time.
        PreferenceStore.put("com.vallenix.android.one_to_one.pref", key, Boolean.TRUE);
    }

    private static void showGuideAbove(Context context, AnswerPopup answerPopup, RectF bounds, int res, boolean end) {
        // 计算出 bounds 的图形
        Path path = GuideUtils.createHighlightPath(new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()), bounds, DensityUtils2.dp2px(8));
        GuideLayer guideLayer = new GuideLayer();
        guideLayer.setHighlightPath(path);

        ImageView textView = new ImageView(context);
        textView.setImageResource(res);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Places the hint image's bottom 10dp above the hole. With a top of 600, 10dp equal to
        // 30px and a 200px image, topMargin is 370; a hole near the screen top gives a negative
        // margin.
        layoutParams.topMargin = (int) (bounds.top - DensityUtils2.dp2px(10) - textView.getDrawable().getIntrinsicHeight());
        textView.setLayoutParams(layoutParams);
        guideLayer.addView(textView);

        ImageView buttonView = createGuideButton(context, end);

        guideLayer.addView(buttonView);

        // The layer is the popup's only page.
        answerPopup.show(Collections.singletonList(guideLayer));
    }

    private static void showGuideAt(AnswerPopup answerPopup, View targetView, int res, boolean end) {
        // 计算出 bounds 的图形
        RectF bounds = GuideUtils.getViewRect(targetView, DensityUtils2.dp2px(10));

        // The target's rect is padded by 10dp before the hint is placed below it.
        showGuideBelow(targetView.getContext(), answerPopup, bounds, res, end);
    }

    private static void showGuideBelow(Context context, AnswerPopup answerPopup, RectF bounds, int res, boolean end) {
        RectF screenBounds = new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight());
        Path path = GuideUtils.createHighlightPath(screenBounds, bounds, DensityUtils2.dp2px(20));
        GuideLayer guideLayer = new GuideLayer();
        guideLayer.setHighlightPath(path);

        // 设置文案
        ImageView textView = new ImageView(context);
        textView.setImageResource(res);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        // The hint image sits 10dp below the hole. Its right margin is the gap between the hole's
        // right edge and the screen's right edge, so both right edges line up.
        layoutParams.topMargin = (int) (bounds.bottom + DensityUtils2.dp2px(10));
        layoutParams.rightMargin = (int) (screenBounds.right - bounds.right);
        textView.setLayoutParams(layoutParams);
        guideLayer.addView(textView);

        // 下一步
        ImageView buttonView = createGuideButton(context, end);

        guideLayer.addView(buttonView);

        answerPopup.show(Collections.singletonList(guideLayer));
    }

    private static ImageView createGuideButton(Context context, boolean end) {
        ImageView buttonView = new ImageView(context);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The button is centered 100dp above the bottom. end picks the done image for a final
        // step; otherwise the next-step image is used.
        layoutParams2.bottomMargin = DensityUtils2.dp2px(100);
        buttonView.setLayoutParams(layoutParams2);
        buttonView.setImageResource(end ? R.drawable.o2o_guide_ok : R.drawable.o2o_guide_next);
        return buttonView;
    }

}
