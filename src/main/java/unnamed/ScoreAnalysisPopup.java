/*
 * Shows a full-screen popup over the owning activity with a pager of score analyses, opening at
 * the analysis whose id matches analysisId and reporting every selected analysis to an optional
 * listener. A tap anywhere on the popup slides the content container down out of view and
 * dismisses the window after 300 ms, matching the slide duration so the animation finishes first.
 * The page indicator appears only when there is more than one page. Nothing is shown, and no
 * animation runs, when no activity can be found for the context.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.analysis.view_score.ViewScoreAnalysisViewPager;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ScoreAnalysisPopup {

    public static void show(Context parentContext,
                            final List<ScoreAnalysis> analyses,
                            final String analysisId,
                            Teacher teacher,
                            final AnalysisPageListener listener) {
        PopupWindow pw = new PopupWindow();
        View popupView = LayoutInflater.from(parentContext).inflate(R.layout.essay_view_score_analysis_acitvity, null);
        final ViewGroup contentContainer = popupView.findViewById(R.id.content_container);
        ViewScoreAnalysisViewPager viewPager = popupView.findViewById(R.id.view_pager);
        ViewPagerIndicator indicator = popupView.findViewById(R.id.view_pager_indicator);

        // The click listener is on the popup's root view, so a tap anywhere on it closes the
        // popup.
        popupView.setOnClickListener(v -> onPopupClick(contentContainer, pw, v));
        final ScoreAnalysisAdapter adapter = new ScoreAnalysisAdapter(teacher, analyses);
        viewPager.setAdapter(adapter);
        // Ids are matched by their string form; with no match, or a null analysisId, the pager
        // stays on its first page and the listener gets no initial call.
        for (int i = 0; i < analyses.size(); i++) {
            if (String.valueOf(analyses.get(i).getId()).equals(analysisId)) {
                viewPager.setCurrentItem(i);
                if (listener != null) {
                    listener.onAnalysisPageSelected(analyses.get(i));
                }
                break;
            }
        }

        // Added only after the initial page is set, so that first selection is reported by the
        // loop above and every later page change is reported here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onAnalysisPageSelected(analyses.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An adapter with zero or one page hides the indicator instead of binding it.
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setIndicatorPainter(new ColorIndicatorPainter(76, 214, 215, 224));
            indicator.bindViewPager(viewPager);
            indicator.setVisibility(View.VISIBLE);
        }

        pw.setContentView(popupView);
        // Sized to the whole screen, non-focusable, and unclipped so the window may extend past
        // the screen area.
        pw.setWidth(ScreenUtils.getScreenWidth());
        pw.setHeight(ScreenUtils.getScreenHeight());
        pw.setFocusable(false);
        pw.setClippingEnabled(false);
        // The owner's decor view anchors the popup at the top-left corner (offset 0,0).
        final FbActivity owner = (FbActivity) ContextUtils2.getActivity(parentContext);
        if (owner != null) {
            pw.showAtLocation(owner.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            slideIn(contentContainer);
        }
    }

    /**
     * Dismissal is delayed by the 300 ms slide-out so the window stays until the animation ends.
     */
    private static void onPopupClick(ViewGroup contentContainer, final PopupWindow pw, View popupView) {
        slideOut(contentContainer);
        popupView.postDelayed(pw::dismiss, 300);
        SensorsDataAutoTrackHelper.trackViewOnClick(popupView);
    }

    /**
     * Moves the view from one full own height below its place up to its resting position over 300
     * ms; fill-after keeps the final position.
     */
    private static void slideIn(View view) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,1f,
                Animation.RELATIVE_TO_SELF,0f);
        animation.setInterpolator(new EaseInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }

    /**
     * Reverse of slideIn: moves the view down by its own height and, with fill-after, leaves it
     * there until the popup is dismissed.
     */
    private static void slideOut(View view) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,1f);
        animation.setInterpolator(new EaseInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }
}
