/*
 * Shows the outcome of a PK match: loadResult fetches the match result and, when an exercise id is
 * given, the exercise report, then showResultByStatus picks between a pending view, a final win,
 * loss or draw view, or an empty state. While the result is pending (status 2001) the page
 * subscribes to the shared PK socket and reloads once a matching update arrives. The fetched
 * result and report sit in fields that the drawing, sharing and solution buttons read later, so
 * they must be loaded before showResult runs. Sharing opens the nested fragment, which receives
 * this activity's launch extras plus the share info.
 */
package com.vallenix.android.module.pk.activity.result;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.QuestApis;
import com.vallenix.android.module.pk.data.PKResult;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.module.pk.quest.pk.QuestResultActivity;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import io.reactivex.Observable;

import okhttp3.Response;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.CollectionUtils;
import unnamed.DurationFormat;
import unnamed.EventTracker;
import unnamed.ForwardingShareCallback;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MainScheduler;
import unnamed.PKResultRequest;
import unnamed.PhoneMaskUtils;
import unnamed.PkSocketClient;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareInfoProvider;
import unnamed.SoundPlayer;
import unnamed.StringUtils;
import unnamed.PkTimeFormatUtils;
import unnamed.WindowUtils;

public class PKResultActivity extends BaseActivity {
    /**
     * Maps statuses to result icons; any status not listed, such as 2004, falls back to the
     * waiting icon in getResultIcon.
     */
    private static Map<Integer, Integer> resultIconMap = new HashMap<Integer, Integer>() {{
        put(2002, R.drawable.pk_result_icon_victory);
        put(2003, R.drawable.pk_result_icon_defeat);
        put(2005, R.drawable.pk_result_icon_deuce);
        put(2001, R.drawable.pk_result_icon_wait);
    }};

