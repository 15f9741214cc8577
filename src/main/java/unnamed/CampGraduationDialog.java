/*
 * Shows a graduation report as a cancelable dialog holding a swipeable pager of four cards, all
 * built from one CampGraduation. The cards are, in order, encouragement messages, good stages,
 * weak stages, and an award and score summary. onCreate inflates the layout and registers a
 * page-change listener that keeps the dot indicator in step with the pager. It then installs
 * CampReportPagerAdapter, whose constructor builds all four pages at once by calling the
 * build*Card methods on the shared graduation data. The share button on the last card runs the
 * dismiss callback and then closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampGraduation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CampGraduationDialog extends BaseDialog {

    /**
     * Report data read by every card builder. buildMessageCard may write a message list back into
     * it.
     */
    private final CampGraduation graduation;
    /**
     * May be null. It runs only from the share button, before dismiss. Cancelling with back or an
     * outside touch does not run it.
     */
    private final Runnable dismissCallback;

    public CampGraduationDialog(
            Context context,
            DialogManager dialogManager,
            BaseDialog.DialogListener dialogListener,
            CampGraduation graduation,
            Runnable dismissCallback) {
        super(context, dialogManager, dialogListener);
        this.graduation = graduation;
        this.dismissCallback = dismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kycamp_report_dialog, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ViewPager viewPager = view.findViewById(R.id.report_view_paper);
        final ViewGroup dots = view.findViewById(R.id.dots);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(dots, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first dot directly so the indicator matches page 0 as soon as the dialog
        // appears, before any page change is reported.
        updateDots(dots, 0);
        viewPager.setAdapter(new CampReportPagerAdapter(graduation));
    }

    /**
     * Treats the container's children as one dot per page, in page order. Dot i is fully opaque
     * when it equals index and 0.3 alpha otherwise. For example, index 2 with four dots gives 0.3,
     * 0.3, 1, 0.3.
     */
    private void updateDots(ViewGroup dotsContainer, int index) {
        for (int i = 0; i < dotsContainer.getChildCount(); i++) {
            View view = dotsContainer.getChildAt(i);
            view.setAlpha(index == i ? 1.f : 0.3f);
        }
    }

    private View buildMessageCard(Context context, CampGraduation graduation) {
        View page = LayoutInflater.from(context).inflate(R.layout.kycamp_report_card1, null);
        new ViewBinder(page).setText(R.id.card_title, graduation.getTitle());
        // If only the single-message field is set, it is wrapped into a one-element list and
        // stored back on the graduation. A null single message becomes a list holding null, which
        // the empty check below turns into "".
        if (graduation.getEncourageMsgHtmls() == null) {
            //兼容单条评语
            graduation.setEncourageMsgHtmls(new ArrayList<String>());
            graduation.getEncourageMsgHtmls().add(graduation.getEncourageMsgHtml());
        }
        // Cleared first so the card holds only the views added from the list below.
        LinearLayout messageContainer = page.findViewById(R.id.card_content);
        messageContainer.removeAllViews();
        for (String msg : graduation.getEncourageMsgHtmls()) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(15f);
            textView.setTextColor(getContext().getResources().getColor(R.color.fb_black));
            textView.setLineSpacing(DensityUtils2.dpToPxFloat(7f), 1f);
            // Null or empty messages are passed to Html.fromHtml as "".
            if (TextUtils.isEmpty(msg)) msg = "";
            textView.setText(Html.fromHtml(msg));
            // Only messages after the first get the 7dp top padding, so the gap falls between
            // entries and not above the first one.
            if (messageContainer.getChildCount() > 0) {
                textView.setPadding(0, DensityUtils2.dpToPx(7f), 0, 0);
            }
            messageContainer.addView(textView);
        }
        return page;
    }

    /**
     * Each good stage becomes a line that starts with a newline and a yellow point image, so the
     * content begins with a line break. A null or empty list leaves the content blank, but the
     * title is still set.
     */
    private View buildGoodStagesCard(Context context, CampGraduation graduation) {
        View page = LayoutInflater.from(context).inflate(R.layout.kycamp_report_card2, null);
        SpanUtils spanUtils = new SpanUtils();
        if (CollectionUtils2.isNotEmpty(graduation.getGoodStages())) {
            Drawable point = context.getResources().getDrawable(R.drawable.kycamp_report_card_point_yellow);
            for (String good : graduation.getGoodStages()) {
                spanUtils.append("\n").appendImage(point, 3).append(good);
            }
        }
        new ViewBinder(page)
                .setText(R.id.card_title, graduation.getTitle())
                .setText(R.id.card_content, spanUtils.create());
        return page;
    }

    /**
     * Works like buildGoodStagesCard, but uses the weak-stage list and an orange point image.
     */
    private View buildNotGoodStagesCard(Context context, CampGraduation graduation) {
        View page = LayoutInflater.from(context).inflate(R.layout.kycamp_report_card3, null);
        SpanUtils spanUtils = new SpanUtils();
        if (CollectionUtils2.isNotEmpty(graduation.getNotGoodStages())) {
            Drawable point = context.getResources().getDrawable(R.drawable.kycamp_report_card_point_orange);
            for (String notGood : graduation.getNotGoodStages()) {
                spanUtils.append("\n").appendImage(point, 3).append(notGood);
            }
        }
        new ViewBinder(page)
                .setText(R.id.card_title, graduation.getTitle())
                .setText(R.id.card_content, spanUtils.create());
        return page;
    }

    /**
     * The award is formatted by formatAward in hundredths, and the award block is shown only when
     * it is above zero. A positive scoreDiff selects the upward background and shows the delta.
     * Zero or negative selects the downward background and hides the delta, although its text is
     * still set. getUserVO must be non-null for the greeting line.
     */
    private View buildAwardCard(Context context, CampGraduation graduation) {
        View page = LayoutInflater.from(context).inflate(R.layout.kycamp_report_card4, null);
        SpanUtils spanTitle = new SpanUtils();
        // Each setFontProportion or setForegroundColor call styles the segment appended just
        // before it. Only the amount is enlarged most and recoloured.
        spanTitle.append("恭喜你！\n")
                .append("获得 ").setFontProportion(1.25f)
                .append(formatAward(graduation.getAward())).setFontProportion(1.5f).setForegroundColor(0xFFFE6511)
                .append(" 元通关奖励").setFontProportion(1.25f);
        SpanUtils spanAward = new SpanUtils();
        spanAward.append("获得奖励￥ ").append(formatAward(graduation.getAward())).setFontProportion(1.2727273f);
        new ViewBinder(page)
                .setText(R.id.card_name, String.format("Hi～%s", graduation.getUserVO().getNickName()))
                .setVisibility(R.id.award_layout, graduation.getAward() > 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.report_reward, spanAward.create())
                .setText(R.id.report_reward_title, spanTitle.create())
                .setBackgroundRes(R.id.forecast_layout, graduation.getScoreDiff() > 0 ? R.drawable.kycamp_report_forecast_bg : R.drawable.kycamp_report_forecast_bg_down)
                .setVisibility(R.id.forecast_delta, graduation.getScoreDiff() > 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.forecast_delta, String.format("+%.1f分", graduation.getScoreDiff()))
                .setText(R.id.cur_forecast_score, String.format("%.1f", graduation.getCurrentScore()))
                .setText(R.id.begin_forecast_score, String.format("入营预测分 %.1f", graduation.getOriginScore()))
                .setText(R.id.day_count_text, String.valueOf(graduation.getFinishDayCnt()))
                .setText(R.id.exercise_count_text, String.valueOf(graduation.getFinishStageCnt()))
                .setText(R.id.question_count_text, String.valueOf(graduation.getFinishQuestionCnt()))
                .setClickListener(R.id.share_btn, this::onShareClick);
        return page;
    }

    /**
     * Runs the callback before dismiss, then reports the click to the analytics helper.
     */
    private void onShareClick(View v) {
        if (null != dismissCallback) {
            dismissCallback.run();
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Holds the four pre-built pages for the dialog's lifetime, so a page is never rebuilt. Pages
     * are created in the constructor because the builders need the dialog's context and graduation
     * data.
     */
    class CampReportPagerAdapter extends BasePagerAdapter {

        List<View> pageViews = new ArrayList<>();

        CampReportPagerAdapter(CampGraduation data) {
            pageViews.clear();
            pageViews.add(buildMessageCard(getContext(), data));
            pageViews.add(buildGoodStagesCard(getContext(), data));
            pageViews.add(buildNotGoodStagesCard(getContext(), data));
            pageViews.add(buildAwardCard(getContext(), data));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Re-adds the same view instance each time. The view also serves as the page key,
            // which isViewFromObject compares by identity.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The award is in hundredths, and trailing zeros are dropped from the result. For example, 500
     * gives "5", 550 gives "5.5" and 555 gives "5.55". Decimals are formatted in the default
     * locale.
     */
    private static String formatAward(int award) {
        if (award % 100 == 0) {
            return String.valueOf(award / 100);
        } else if (award % 10 == 0) {
            return String.format("%.1f", award / 100f);
        } else {
            return String.format("%.2f", award / 100f);
        }
    }
}
