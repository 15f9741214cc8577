/*
 * Customizes the shared PK result screen for the English PK mode, fetching its report and result
 * through EnglishPkApis for the given course. createPKResultObservable sends each fetched result
 * through recordResult, which keeps it and its questId in fields so the two button handlers can
 * use them later. checkLaunchParams restyles the layout in onCreate and runs again after
 * super.showResult; showResult then fills in the waiting-for-rival state and wires the rematch
 * button. One button opens the word list for sheetId, the other opens a new match and closes this
 * screen, and both log an analytics event labelled by getResultText.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.english.pk.EnglishPkApis;
import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.module.pk.activity.result.ExerciseReport;
import com.vallenix.android.module.pk.activity.result.PKResultActivity;
import com.vallenix.android.module.pk.data.PKResult;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import unnamed.DimenUtils;
import unnamed.DurationFormat;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.PkTimeFormatUtils;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class EnglishPkResultActivity extends PKResultActivity {
    /**
     * Maps result status codes to drawables, using the same four codes that getResultText labels:
     * 2001 no result yet, 2002 victory, 2003 defeat, 2005 draw. Codes missing from the map fall
     * back to the wait icon in getResultIcon.
     */
    private static Map<Integer, Integer> resultIcons = new HashMap<Integer, Integer>() {
        {
            this.put(2002, R.drawable.quest_pk_result_icon_victory);
            this.put(2003, R.drawable.quest_pk_result_icon_defeat);
            this.put(2005, R.drawable.quest_pk_result_icon_deuce);
            this.put(2001, R.drawable.quest_pk_result_icon_wait);
        }
    };

    // 路由绑定参数
    @PathVariable
    private String course;

    /**
     * Starts as the routed request value and is overwritten by recordResult once a result arrives;
     * the rematch URL reads it.
     */
    @RequestParam
    private int questId;
    /**
     * Null until the result observable emits; until then getResultText returns "" and the
     * word-list click event logs an empty type.
     */
    private EnglishPkResult pkResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLaunchParams();
        EventTracker.logEvent(70010141L, new Object[0]);
    }

    private void checkLaunchParams() {
        // Swaps in the English PK backgrounds and hides the decorative result backgrounds and the
        // solution bar.
        new ViewBinder(this.findViewById(android.R.id.content))
                .setBackground(R.id.root_view, R.drawable.kaoyan_english_pk_result_bg)
                .setBackground(R.id.result_container, R.drawable.kaoyan_english_pk_btn_round_white)
                .setVisibility(R.id.pk_bg_result_left, View.GONE)
                .setVisibility(R.id.pk_bg_result_right, View.GONE)
                .setVisibility(R.id.pk_bg_result_bottom, View.GONE)
                .setVisibility(R.id.solution_bar, View.GONE)
                .setTextColor(R.id.pk_info, this.getResources().getColor(R.color.kaoyan_english_pk_result_info));

        // All four stat views get the same color and a 12sp text size.
        final TextView myRightCount = this.findViewById(R.id.my_right_count);
        styleStatText(myRightCount);
        final TextView myAnswerTime = this.findViewById(R.id.my_answer_time);
        styleStatText(myAnswerTime);
        final TextView rivalRightCount = this.findViewById(R.id.rival_right_count);
        styleStatText(rivalRightCount);
        final TextView rivalAnswerTime = this.findViewById(R.id.rival_answer_time);
        styleStatText(rivalAnswerTime);

        final View pkResult = this.findViewById(R.id.pk_result);
        final View pkResultAnim = this.findViewById(R.id.pk_result_anim);
        ViewUtils.setTopMargin(pkResult, 0);
        ViewUtils.setTopMargin(pkResultAnim, 0);
        // The result image and its animation view share a 269x221 dp box with no top margin, so
        // they overlap exactly.
        ViewUtils.setSize(pkResult, DimenUtils.dpToPx(269), DimenUtils.dpToPx(221));
        ViewUtils.setSize(pkResultAnim, DimenUtils.dpToPx(269), DimenUtils.dpToPx(221));

        ViewUtils.setTopMargin(this.findViewById(R.id.result_container), DimenUtils.dpToPx(165));

        final TextView pkInfo = this.findViewById(R.id.pk_info);
        pkInfo.setPadding(0, 0, 0, DimenUtils.dpToPx(9));

        // The action button is relabelled "查看单词" (view words) and opens the word list instead of
        // the solutions.
        TextView allSolution = this.findViewById(R.id.action_btn);
        allSolution.setText("查看单词");
        allSolution.setBackgroundResource(R.drawable.kanyan_english_pk_btn_yellow);
        allSolution.setTextColor(getResources().getColor(R.color.kaoyan_english_pk_result_btn));
        allSolution.setPadding(0, 0, 0, DimenUtils.dpToPx(10));
        // The button wraps its text.
        ViewUtils.setSize(allSolution, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setTopMargin(allSolution, DimenUtils.dpToPx(24));
        allSolution.setOnClickListener(v -> EnglishPkResultActivity.this.onAllSolutionClick(v));

        TextView rematchBtn = this.findViewById(R.id.start_pk_btn);
        rematchBtn.setBackgroundResource(R.drawable.kanyan_english_pk_btn_yellow);
        rematchBtn.setTextColor(getResources().getColor(R.color.kaoyan_english_pk_result_btn));
        rematchBtn.setPadding(0, 0, 0, DimenUtils.dpToPx(10));
        // The rematch button's size goes straight into its layout params rather than through
        // ViewUtils.setSize.
        rematchBtn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rematchBtn.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Builds the route from course, so course "c" opens "/c/quest/pk/words" with sheetId as the
     * only parameter. The logged type comes from the stored pkResult field, not from the result
     * passed to showResult.
     */
    private void onAllSolutionClick(View v) {
        // 查看本次 pk 的单词列表
        Router.getInstance()
                .open(EnglishPkResultActivity.this.getSelf(), new RouteRequest.Builder()
                        .setUrl(String.format("/%s/quest/pk/words", course))
                        .putParam("sheetId", Integer.valueOf(sheetId)).build());
        EventTracker.logEvent(70010142L, new Object[]{"type", getResultText(pkResult)});
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The parameter name is historical to the first caller; the method styles any stat TextView it
     * is given.
     */
    private void styleStatText(TextView myRightCount) {
        myRightCount.setTextColor(getResources().getColor(R.color.kaoyan_english_pk_result_stat));
        myRightCount.setTextSize(12f);
    }

    /**
     * Delegates straight to the course-specific API; sheetId and url are passed through unchanged.
     */
    @Override
    public Observable<ExerciseReport> getExerciseReport2(String course, int sheetId, String url) {
        // 获得题目结果
        return EnglishPkApis.create(course).getExerciseReport(sheetId, url);
    }

    /**
     * The map step stores every emitted result in this activity before the base class receives it,
     * so pkResult and questId are set by the time showResult runs.
     */
    @Override
    public Observable<PKResult> createPKResultObservable(String course, int sheetId, String url) {
        return EnglishPkApis.create(course).getHistoryDetail(sheetId, url)
                .map(pkResult -> recordResult(pkResult));
    }

    /**
     * When pkResult is null, questId keeps its routed value and the null is returned unchanged.
     */
    private PKResult recordResult(EnglishPkResult pkResult) throws Exception {
        this.pkResult = pkResult;
        if (pkResult != null) {
            this.questId = pkResult.getQuestId();
        }
        return pkResult;
    }

    /**
     * For example, status 2003 gives the defeat icon, while an unmapped status such as 2004 gives
     * the wait icon.
     */
    @Override
    public int getResultIcon(int status) {
        Integer resId = resultIcons.get(status);

        return resId != null ? resId : R.drawable.quest_pk_result_icon_wait;
    }

    @Override
    public void showResult(PKResult pkResult) {
        super.showResult(pkResult);

        // Runs the styling again after super.showResult has updated the views.
        checkLaunchParams();
        final TextView pkInfo = this.findViewById(R.id.pk_info);
        final TextView myRightCount = this.findViewById(R.id.my_right_count);
        final TextView myAnswerTime = this.findViewById(R.id.my_answer_time);
        final TextView rivalRightCount = this.findViewById(R.id.rival_right_count);
        final TextView rivalAnswerTime = this.findViewById(R.id.rival_answer_time);
        final View predictWaitTime = this.findViewById(R.id.predict_wait_time);
        final View waitResultTip = this.findViewById(R.id.wait_result_tip);
        final View rematchBtn = this.findViewById(R.id.start_pk_btn);

        // 处理布局
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rivalRightCount.getLayoutParams();
        params.rightMargin = 0;
        params.width = DimenUtils.dpToPx(140);

        params = (ViewGroup.MarginLayoutParams) rivalAnswerTime.getLayoutParams();
        params.rightMargin = 0;
        params.width = DimenUtils.dpToPx(140);

        // Only the waiting status (2001) is rewritten here. It shows the estimated wait time and
        // the player's own count and time, shows "-" for the rival, and hides the wait views.
        // Other statuses keep what super.showResult set.
        if (pkResult.getStatus() == 2001) { // 等待对手
            pkInfo.setVisibility(View.VISIBLE);
            pkInfo.setText(String.format("答的太快了，预计等待时间%s～", PkTimeFormatUtils.formatSecondsDuration(pkResult.getWaitTime())));
            myRightCount.setVisibility(View.VISIBLE);
            myRightCount.setText(String.format("答对题数：%s", pkResult.getMyCorrectCount()));
            myAnswerTime.setVisibility(View.VISIBLE);
            myAnswerTime.setText(String.format("答题时间：%s", DurationFormat.formatMinutesSeconds(pkResult.getMyUseTime())));
            rivalRightCount.setVisibility(View.VISIBLE);
            rivalRightCount.setText("答对题数：-");
            rivalAnswerTime.setVisibility(View.VISIBLE);
            rivalAnswerTime.setText("答题时间：-");
            predictWaitTime.setVisibility(View.GONE);
            waitResultTip.setVisibility(View.GONE);
        }

        // The rematch button is shown and rebound for every status, not just finished matches.
        rematchBtn.setVisibility(View.VISIBLE);
        rematchBtn.setOnClickListener(v -> onRematchClick(pkResult, v));
    }

    /**
     * Locale.US keeps %d in ASCII digits, so course "c" with questId 12 opens
     * "/c/quest/12/pk/match" with pkType 4. finish() then closes the result screen.
     */
    private void onRematchClick(PKResult pkResult, View v) {
        EventTracker.logEvent(70010143L, new Object[]{"type", getResultText(pkResult)});
        // 再来一局
        Router.getInstance()
                .open(EnglishPkResultActivity.this.getSelf(), new RouteRequest.Builder()
                        .setUrl(String.format(Locale.US, "/%s/quest/%d/pk/match", course, questId))
                        .putParam("pkType", Integer.valueOf(4))
                        .build());
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns null for every input; its only effect is the analytics event.
     */
    @Override
    public String buildResultUrl(String course, int sheetId, int questionIndex, int selectedIndex, int original) {
        EventTracker.logEvent(70010145L, new Object[0]);
        return null;
    }

    /**
     * Produces the Chinese label used as the analytics "type". A null result or an unlisted status
     * gives "".
     */
    private static String getResultText(PKResult pkResult) {
        if (pkResult == null) {
            return "";
        }
        switch (pkResult.getStatus()) {
            case 2001:
                return "暂无结果";
            case 2002:
                return "胜利";
            case 2003:
                return "失败";
            case 2005:
                return "平局";
            default:
                return "";
        }
    }
}