    @PathVariable private String course;
    @RequestParam private int exerciseId;
    @RequestParam private int pkId;
    @RequestParam
    private int pkType;
    @RequestParam protected int sheetId;
    @RequestParam
    private int from;
    @RequestParam private String token;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.empty_container)
    LinearLayout emptyContainer;
    @BindView(R.id.pk_result_anim)
    SVGAImageView pkResultAnimView;
    @BindView(R.id.pk_info)
    TextView pkInfoView;
    @BindView(R.id.pk_result)
    ImageView pkResultView;
    @BindView(R.id.my_avatar)
    ImageView myAvatarView;
    @BindView(R.id.my_name)
    TextView myNameView;
    @BindView(R.id.my_score)
    MagicIntView myScoreView;
    @BindView(R.id.my_right_count)
    TextView myRightCountView;
    @BindView(R.id.my_answer_time)
    TextView myAnswerTimeView;
    @BindView(R.id.my_pk_win_sign)
    ImageView myPKWinSignView;
    @BindView(R.id.predict_wait_time)
    TextView predictWaitTimeView;
    @BindView(R.id.wait_result_tip)
    TextView waitResultTipView;
    @BindView(R.id.rival_avatar)
    ImageView rivalAvatarView;
    @BindView(R.id.rival_name)
    TextView rivalNameView;
    @BindView(R.id.rival_score)
    MagicIntView rivalScoreView;
    @BindView(R.id.rival_right_count)
    TextView rivalRightCountView;
    @BindView(R.id.rival_answer_time)
    TextView rivalAnswerTimeView;
    @BindView(R.id.rival_pk_win_sign)
    ImageView rivalPKWinSignView;
    @BindView(R.id.solution_bar)
    ConstraintLayout solutionBar;
    @BindView(R.id.solution_wrong)
    TextView solutionWrongView;
    @BindView(R.id.solution_all)
    TextView solutionAllView;
    @BindView(R.id.start_pk_btn)
    TextView startPKBtn;
    @BindView(R.id.action_btn)
    TextView actionBtn;

    /**
     * Set by fetchResult and read by every display, share and solution method, which assume it is
     * non-null once showResultByStatus runs.
     */
    private PKResult result;
    /**
     * Stays null when exerciseId is 0 or the status is 2004, which leaves the solution buttons
     * disabled.
     */
    private ExerciseReport exerciseReport;
    private PkSocketClient pkSocketManager;
    /**
     * Also works as a flag: showResultByStatus starts listening only while it is null, and it is
     * never reset after removal, so one page instance subscribes at most once.
     */
    private PkSocketClient.SocketListener pkListener;

    /**
     * Rejects a launch missing any required id with a toast and closes before any request is made;
     * otherwise starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkLaunchParams()) {
            ToastUtils.showShort(R.string.illegal_call);
            finish();
            return;
        }
        loadResult();
    }

    /**
     * exerciseId is not checked: 0 is allowed and only skips fetching the exercise report.
     */
    private boolean checkLaunchParams() {
        return pkId > 0
                && sheetId > 0
                && from > 0;
    }

    /**
     * Overridable hook; fetchResult gets the report through this method rather than calling the
     * API directly.
     */
    protected Observable<ExerciseReport> getExerciseReport2(String course, int exerciseId, String token) {
        return QuestApis.getInstance().getExerciseReport(course, exerciseId, token);
    }

    /**
     * Synchronous request; any exception propagates through the supplier in
     * createPKResultObservable and ends as onError in loadResult.
     */
    private PKResult requestPKResult(String course, int sheetId, String token) throws Exception {
        return new PKResultRequest(course, sheetId, token).syncCall(getSelf());
    }

    /**
     * Wraps the blocking request as an Observable so fetchResult can consume it with
     * blockingSingle.
     */
    protected Observable<PKResult> createPKResultObservable(String course, int sheetId, String token) {
        return ApiHelper.fromSupplier(() -> requestPKResult(course, sheetId, token));
    }

    /**
     * Shows the progress dialog, runs fetchResult through ApiHelper.fromSupplier and handles the
     * outcome on the main thread; both paths dismiss the dialog, and an error or a false result
     * ends in the empty state. It runs again on a zero wait estimate and when the socket reports
     * the match done.
     */
    private void loadResult() {
        getDialogManager().show(this, null);
        ApiHelper.fromSupplier(this::fetchResult)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        super.onNext(data);
                        getDialogManager().dismiss();
                        if (!data) {
                            showEmptyState();
                        } else {
                            showResultByStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismiss();
                        showEmptyState();
                    }
                });
    }

    /**
     * Runs the two requests one after the other, each blocking until its single value arrives, and
     * stores them in fields for the display code. Example: exerciseId 12 with status 2002 fetches
     * both; status 2004 or exerciseId 0 fetches only the result.
     */
    private Boolean fetchResult() throws Exception {
        result = createPKResultObservable(course, sheetId, token).blockingSingle();
        if (exerciseId > 0 && result.getStatus() != 2004) {
            exerciseReport = getExerciseReport2(course, exerciseId, token).blockingSingle();
        }
        return result != null;
    }

    /**
     * Registers a listener on the shared socket client singleton and connects; the listener
     * switches to the UI thread before touching views.
     */
    private void startPkListening() {
        pkSocketManager = PkSocketClient.getInstance();
        pkListener = new PkSocketClient.SocketListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClosing(int code, String reason) {

            }

            @Override
            public void onClosed(int code, String reason) {
                // Reconnects on every close, so the subscription stays alive until the listener is
                // removed in onPkInfoChanged, on rematch or in onDestroy.
                pkSocketManager.connect();
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                // A socket failure drops the pending view in favour of the empty state.
                runOnUiThread(() -> showEmpty());
            }

            @Override
            public void onMessage(int cmd, PkRspInfo info) {
                // Only command 204 is handled here, and its payload is cast to PkInfo; other
                // commands are ignored.
                if (cmd == 204) {
                    runOnUiThread(() -> handlePkInfo(info));
                }
            }

            private void handlePkInfo(PkRspInfo info) {
                onPkInfoChanged((PkInfo) info);
            }

            private void showEmpty() {
                showEmptyState();
            }
        };
        pkSocketManager.addListener(pkListener);
        pkSocketManager.connect();
    }

    /**
     * Updates for other matches are ignored; for this match, status 1008 stops listening and
     * reloads the result, while any other status switches to the empty state.
     */
    private void onPkInfoChanged(PkInfo pkInfo) {
        if (pkInfo.pkId != pkId) {
            return;
        }

        if (pkInfo.status != 1008) {
            showEmptyState();
            return;
        }

        // Removing the listener before reloading keeps further socket messages from triggering
        // more reloads.
        pkSocketManager.removeListener(pkListener);
        loadResult();
    }

    /**
     * Status 2001 shows the partial result and starts listening once; 2002 to 2005 show the final
     * result; anything else is tracked as not shown and shows the empty state.
     */
    private void showResultByStatus() {
        switch (result.getStatus()) {
            case 2001:
                trackResultView("未展示结果");
                showResult(result);
                // On the reload triggered below, pkListener is already set, so a second 2001 with
                // zero wait neither reloads again nor re-subscribes; the page then waits for the
                // socket.
                if (pkListener == null) {
                    startPkListening();
                    // 预计时长为0，需要重试
                    if (result.getWaitTime() == 0) {
                        loadResult();
                    }
                }
                break;
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                trackResultView("展示结果");
                showResult(result);
                break;
            default:
                trackResultView("未展示结果");
                showEmptyState();
                break;
        }
    }

    /**
     * Sets the header text, win signs, sound and icon from the status, then the user panels and
     * buttons; setupReportMode runs last so, when from is 21, its texts and listeners replace the
     * ones assigned above.
     */
    protected void showResult(PKResult result) {
        emptyContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        pkInfoView.setVisibility(View.VISIBLE);
        if (result.getStatus() == 2002) {
            myPKWinSignView.setVisibility(View.VISIBLE);
            rivalPKWinSignView.setVisibility(View.GONE);
            showStarAnimation();
            // pkType 0 and 2 use the ranking sentence with the position name and new rank; other
            // types use a fixed string resource.
            if (pkType != 2 && pkType != 0) {
                pkInfoView.setText(getString(R.string.pk_victory_praise));
            } else {
                pkInfoView.setText(String.format("击败对手，在%s排名中升至%d名！", getPkPositionName(), result.getMyNewRank()));
            }
            SoundPlayer.play(this, R.raw.pk_win);
        } else if (result.getStatus() == 2003 || result.getStatus() == 2004) {
            myPKWinSignView.setVisibility(View.GONE);
            rivalPKWinSignView.setVisibility(View.VISIBLE);
            if (pkType != 2 && pkType != 0) {
                pkInfoView.setText(getString(result.getStatus() == 2003 ? R.string.pk_defeat_encourage : R.string.pk_give_up_tip));
            } else {
                pkInfoView.setText(String.format("惜败，在%s排名中降至%d名！", getPkPositionName(), result.getMyNewRank()));
            }
            SoundPlayer.play(this, R.raw.pk_fail);
        } else if (result.getStatus() == 2005) {
            showStarAnimation();
            if (pkType != 2 && pkType != 0) {
                pkInfoView.setText(getString(R.string.pk_result_deuce));
            } else {
                pkInfoView.setText(String.format("激战之后，在%s排名中保持在%d名！", getPkPositionName(), result.getMyNewRank()));
            }
            SoundPlayer.play(this, R.raw.pk_deuce);
        } else if (result.getStatus() == 2001) {
            // INVISIBLE rather than GONE keeps the text's space so the layout does not shift while
            // pending.
            pkInfoView.setVisibility(View.INVISIBLE);
        }

        pkResultView.setImageResource(getResultIcon(result.getStatus()));
        showUserInfo();

        // While pending, sharing and the solution bar are hidden and the action button opens all
        // solutions directly.
        if (result.getStatus() == 2001) {
            titleBar.getRightImgageView().setVisibility(View.GONE);
            actionBtn.setText("先看一下题目解析");
            actionBtn.setOnClickListener(v -> {
                trackResultClick("全部解析");
                openSolution(exerciseId, 0, false, from, token);
            });
            solutionBar.setVisibility(View.GONE);
        } else {
            // The title bar share icon and the action button both lead to share().
            titleBar.getRightImgageView().setVisibility(View.VISIBLE);
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    share();
                }
            });
            actionBtn.setText("记录到圈子");
            actionBtn.setOnClickListener(v -> {
                EventTracker.logEvent(10010815L);
                share();
            });

            solutionBar.setVisibility(View.VISIBLE);
            setupSolutionButtons();
        }
        // The rematch route maps pkType 0 to 2; the page detaches its socket listener and closes
        // before the match page takes over.
        startPKBtn.setOnClickListener(view -> {
            trackResultClick("再来一局");
            Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                    .setUrl(String.format("/%s/pk/match", course))
                    .putParam("pkType", pkType == 0 ? 2 : pkType).build());
            PkSocketClient.getInstance().removeListener(pkListener);
            finish();
        });

        setupReportMode();
    }

    /**
     * Example: 2003 gives the defeat icon, while 1 or 2004 gives the waiting icon.
     */
    protected int getResultIcon(int status) {
        Integer icon = resultIconMap.get(status);
        return icon != null ? icon : R.drawable.pk_result_icon_wait;
    }

    /**
     * from 21 is also the value every link built by buildResultUrl carries, so opening a shared
     * result lands in this mode. INVISIBLE keeps the share icon and bar space.
     */
    private void setupReportMode() {
        // 从报告进入：隐藏分享和解析栏，按钮改为错题解析和全部解析
        if (from != 21) {
            return;
        }
        titleBar.getRightImgageView().setVisibility(View.INVISIBLE);
        solutionBar.setVisibility(View.INVISIBLE);

        actionBtn.setText(R.string.pk_report_btn_solution_wrong);
        // Delegates via callOnClick, so it runs whatever listeners setupSolutionButtons put on the
        // solution views; without a report or without wrong questions it falls through to all
        // solutions.
        actionBtn.setOnClickListener(view -> {
            if (exerciseReport != null && exerciseReport.hasWrongQuestion()) {
                solutionWrongView.callOnClick();
            } else {
                solutionAllView.callOnClick();
            }
            EventTracker.logEvent(10010817L, "type", "错题解析");
        });

        startPKBtn.setText(R.string.pk_report_btn_solution_all);
        startPKBtn.setOnClickListener(view -> {
            solutionAllView.callOnClick();
            EventTracker.logEvent(10010817L, "type", "全部解析");
        });
    }

    /**
     * Builds the share info and opens the share fragment as a dialog; result must be set because
     * the image comes from its share URL.
     */
    private void share() {
        trackResultClick("分享");
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setJumpText("查看PK战绩");
        // Compares exact class names, so origin 405 applies only when the running instance is
        // QuestResultActivity itself.
        if (TextUtils.equals(getClass().getName(), QuestResultActivity.class.getName())) {
            shareInfo.setFrom(405);
        } else {
            shareInfo.setFrom(402);
        }
        shareInfo.setNativeUrl(buildResultUrl(course, pkId, pkType, exerciseId, sheetId));
        shareInfo.setImageUrl(result.getShareUrl());

        // Copies the launch extras into the dialog arguments so PKResultShareFragment can inject
        // course, exerciseId, sheetId and pkType from them.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);
        lifecycleDelegate.showDialog(PKResultShareFragment.class, bundle);
    }

    /**
     * Example: course "law", pkId 7, pkType 1, exerciseId 30, sheetId 5 gives
     * /law/pk/result?pkId=7&pkType=1&exerciseId=30&sheetId=5&from=21.
     */
    protected String buildResultUrl(String course, int pkId, int pkType, int exerciseId, int sheetId) {
        return new StringBuilder(String.format("/%s/pk/result", course))
                .append("?pkId=").append(pkId)
                .append("&pkType=").append(pkType)
                .append("&exerciseId=").append(exerciseId)
                .append("&sheetId=").append(sheetId)
                .append("&from=").append(21)
                .toString();
    }

    /**
     * Parses the star asset with a callback and starts it on the animation view when done; on a
     * parse error nothing is shown.
     */
    private void showStarAnimation() {
        SVGAParser loader = new SVGAParser(this);
        loader.parse("pk_result_star.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                pkResultAnimView.setImageDrawable(drawable);
                pkResultAnimView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Skips all binding when the activity is finishing or destroyed, since a result can arrive
     * after that; images load with the application context.
     */
    private void showUserInfo() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        ImageLoader.with(getApplicationContext())
                .load(result.getMyHeadUrl())
                .apply(new ImageOptions().circleCrop()
                        .placeholder(R.drawable.user_avatar_default))
                .into(myAvatarView);
        myNameView.setText(result.getMyNick());
        myScoreView.setScore(result.getMyScore(), true);

        ImageLoader.with(getApplicationContext())
                .load(result.getRivalHeadUrl())
                .apply(new ImageOptions().circleCrop()
                        .placeholder(R.drawable.user_avatar_default))
                .into(rivalAvatarView);
        // An empty rival nickname is replaced by a randomly masked phone number, so the shown name
        // can differ between loads.
        rivalNameView.setText(TextUtils.isEmpty(result.getRivalNick())
                ? PhoneMaskUtils.randomMaskedPhone()
                : result.getRivalNick());

        // While pending the rival score shows dashes, both count and time rows are hidden, and the
        // wait estimate is shown.
        if (result.getStatus() == 2001) {
            myRightCountView.setVisibility(View.GONE);
            myAnswerTimeView.setVisibility(View.GONE);

            rivalScoreView.setText("— —");
            rivalRightCountView.setVisibility(View.GONE);
            rivalAnswerTimeView.setVisibility(View.GONE);

            predictWaitTimeView.setVisibility(View.VISIBLE);
            // The estimate is formatted once and the same text feeds both the tracker and the
            // label.
            String waitTime = PkTimeFormatUtils.formatSecondsDuration(result.getWaitTime());
            trackWaitTime(waitTime);
            predictWaitTimeView.setText(String.format("预计等待时间%s", waitTime));
            waitResultTipView.setVisibility(View.VISIBLE);
        } else {
            myRightCountView.setVisibility(View.VISIBLE);
            myRightCountView.setText(String.format("答对题数：%s", result.getMyCorrectCount()));
            myAnswerTimeView.setVisibility(View.VISIBLE);
            myAnswerTimeView.setText(String.format("答题时间：%s", DurationFormat.formatMinutesSeconds(result.getMyUseTime())));

            rivalScoreView.setScore(result.getRivalScore(), true);
            rivalRightCountView.setVisibility(View.VISIBLE);
            rivalRightCountView.setText(String.format("答对题数：%s", result.getRivalCorrectCount()));
            rivalAnswerTimeView.setVisibility(View.VISIBLE);
            rivalAnswerTimeView.setText(String.format("答题时间：%s", DurationFormat.formatMinutesSeconds(result.getRivalUseTime())));

            predictWaitTimeView.setVisibility(View.GONE);
            waitResultTipView.setVisibility(View.GONE);
        }

        // pkType 0 hides both scores whatever the status, after the values above were set.
        myScoreView.setVisibility(pkType == 0
                ? View.GONE
                : View.VISIBLE);
        rivalScoreView.setVisibility(pkType == 0
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Returns the empty string without position metas, the only name for a single level, and
     * otherwise the last level's name unless it is all digits, in which case the one before it.
     * Example: names Region, Office, 12 give Office; Region, Office give Office.
     */
    private String getPkPositionName() {
        String pkName = "";
        if (result.getPkPosition() == null
                || CollectionUtils.isEmpty(result.getPkPosition().getMetas())) {
            return pkName;
        }

        int metasCount = result.getPkPosition().getMetas().size();
        // 只有一级
        if (metasCount == 1) {
            return result.getPkPosition().getMetas().get(0).getPositionName();
        }

        // 最后一级为纯数字时，取上一级名称
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(result.getPkPosition().getMetas().get(metasCount - 1).getPositionName()).matches()) {
            return result.getPkPosition().getMetas().get(metasCount - 2).getPositionName();
        }

        return result.getPkPosition().getMetas().get(metasCount - 1).getPositionName();
    }

    /**
     * Opens the solution route for the exercise; every caller here passes index 0, and onlyError
     * chooses wrong questions only or all questions.
     */
    protected void openSolution(int exerciseId, int index, boolean onlyError, int from, String token) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s/solution", course, exerciseId))
                .putParam("onlyError", onlyError)
                .putParam("index", index)
                .putParam("token", token)
                .putParam("from", from)
                .build();
        Router.getInstance().open(this, request);
    }

    /**
     * Without a report both buttons are disabled and greyed and get no listeners; with one, the
     * wrong-question button is enabled only when hasWrongQuestion finds an answer marked wrong or
     * none.
     */
    private void setupSolutionButtons() {
        if (exerciseReport == null) {
            solutionWrongView.setEnabled(false);
            solutionWrongView.setTextColor(getResources().getColor(R.color.text_white_dark));

            solutionAllView.setEnabled(false);
            solutionAllView.setTextColor(getResources().getColor(R.color.text_white_dark));
            return;
        }

        solutionWrongView.setEnabled(exerciseReport.hasWrongQuestion());
        solutionWrongView.setOnClickListener(view -> {
            trackResultClick("错题解析");
            openSolution(exerciseId, 0, true, from, token);
        });

        solutionAllView.setOnClickListener(v -> {
            trackResultClick("全部解析");
            openSolution(exerciseId, 0, false, from, token);
        });
    }

    /**
     * Shared by load errors, socket failures, unknown statuses and non-final socket updates.
     */
    private void showEmptyState() {
        scrollView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only pkType 1 and 2 produce events here and in the two trackers below; pkType 0 and other
     * types log nothing.
     */
    private void trackResultView(String param) {
        if (pkType == 1) {
            trackEvent("10010807", "随机pk结果页展示", param);
        } else if (pkType == 2) {
            trackEvent("10010808", "职位pk结果页展示", param);
        }
    }

    private void trackResultClick(String param) {
        if (pkType == 1) {
            trackEvent("10010809", "随机pk结果页点击", param);
        } else if (pkType == 2) {
            trackEvent("10010810", "职位pk结果页点击", param);
        }
    }

    private void trackWaitTime(String param) {
        if (pkType == 1) {
            trackEvent("10010813", "随机pk提交后预计等待时间", param);
        } else if (pkType == 2) {
            trackEvent("10010814", "职位pk提交后预计等待时间", param);
        }
    }

    /**
     * An empty value logs the bare event; otherwise the value goes in as the single parameter
     * under the given key.
     */
    private void trackEvent(String eventId, String key, String value) {
        if (StringUtils.isEmpty(value)) {
            EventTracker.getInstance().onEvent(this, eventId);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(key, value);
            EventTracker.getInstance().onEventWithParams(this, eventId, params);
        }
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarTranslucent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pk_activity_result;
    }

    /**
     * Detaches the listener so the shared socket client stops calling into this destroyed page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PkSocketClient.getInstance().removeListener(pkListener);
    }

    /**
     * Reads its arguments, which carry the launch extras copied in share(), into its own fields so
     * its logging and token request know the match.
     */
    public static class PKResultShareFragment extends ShareFragment {
        @PathVariable
        private String course;
        @RequestParam
        private int exerciseId;
        @RequestParam
        private int sheetId;
        @RequestParam
        private int pkType;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Router.getInstance().injectBundle(getArguments(), this);
        }

        /**
         * Wraps the default callback: after forwarding each status, logs the channel name under
         * the random-PK event when pkType is 1 and under the position-PK event otherwise, pkType 0
         * included; an extra event is logged when the host is QuestResultActivity.
         */
        @Override
        public ShareChannel.ShareCallback createCallback(int channel) {
            return new ForwardingShareCallback(super.createCallback(channel)) {
                @Override
                public void onStatus(int status, String msg) {
                    super.onStatus(status, msg);
                    Map<String, String> params = new HashMap<>();
                    if (pkType == 1) {
                        params.put("随机pk分享渠道", ShareChannels.channelNames.get(channel));
                        EventTracker.getInstance().onEventWithParams(getActivity(), "10010811", params);
                    } else {
                        params.put("职位pk分享渠道", ShareChannels.channelNames.get(channel));
                        EventTracker.getInstance().onEventWithParams(getActivity(), "10010812", params);
                    }
                    if (getActivity() != null && TextUtils.equals(getActivity().getClass().getName(),
                            QuestResultActivity.class.getName())) {
                        EventTracker.logEvent(10013222L, "qudao", ShareChannels.channelNames.get(channel));
                    }
                }
            };
        }

        @Override
        public ShareChannel.ShareInfoSource getRequest(int channel) {
            ShareInfo info = (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
            info.setImageUrl(ShareUtils.withShowQrFlag(info.getImageUrl(), channel != 5));
            if (channel == 5
                    && !TextUtils.isEmpty(info.getNativeUrl())) {
                return new ShareInfoProvider() {
                    @Override
                    public ShareInfo buildShareInfo() throws Exception {
                        ShareUtils.RequestBody body = new ShareUtils.RequestBody(3)
                                .add("exerciseId", exerciseId)
                                .add("sheetId", sheetId);
                        ShareUtils.attachShareToken(course, info, body);
                        info.setImageUrl(ShareUtils.withShowQrFlag(info.getImageUrl(), false));
                        return info;
                    }
                };
            }
            return super.getRequest(channel);
        }
    }
}
