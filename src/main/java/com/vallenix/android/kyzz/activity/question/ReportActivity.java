/*
 * Shows the report for one submitted exercise. It reads question types, the exercise and its
 * report from local storage and prefers a saved-state copy of the exercise and report. It then
 * runs a loader that fetches all three again. When loading finishes it may show a scratch lottery
 * card dialog, and it adds one report fragment, picked by sheet type and app config, unless one is
 * already attached. The fragment pulls data and sends clicks through reportDelegate, which opens
 * solution screens and serves answer-card items built lazily from an ExerciseWrapper. Sharing from
 * the lottery dialog goes through a lazily built ShareAgent.
 */
package com.vallenix.android.kyzz.activity.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.api.GetShareInfoApi;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.ShareInfo;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.AnswerReport;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.datasource.BitmapCache;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.fragment.ExerciseReportPaperFragment;
import com.vallenix.android.kyzz.fragment.ExerciseReportQuickFragment;
import com.vallenix.android.kyzz.fragment.GZExerciseReportFragment;
import com.vallenix.android.kyzz.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.kyzz.fragment.base.BaseReportFragment;
import com.vallenix.android.kyzz.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.kyzz.logic.ExerciseWrapper;
import com.vallenix.android.kyzz.lotterycard.LotteryCard;
import com.vallenix.android.kyzz.lotterycard.LotteryCardDialog;
import com.vallenix.android.kyzz.lotterycard.LotteryGiveupApi;
import com.vallenix.android.kyzz.ui.question.AnswerItem;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.ExerciseUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.ShareAgent;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

public class ReportActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {

    public static final int LOTTERY_CARD_IMAGE_COMPRESS_RATIO_DEFAULT = 5;
    /**
     * Passed as the second argument of BitmapCache.getBitmapFromRemoteUrl when loading the lottery
     * card image.
     */
    public static final boolean LOTTERY_CARD_IMAGE_STRICT_DEFAULT = true;
    public static final int MAX_LOTTERY_CARD_IMAGE_WIDTH_DEFAULT = 1024;
    public static final int MAX_LOTTERY_CARD_IMAGE_HEIGHT_DEFAULT = 1024;

    private boolean isPaper;
    private int exerciseId;
    private int[] questionTypes;
    private ExerciseReport report;
    private Exercise exercise;
    /**
     * Intent extra "from", -1 when absent, passed unchanged to every solution screen.
     */
    private int from;
    private ExerciseWrapper exerciseWrapper;
    /**
     * Answer-card items indexed by display position, built on the first getAnswerData call.
     */
    private AnswerItem.AnswerItemSolutionData[] answerItemDatas;
    private ShareAgent shareAgent;
    private LotteryCardDialog lotteryCardDialog;
    /**
     * Copied from the report's lottery card. Types 1 and 2 trigger a give-up call when the image
     * fails to load, and any nonzero type triggers one when the dialog closes unscratched. The
     * share agent also reads it.
     */
    private int lotteryCardType;
    private int lotteryCardAwardId;
    private String imageId;

    /**
     * Every share target is forwarded to the one cached agent from getShareAgent.
     */
    private ShareDialogFragment.ShareDialogDelegate shareDialogDelegate
            = new ShareDialogFragment.ShareDialogDelegate() {
        @Override
        public void onWeChatSessionClick() {
            getShareAgent().shareWithWeChatSession(getActivity());
        }

        @Override
        public void onWeChatTimelineClick() {
            getShareAgent().shareWithWeChatTimeline(getActivity());
        }

        @Override
        public void onWeiboShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithWeibo(getActivity(), targetPkg, targetActivity);
        }

