/*
 * Shows up to three first-run guide overlays on a reservation detail screen, for the message
 * entry, the study-content tabs and the rebook button. showGuides resolves the views, and after a
 * 300 ms post showGuidesInternal decides which guides apply. Each guide goes through
 * runOncePerKey, which skips it once its boolean flag is stored in a preference file. A shown
 * guide builds a GuideLayer whose highlight path cuts the target rectangle out of a full-screen
 * rectangle. The layer also gets a bubble image and a button image, and is then passed to the
 * shared AnswerPopup.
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

import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.detail.reservation.ReservationDetail;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.ui.guide.GuideUtils;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Collections;

public class LectureGuideHelper {

    /**
     * Preference keys that mark each guide as shown. Changing a value makes that guide appear
     * again, because the lookup for the new key falls back to false.
     */
    private static final String IM_GUIDE = "key_one_to_one_message";
    private static final String REBOOK_GUIDE = "key_one_to_one_rebook";
    private static final String STUDY_CONTENT_GUIDE = "key_study_content";

    public static void showGuides(Activity activity, ReservationDetail reservationDetail) {
        if (reservationDetail == null) {
            return;
        }

        ReservationSummary summary = reservationDetail.getReservation();
        if (summary == null) {
            return;
        }

        AppBarLayout appBarLayout = activity.findViewById(R.id.appbar_layout);
        TabLayout tabLayout = activity.findViewById(R.id.tablayout);
        ViewPager viewPager = activity.findViewById(R.id.view_pager);
        // Guides are evaluated 300 ms later on the tab layout's message queue, so getTop and the
        // view rectangles are read after that delay and not during this call.
        tabLayout.postDelayed(() -> showGuidesInternal(activity, summary, appBarLayout, reservationDetail, tabLayout), 300);
    }

    private static void showGuidesInternal(Activity activity, ReservationSummary summary1, AppBarLayout appBarLayout, ReservationDetail reservationDetail, TabLayout tabLayout) {
        // One popup instance serves every guide shown in this pass. Guides are offered in the
        // order message, study content, rebook.
        AnswerPopup popup = new AnswerPopup(activity);
        if (summary1.getDataVersion() != 1 && CollectionUtils2.isNotEmpty(summary1.getLastMessage())) {
            View imView = appBarLayout.findViewById(R.id.message_bg);
            showMessageGuide(popup, imView);
        }

        if (summary1.getDataVersion() != 1 && CollectionUtils2.isNotEmpty(reservationDetail.getModules()) && tabLayout.getTop() < ScreenUtils.getScreenHeight() - DensityUtils2.dp2px(50)) {
            showStudyContentGuide(popup, tabLayout);
        }

        if (summary1.isShowReservation()) {
            View rebookView = appBarLayout.findViewById(R.id.rebook);
            showRebookGuide(popup, rebookView);
        }
    }

    private static void showMessageGuide(AnswerPopup popup, View imView) {
        runOncePerKey(IM_GUIDE, () -> {
            showImGuide(popup, imView);
        });
    }

    private static void showImGuide(AnswerPopup answerPopup, View view) {
        showGuideForView(answerPopup, view, R.drawable.o2o_guide_im, false);
    }

    private static void showRebookGuide(AnswerPopup popup, View view) {
        runOncePerKey(REBOOK_GUIDE, () -> {
            showRebookGuideBubble(popup, view);
        });
    }

    private static void showRebookGuideBubble(AnswerPopup answerPopup, View view) {
        showGuideForView(answerPopup, view, R.drawable.o2o_guide_rebook, true);
    }

    private static void showStudyContentGuide(AnswerPopup popup, TabLayout tabLayout) {
        runOncePerKey(STUDY_CONTENT_GUIDE, () -> {
            showStudyContentBubble(tabLayout, popup);
        });
    }

    private static void showStudyContentBubble(TabLayout tabLayout, AnswerPopup answerPopup) {
        RectF bound = GuideUtils.getViewRect(tabLayout, DensityUtils2.dp2px(0));
        // The highlight spans the screen width minus 10dp on each side, running from 10dp below
        // the tab layout's top down to its bottom.
        RectF rectF = new RectF(DensityUtils2.dp2px(10), bound.top + DensityUtils2.dp2px(10), ScreenUtils.getScreenWidth() - DensityUtils2.dp2px(10), bound.bottom);
        showGuideBubbleAbove(tabLayout.getContext(), answerPopup, rectF, R.drawable.o2o_guide_study_content, false);
    }

    private static void runOncePerKey(String key, Runnable task) {
        // Reads the stored flag with a default of false, so a missing key counts as not yet shown.
        boolean done = PreferenceUtils.getValue("com.vallenix.android.module.kaoyan.one_to_one.pref", key, false);
        if (done) {
            return;
        }
        task.run();
        // The flag is written only after task.run returns, so an exception inside the task leaves
        // the guide eligible next time.
        PreferenceUtils.putValue("com.vallenix.android.module.kaoyan.one_to_one.pref", key, true);
    }

    private static void showGuideBubbleAbove(Context context, AnswerPopup answerPopup, RectF rect, int resId, boolean fullScreenAsButton) {
        RectF screenRect = new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        Path path = GuideUtils.createHighlightPath(screenRect, rect, DensityUtils2.dp2px(8));

        GuideLayer guideLayer = new GuideLayer();
        guideLayer.setHighlightPath(path);

        ImageView bubbleView = new ImageView(context);
        bubbleView.setImageResource(resId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Puts the bubble's bottom 10dp above the highlight. With rect.top at 800 px, 10dp as 30
        // px and a 200 px drawable, topMargin is 570.
        layoutParams.topMargin = (int) (rect.top - DensityUtils2.dp2px(10) - bubbleView.getDrawable().getIntrinsicHeight());
        bubbleView.setLayoutParams(layoutParams);
        guideLayer.addView(bubbleView);
        guideLayer.addView(createGuideButton(context, fullScreenAsButton));

        answerPopup.show(Collections.singletonList(guideLayer));
    }

    private static void showGuideForView(AnswerPopup answerPopup, View view, int imageResId, boolean fullScreenAsButton) {
        RectF rect = GuideUtils.getViewRect(view, DensityUtils2.dp2px(10));
        showGuideBubbleBelow(view.getContext(), answerPopup, rect, imageResId, fullScreenAsButton);
    }

    private static void showGuideBubbleBelow(Context context, AnswerPopup answerPopup, RectF rect, int resId, boolean fullScreenAsButton) {
        RectF screenRect = new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        Path path = GuideUtils.createHighlightPath(screenRect, rect, DensityUtils2.dp2px(20));

        GuideLayer guideLayer = new GuideLayer();
        guideLayer.setHighlightPath(path);

        ImageView bubbleView = new ImageView(context);
        bubbleView.setImageResource(resId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The bubble hangs 10dp under the highlight. With RIGHT gravity, a rightMargin of screen
        // width minus rect.right lines its right edge up with the highlight's; for example, a
        // width of 1080 and rect.right of 1000 give 80.
        layoutParams.topMargin = (int) (rect.bottom + DensityUtils2.dp2px(10));
        layoutParams.rightMargin = (int) (screenRect.right - rect.right);
        bubbleView.setLayoutParams(layoutParams);
        guideLayer.addView(bubbleView);
        guideLayer.addView(createGuideButton(context, fullScreenAsButton));

        answerPopup.show(Collections.singletonList(guideLayer));
    }

    private static ImageView createGuideButton(Context context, boolean fullScreen) {
        ImageView buttonView = new ImageView(context);
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        buttonLayoutParams.bottomMargin = DensityUtils2.dp2px(100);
        buttonView.setLayoutParams(buttonLayoutParams);
        // The rebook guide passes true and gets the ok image, while the message and study guides
        // pass false and get the next image.
        buttonView.setImageResource(fullScreen ? R.drawable.o2o_guide_ok : R.drawable.o2o_guide_next);
        return buttonView;
    }

}
