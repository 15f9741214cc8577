/*
 * Drives the essay keypoint list on the home card: load builds or refreshes an
 * EssayKeypointAdapter, and its click listener decides how a tapped keypoint starts practice. A
 * keypoint in the last unfinished exercise reopens that exercise directly. Otherwise the loader
 * fetches membership from MemberRepository, and startPractice picks a one-time notice dialog, a
 * purchase dialog or opening the exercise. The exerciseInfo and constData fields are refreshed on
 * every non-empty load and read later by the listener and dialogs, so load must run before any
 * click. Exercise routes go through openExercise or openExerciseWithKeypoint, which do nothing
 * once the activity is finishing.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.business.vip.data.EssayMemberWithCount;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.tiku.HomePageAdapter;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgConstData;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import java.util.List;

public class EssayKeypointLoader implements KeypointLoader {
    private final RecyclerView recyclerView;
    /**
     * Created on the first non-empty load and reused afterwards, so its click listener and tree
     * cache key are fixed from then on.
     */
    private EssayKeypointAdapter adapter;
    private FbActivity activity;
    private final ExerciseSettingMenuView helper;
    /**
     * Source of the daily free count shown in showFreeCountDialog; while it is null the dialog
     * shows 0.
     */
    private EssayPdpgConstData constData;
    /**
     * Last unfinished exercise for the card's current course prefix; null when the card's map has
     * no entry, which makes isInLastExercise return false.
     */
    private BriefExerciseInfo exerciseInfo;

    public EssayKeypointLoader(FbActivity activity, RecyclerView recyclerView, ExerciseSettingMenuView helper) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void load(List<Keypoint> uiNodes, Card card, HomeCardController options) {

        // A null or empty list leaves the current adapter and its rows untouched, and the fields
        // are not refreshed.
        if (CollectionUtils.isEmpty(uiNodes)) {
            return;
        }

        exerciseInfo = card.coursePrefixToLastUnfinishedExercise.get(card.getCurrentCoursePrefix());
        this.constData = card.essayPdpgConstData;

        // First non-empty load only: the tree cache key is built from a fixed name and the
        // constant 2, not from the card's course.
        if (adapter == null) {
            //如果是第一次加载
            KeypointTreeAdapter treeAdapter = new KeypointTreeAdapter<>(KeypointTreeRepository.buildTreeCacheKey("essay_pdpg", 2));
            treeAdapter.setNodes(uiNodes);
            // The listener captures the card passed to this first load, so event logging keeps
            // that card's title after later loads pass another card; exerciseInfo, by contrast, is
            // read from the field and stays current.
            adapter = new EssayKeypointAdapter(treeAdapter, options, helper, new HomePageAdapter.OnKeypointClickListener() {
                @Override
                public void onKeypointClick(Keypoint keypoint, boolean showTipIfNeeded) {
                    // A keypoint with a count of 0 or below only shows a toast and never reaches
                    // the membership request.
                    if (keypoint.getCount() <= 0) {
                        BlackToastUtils.showToast("该考点暂无题目");
                        return;
                    }

                    if (isInLastExercise(keypoint)) {
                        openExerciseWithKeypoint(exerciseInfo.getExerciseId(), keypoint.getId());
                    } else {
                        fetchMemberThenStart(keypoint);

                        if (card != null) {
                            EventLogger.logEventWithId(10011500L,
                                    "目标考试类别",
                                    card.genCardTitle());
                        }
                    }
                }

                @Override
                public void onSolutionClick(Keypoint keypoint, boolean showTipIfNeeded) {

                }

                @Override
                public boolean isInLastExercise(Keypoint keypoint) {
                    // All three checks must pass: a non-null exercise, a non-empty id list and a
                    // non-negative exercise id. For example, ids {3, 7} with keypoint 7 return
                    // true, while keypoint 5 scans both and returns false.
                    if (exerciseInfo != null && !CollectionUtils.isEmpty(exerciseInfo.getKeypointIds()) && exerciseInfo
                            .getExerciseId() >= 0) {

                        int[] keypointIds = exerciseInfo.getKeypointIds();
                        for (int i = 0; i < keypointIds.length; i++) {
                            if (keypointIds[i] == keypoint.getId()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // Later loads swap nodes into the existing tree adapter and redraw every row, keeping
            // the listener built on the first load.
            adapter.getTreeAdapter().setNodes(uiNodes);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows a loading dialog, then fetches membership with counts asynchronously. The dialog is
     * dismissed on both success and error, and on error no exercise is opened.
     */
    private void fetchMemberThenStart(final Keypoint keypoint) {
        activity.getDialogManager().showLoading(activity, "");

        MemberRepository.getInstance()
                .getEssayMemberWithCount()
                .subscribe(new ApiObserverNew<EssayMemberWithCount>(activity) {
                    @Override
                    public void onData(EssayMemberWithCount essayMemberWithCount) {
                        // Inside the observer, EssayKeypointLoader.this names the loader, and the
                        // static helpers below reach its activity and startPractice through it.
                        getActivity(EssayKeypointLoader.this).getDialogManager().dismissLoading();
                        dispatchKeypoint(EssayKeypointLoader.this, keypoint, essayMemberWithCount);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getActivity(EssayKeypointLoader.this).getDialogManager().dismissLoading();
                    }
                });
    }

    /**
     * Static bridge that lets the observer in fetchMemberThenStart call the private startPractice
     * on a given loader.
     */
    public static void dispatchKeypoint(EssayKeypointLoader mine, Keypoint keypoint, EssayMemberWithCount essayMemberWithCount) {
        mine.startPractice(keypoint, essayMemberWithCount);
    }

    public static FbActivity getActivity(EssayKeypointLoader mine) {return mine.activity;}

    /**
     * Members see the unlimited-correction notice until they pick the don't-remind button.
     * Non-members with getPdpgCorrectCount above 0 see the daily-free notice the same way. A
     * non-member with both counts at 0 or below gets the buy dialog. One with getPdpgCorrectCount
     * 0 but getSingleCorrectCount 2 opens the exercise directly.
     */
    private void startPractice(Keypoint keypoint, EssayMemberWithCount member) {

        if (member.isMember) {

            if (!EssayPref.getInstance().isMemberPdpgShown()) {
                showFreeMemberDialog(keypoint.getId());
            } else {
                openExercise(keypoint.getId());
            }
        } else {

            if (member.uniUser.getPdpgCorrectCount() > 0) {

                if (!EssayPref.getInstance().isFreePdpgShown()) {
                    showFreeCountDialog(keypoint.getId());
                } else {
                    openExercise(keypoint.getId());
                }

            } else if (member.uniUser.getPdpgCorrectCount() <= 0 && member.uniUser.getSingleCorrectCount() <= 0) {
                showBuyDialog(keypoint.getId());
            } else {
                openExercise(keypoint.getId());
            }
        }
    }

    /**
     * The positive button opens the exercise without recording anything, so the notice returns
     * next time; only the negative button marks it shown before opening.
     */
    private void showFreeMemberDialog(final int keypointId) {
        final DialogManager dialogManager = activity.getDialogManager();
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .message("您已是申论会员，可享受无限次批改")
                .negativeText("不再提示")
                .positiveText("知道了")
                .dialogManager(dialogManager)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openExercise(keypointId);
                    }

                    @Override
                    public void onNegative() {
                        EssayPref.getInstance()
                                .markMemberPdpgShown();
                        openExercise(keypointId);
                    }
                }).build();
        alertDialog.show();
    }

    private void showFreeCountDialog(final int keypointId) {
        final DialogManager dialogManager = activity.getDialogManager();
        // Falls back to 0 when load has supplied no constant data; the count is inserted with %s,
        // so 5 becomes the text 5.
        int pdpgCount = 0;
        if (constData != null) {
            pdpgCount = constData.getPdpgFreeCount();
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .message(String.format("每日免费赠送%s次片段批改次数", pdpgCount))
                .negativeText("不再提示")
                .positiveText("知道了")
                .dialogManager(dialogManager)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openExercise(keypointId);
                    }

                    @Override
                    public void onNegative() {
                        EssayPref.getInstance()
                                .markFreePdpgShown();
                        openExercise(keypointId);
                    }
                }).build();
        alertDialog.show();
    }

    private void showBuyDialog(final int keypointId) {
        final DialogManager dialogManager = activity.getDialogManager();
        // The positive button opens the member payment route for the shenlun course and does not
        // open the exercise; the negative button lets the user practise anyway.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .message("你的片段批改次数为0，购买后可提交答案并批改")
                .negativeText("先练习")
                .positiveText("去购买")
                .dialogManager(dialogManager)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                                .setUrl("/member/pay")
                                .putParam("tiCourse", "shenlun")
                                .putParam("fb_source", String.format("pdpg_practice_%s", "shenlun"))
                                .build();
                        Router.getInstance().open(getActivity(EssayKeypointLoader.this), routeRequest);
                    }

                    @Override
                    public void onNegative() {
                        openExercise(keypointId);
                    }
                }).build();
        alertDialog.show();
    }

    /**
     * Resumes an existing exercise by passing its id together with the keypoint. The other
     * parameters, the flags and the logged event match openExercise.
     */
    private void openExerciseWithKeypoint(long exerciseId, int keypointId) {
        if (activity != null && !activity.isFinishing()) {
            RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/shenlun/exercise")
                    .putParam("exerciseId", exerciseId)
                    .putParam("keypointId", keypointId)
                    .putParam("sheetType", 3)
                    .putParam("from", "home.keypoint")
                    .setFlags(18)
                    .build();
            Router.getInstance().open(activity, routeRequest);

            EventLogger.logEventWithId(10022001L);
        }
    }

    /**
     * Starts a fresh exercise for the keypoint with no exercise id, and int keypoint ids passed in
     * are widened to long. When the activity is null or finishing, both the route and the event
     * are skipped.
     */
    private void openExercise(long keypointId) {
        if (activity != null && !activity.isFinishing()) {
            RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/shenlun/exercise")
                    .putParam("keypointId", keypointId)
                    .putParam("sheetType", 3)
                    .putParam("from", "home.keypoint")
                    .setFlags(18)
                    .build();
            Router.getInstance().open(activity, routeRequest);

            EventLogger.logEventWithId(10022001L);
        }
    }
}