        @Override
        public void onOtherShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithOther(getActivity(), targetPkg, targetActivity);
        }
    };

    private BaseExerciseReportFragment.ExerciseReportFragmentDelegate reportDelegate
            = new BaseExerciseReportFragment.ExerciseReportFragmentDelegate() {
        @Override
        public void onQuestionClick(int arrayIndex) {
            // 统计
            getStatistics().logExerciseReportButtonClick(isPaper, "答题卡题号");

            // A tapped question opens solutions at its display index with type 0, the same type as
            // the all-solutions button; the wrong-answers button uses type 1 from index 0.
            ActivityUtils.toSolution(ReportActivity.this, getCourseId(), exerciseId,
                    // 小题索引
                    arrayIndex,
                    // 求解类型
                    0,
                    // 来源
                    from);
        }

        @Override
        public void onButtonWrongSolutionClick() {
            // 统计
            getStatistics().logExerciseReportButtonClick(isPaper, "错题解析");

            ActivityUtils.toSolution(ReportActivity.this, getCourseId(), exerciseId,
                    // 小题索引
                    0,
                    // 求解类型
                    1,
                    // 来源
                    from);
        }

        @Override
        public void onButtonAllSolutionClick() {
            // 统计
            getStatistics().logExerciseReportButtonClick(isPaper, "全部解析");

            ActivityUtils.toSolution(ReportActivity.this, getCourseId(), exerciseId,
                    // 小题索引
                    0,
                    // 求解类型
                    0,
                    // 来源
                    from);
        }

        @Override
        public void onKeypointExtendClick() {
            ActivityUtils.toExerciseKeypointExtensionList(
                    getActivity(), getCourseId(), exerciseId
            );
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public ExerciseReport getReport() {
            return report;
        }

        @Override
        public ExerciseWrapper getExerciseWrapper() {
            // Returns null while no exercise is loaded.
            return ReportActivity.this.getExerciseWrapper();
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int arrayIndex) {
            return getAnswerData(arrayIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(this, "enter report");
        // exerciseId defaults to 0. prepareData runs before initLoader because the loader's
        // getData reports data as present only once questionTypes, exercise and report are all
        // set.
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
        from = getIntent().getIntExtra("from", -1);

        prepareData(savedInstanceState);

        initLoader(savedInstanceState);
    }

    private void prepareData(Bundle savedInstanceState) {
        // 从local读取基础数据
        questionTypes = getQuestionLogic().getExerciseQuestionTypeFromLocal(getCourseId(), exerciseId);
        exercise = getQuestionLogic().getSubmittedExerciseFromLocal(getCourseId(), exerciseId);
        report = getQuestionLogic().getExerciseReportFromLocal(getCourseId(), exerciseId);

        // 如果有savedInstanceState, 优先使用, 后台被杀后的恢复
        if (savedInstanceState != null && savedInstanceState.containsKey("exercise")) {
            try {
                exercise = JsonMapper.parseJsonObject(savedInstanceState.getString("exercise"), Exercise.class);
                report = JsonMapper.parseJsonObject(savedInstanceState.getString("exerciseReport"), ExerciseReport.class);
            } catch (Exception e) {
                L.e(this, e);
                finish();
            }
        }
    }

    private boolean isAllDataPrepared() {
        return questionTypes != null && exercise != null && report != null;
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);

        // The delegate is an object held by this activity, so a fragment restored from saved state
        // gets it attached again here.
        if (fragment instanceof BaseExerciseReportFragment) {
            reportDelegate.delegate((BaseExerciseReportFragment) fragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match those read in prepareData; nothing is saved unless both exercise and report
        // exist.
        if (exercise != null && report != null) {
            outState.putString("exercise", exercise.writeJson());
            outState.putString("exerciseReport", report.writeJson());
        }
    }

    private void initLoader(Bundle bundle) {
        // Loader id 6. innerLoadData sets questionTypes and exercise as side effects and returns
        // the report, which saveData stores.
        getSupportLoaderManager().initLoader(6, bundle,
                new FbLoaderCallback<ExerciseReport>() {
                    @Override
                    protected ExerciseReport innerLoadData() throws Exception {
                        questionTypes = getQuestionLogic().getExerciseQuestionType(getCourseId(), exerciseId);
                        exercise = getQuestionLogic().getSubmittedExercise(getCourseId(), exerciseId);
                        return getQuestionLogic().getExerciseReport(getCourseId(), exerciseId);
                    }

                    @Override
                    protected FbContextDelegate getContextDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    protected Class<? extends FbDialogFragment> getDialogClass() {
                        return BaseReportFragment.LoadingReportDialog.class;
                    }

                    @Override
                    protected void saveData(ExerciseReport data) {
                        report = data;
                    }

                    @Override
                    protected ExerciseReport getData() {
                        // Null unless questionTypes, exercise and report are all set.
                        return isAllDataPrepared() ? report : null;
                    }

                    @Override
                    protected void onLoaded() {
                        // 处理抽奖卡逻辑
                        dealLotteryCardDialog();

                        // dealLotteryCardDialog runs before this lookup on every onLoaded, so
                        // lottery handling happens even when a report fragment already exists.
                        BaseExerciseReportFragment reportFragment = (BaseExerciseReportFragment) getSupportFragmentManager()
                                .findFragmentByTag(BaseExerciseReportFragment.class.getSimpleName());
                        // An existing fragment under this tag is kept as is; isPaper is set only
                        // on this branch.
                        if (reportFragment == null) {
                            BaseExerciseReportFragment reportFragment1 = null;

                            int type = exercise.getSheet().getType();
                            if (ExerciseUtils.isPaperType(type)) {
                                isPaper = true;
                                reportFragment1 = new ExerciseReportPaperFragment();
                            } else {
                                isPaper = false;
                                // Non-paper sheets use GZExerciseReportFragment when the app
                                // config reports gaozhong or chuzhong, otherwise the quick
                                // fragment.
                                if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong()) {
                                    reportFragment1 = new GZExerciseReportFragment();
                                } else {
                                    reportFragment1 = new ExerciseReportQuickFragment();
                                }
                            }
                            // 属性设置
                            reportDelegate.delegate(reportFragment1);
                            // Fragment事务
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            // The fragment goes straight into the window's content view, and
                            // getLayoutId returns 0. commitAllowingStateLoss lets the commit go
                            // through after state was saved, where commit would throw.
                            ft.add(android.R.id.content, reportFragment1,
                                    BaseExerciseReportFragment.class.getSimpleName());
                            ft.commitAllowingStateLoss();
                        }
                    }
                });
    }

    private void dealLotteryCardDialog() {
        // 抽奖流程, 仅在从答题界面跳转过来时处理
        final boolean fromExercise = getIntent().getBooleanExtra("from_exercise", false);

        // Runs only when the intent has from_exercise set to true and the report carries a lottery
        // card.
        if (fromExercise) {

            final LotteryCard lotteryCard = report.getLotteryCard();
            if (lotteryCard == null) {
                return;
            }
            // Type and award id go into fields because the share agent's API builder reads them
            // later.
            lotteryCardType = report.getLotteryCard().getType();
            final String applyUrl = report.getLotteryCard().getApplyUrl();
            final String lotteryToken = report.getLotteryCard().getToken();
            lotteryCardAwardId = report.getLotteryCard().getAwardId();

            imageId = lotteryCard.getImageId();
            final String imageCompressedUrl = ApeUrl.getLotteryCardCompressedUrl(imageId);

            // The compressed card image loads off the main thread; ApiException and
            // RequestAbortedException are logged and turn into a null result.
            new AsyncTask<Void, Void, BitmapDrawable>() {

                @Override
                protected BitmapDrawable doInBackground(Void... params) {
                    try {
                        Bitmap bitmap = BitmapCache.getInstance().getBitmapFromRemoteUrl(imageCompressedUrl, LOTTERY_CARD_IMAGE_STRICT_DEFAULT);
                        return new BitmapDrawable(getResources(), bitmap);
                    } catch (ApiException e) {
                        L.e("error: ", e);
                    } catch (RequestAbortedException e) {
                        L.e("error: ", e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                    super.onPostExecute(bitmapDrawable);
                    // On failure, only types 1 and 2 send a give-up call with the card token. On
                    // success, the dialog is shown only if the activity is neither finishing nor
                    // destroyed, since the task can finish after the user has left.
                    if (bitmapDrawable == null
                            // 图片加载失败
                            ) {
                        if (lotteryCardType == 2
                                || lotteryCardType == 1) {
                            // 通知服务端放弃领奖
                            new LotteryGiveupApi(getCourseId(), lotteryToken).call(getActivity());
                        }
                    } else {
                        if (!isFinishing() && !isDestroyed()) {
                            lotteryCardDialog = LotteryCardDialog.create(
                                    ReportActivity.this,
                                    bitmapDrawable,
                                    lotteryCard,
                                    new LotteryCardDialog.ILotteryCardDialog() {
                                        @Override
                                        public void onClose() {
                                            // 未刮开就关闭时通知服务端放弃
                                            if (lotteryCardType != 0
                                                    && !lotteryCardDialog.hasScraped()) {
                                                new LotteryGiveupApi(
                                                        getCourseId(),
                                                        lotteryToken
                                                ).call(getActivity());
                                            }
                                        }

                                        @Override
                                        public void onShare() {
                                            getShareAgent().getShareInfoAsync(getActivity());
                                        }

                                        @Override
                                        public void onAward() {
                                            // applyUrl from the lottery card passes through
                                            // CourseSetUrl.lotteryApplyUrl before being bundled
                                            // for the apply screen.
                                            Bundle bundle = ActivityUtils.buildLotteryCardApplyBundle(
                                                    CourseSetUrl.lotteryApplyUrl(applyUrl));

                                            // 打开领奖的activity
                                            ActivityUtils.toLotteryCardApply(getActivity(), bundle);
                                        }
                                    });
                            lotteryCardDialog.show();
                        }
                    }
                }
            }.execute();
        }
    }

    private ShareAgent getShareAgent() {
        // Built once and cached; its overrides read lotteryCardType, lotteryCardAwardId and
        // lotteryCardDialog when called, not when the agent is created.
        if (shareAgent == null) {
            shareAgent = new ShareAgent() {
                @Override
                protected GetShareInfoApi buildGetShareInfoApi() {
                    return GetShareInfoApi.newGetLotteryShareInfoApi(lotteryCardType, lotteryCardAwardId);
                }

                @Override
                protected void onGetShareInfo(ShareInfo shareInfo) {
                    // A null result shows nothing. The share dialog is sized from the lottery
                    // dialog's content and offset by the status bar height, so this path needs
                    // lotteryCardDialog to have been created.
                    if (shareInfo != null) {
                        Bundle shareBundle = new Bundle();
                        shareBundle.putInt("dialog_width", lotteryCardDialog.getContentWidth());
                        shareBundle.putInt("dialog_height", lotteryCardDialog.getContentHeight());
                        shareBundle.putInt("dialog_margin_top", DataSource.getInstance().getPrefStore().getStatusBarHeight());

                        ShareDialogFragment shareDialog = mContextDelegate.innerShowFragmentDispiteExisting(ShareDialogFragment.class, shareBundle);
                        // Routes the share dialog's buttons back through shareDialogDelegate to
                        // this same agent.
                        shareDialog.setDelegate(shareDialogDelegate);
                    }
                }

                @Override
                protected String getShareImageUrl(ShareInfo shareInfo) {
                    return ApeUrl.getLotteryCardUrl(shareInfo.getSharedId());
                }
            };
        }
        return shareAgent;
    }

    private AnswerItem.AnswerItemSolutionData getAnswerData(int arrayIndex) {
        // Items are built once, but the marked flag is read again from the collection store on
        // each call rather than cached.
        if (answerItemDatas == null) {
            buildAnswerItemDatas();
        }
        int questionId = getQuestionId(arrayIndex);
        boolean isCollected = getQuestionLogic().tryToGetCollect(getCourseId(), questionId);
        answerItemDatas[arrayIndex].setIsMarked(isCollected);
        return answerItemDatas[arrayIndex];
    }

    private AnswerItem.AnswerItemSolutionData[] buildAnswerItemDatas() {
        // 小题数量
        int count = getExerciseWrapper().getQuestionIds().length;
        // answers is indexed by original question index, while items are stored by display
        // position.
        AnswerReport[] answers = report.getAnswers();
        answerItemDatas = new AnswerItem.AnswerItemSolutionData[count];
        for (int i = 0; i < count; i++) {
            int index = getQuestionIndex(i);
            answerItemDatas[i] = new AnswerItem.AnswerItemSolutionData(index);
            // Status is 11 for types that are not answerable and 10 for answerable ones with no
            // report entry or a no-answer status; otherwise it is 1 if correct and -1 if wrong.
            // Example: an answerable question with a present, incorrect entry gets -1.
            int status = 11;
            if (QuestionUtils.isAnswerable(getQuestionType(i))) {
                AnswerReport answerReport = answers[index];

                if ((answerReport != null) && !UniAnswerUtils.isStatusNoAnswer(answerReport.getStatus())) {
                    if (answerReport.isCorrect()) {
                        status = 1;
                    } else {
                        status = -1;
                    }
                } else {
                    status = 10;
                }
            }
            answerItemDatas[i].setStatus(status);
        }
        return answerItemDatas;
    }

    /**
     * @param arrayIndex 本页题序, 从0开始
     * @return 本题类型, 没有题型数据时为0
     */
    private int getQuestionType(int arrayIndex) {
        // Looks up by original index, so questionTypes follows the exercise's original order.
        return ArrayUtils.isEmpty(questionTypes) ? 0 : questionTypes[getQuestionIndex(arrayIndex)];
    }

    private int getQuestionId(int arrayIndex) {
        // Question ids are indexed by display position.
        return getExerciseWrapper().getQuestionIds()[arrayIndex];
    }

    private int getQuestionIndex(int arrayIndex) {
        return getExerciseWrapper().getOriginalQuestionIndex(arrayIndex);
    }

    private ExerciseWrapper getExerciseWrapper() {
        // Returns null while there is no exercise; once built, the wrapper is cached and is not
        // rebuilt when exercise is later replaced.
        if (exerciseWrapper == null) {
            if (exercise == null) {
                return null;
            }
            exerciseWrapper = new ExerciseWrapper(exercise);
            exerciseWrapper.init();
        }
        return exerciseWrapper;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Registers for DIALOG_CANCELED so that cancelling the loading dialog can close this
        // activity.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadIntent = new DialogCancelIntent(intent);
            // Finishes only when the cancelled dialog matches this activity and
            // LoadingReportDialog; every other action goes to the base class.
            if (broadIntent.match(this, BaseReportFragment.LoadingReportDialog.class)) {
                finish();
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.bg_report;
    }
}
