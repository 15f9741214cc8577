/*
 * A check-in screen that loads the course's check-in data on create and binds it into a reused
 * RecyclerView adapter. It also wires the FAQ popup and scrolls once to a requested position.
 * Tapping share on a reward checks make-up cards, then builds share content and passes ShareUtils
 * a callback. That callback sends the check-in request. On success it marks the reward checked and
 * reloads the whole screen. A load error closes the screen.
 */
package com.vallenix.android.training_camp.checkin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.checkin.CheckInData.CheckInReward;
import com.vallenix.android.training_camp.services.CampTikuApis;

import unnamed.CheckInUtils;
import unnamed.EventLogger;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.R;
import unnamed.ShareUtils;
import unnamed.ToastUtils;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

@Route("/{tiCourse}/checkin/{productId}")
public class CheckInActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @PathVariable
    private String tiCourse;
    @PathVariable
    private int productId;
    /**
     * A positive value counts items from the start, a negative value counts from the end, and 0
     * means no scroll. bindData consumes it once.
     */
    @RequestParam
    private int initPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.lightStatusBar(getWindow());

        loadCheckInData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.camp_check_in_activity;
    }

    /**
     * The request runs on the IO scheduler and is delivered on main. This method is also the
     * success callback after a check-in, so each successful check-in refetches everything. Any API
     * error shows a toast and finishes the activity.
     */
    private void loadCheckInData() {
        CampTikuApis.getInstance().getCheckInData(tiCourse, productId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<CheckInData>(this) {
                    @Override
                    public void onData(CheckInData checkInData) {
                        bindData(checkInData);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.show(R.string.network_error);
                        finish();
                    }
                });
    }

    /**
     * The title bar listener is replaced on each bind, so the FAQ text always comes from the
     * latest data.
     */
    private void setupFaqButton(CheckInData checkInData) {
        titleBar.setListener(new TitleBar.Listener() {
            @Override
            public void onRightClick() {
                super.onRightClick();

                ViewGroup faqContainer = findViewById(R.id.faq_container);
                View faqPop = findViewById(R.id.faq_pop);
                CheckInUtils.setPopupVisible(faqContainer, faqPop, true);
                // The same listener is set on the close button and on the container, so a tap on
                // the backdrop also hides the popup.
                View.OnClickListener onClickListener = v -> CheckInUtils.setPopupVisible(faqContainer, faqPop, false);

                new ViewBinder(faqContainer)
                        .setText(R.id.faq_text, checkInData.getExplain())
                        .setOnClickListener(R.id.close_faq, onClickListener)
                        .setOnClickListener(R.id.faq_container, onClickListener);
            }
        });
    }

    private void bindData(CheckInData checkInData) {
        setupFaqButton(checkInData);

        CheckInAdapter checkInAdapter;
        // On reload the existing adapter is reused rather than replaced.
        if (recyclerView.getAdapter() instanceof CheckInAdapter) {
            checkInAdapter = (CheckInAdapter) recyclerView.getAdapter();
        } else {
            checkInAdapter = new CheckInAdapter();
            recyclerView.setAdapter(checkInAdapter);
        }
        checkInAdapter.setData(checkInData,
                reward -> onRewardShareClick(checkInData, reward),
                this::showRewardDialog
        );

        if (initPosition != 0) {
            // For example, initPosition -2 with 10 items gives 8, and 3 gives 3. A result of 0 or
            // below does not scroll.
            int position = initPosition > 0 ? initPosition : checkInAdapter.getItemCount() + initPosition;
            if (position > 0) {
                recyclerView.smoothScrollToPosition(position);
            }
            // Resetting to 0 stops the reload after a check-in from scrolling again.
            initPosition = 0;
        }
    }

    private void onRewardShareClick(CheckInData checkInData, CheckInReward reward) {
        shareReward(checkInData, reward, this::loadCheckInData);
    }

    private void showRewardDialog(CheckInReward checkInReward) {
        // Only rewards that are already checked open the dialog.
        if (checkInReward.getStatus() != CheckInReward.STATUS_CHECKED) {
            return;
        }

        CheckInUtils.showRewardDialog(this, checkInReward, tiCourse);
    }

    private void shareReward(CheckInData checkInData, CheckInReward reward, Runnable onSuccess) {
        // A non-final reward in make-up status with no cards left is refused before any sharing
        // starts.
        if (reward.getStatus() == CheckInReward.STATUS_REGRET
                && !(reward instanceof CheckInData.FinalCheckInReward)
                && checkInData.getComplementSignedCardCount() <= 0) {
            ToastUtils.show("没有补签卡了");
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setFrom(412);
        shareInfo.setImageUrl(reward.getShareUrl());
        // The final reward uses its own share text. Every other reward uses the common text.
        String shareContent = reward instanceof CheckInData.FinalCheckInReward
                ? checkInData.getFinalShareContent()
                : checkInData.getShareContent();
        shareInfo.setTitle(shareContent);
        shareInfo.setText(shareContent);
        // For example, tiCourse "abc" gives "/abc/trainingCamp/home?source=daka".
        final String deepLinkUrl = String.format("/%s/trainingCamp/home?source=daka", tiCourse);
        shareInfo.setNativeUrl(deepLinkUrl);

        // This dereferences the share group with no null check, so the response must include it.
        CheckInData.ShareCombine shareCombine = checkInData.getShareCombineDataVO();
        shareInfo.setExtraInfo(CheckInUtils.buildShareExtra(
                shareCombine.getShareTitle(),
                shareCombine.getShareExplain(),
                shareCombine.getShareButton(),
                shareCombine.getShareIcon(),
                deepLinkUrl));
        ShareUtils.share(this, dialogManager, shareInfo, new Runnable() {
            @Override
            public void run() {
                // The type is derived from the reward. A final reward gives type 2 with day forced
                // to 0. Make-up status gives type 0. Anything else gives type 1. For example, a
                // make-up reward on day 5 sends checkIn(course, product, 5, 0).
                int day = reward.getDay();
                // 0: make-up check-in using a card, 1: regular day, 2: final reward
                int checkInType = 1;
                if (reward instanceof CheckInData.FinalCheckInReward) {
                    checkInType = 2;
                    day = 0;
                } else if (reward.getStatus() == CheckInReward.STATUS_REGRET) {
                    checkInType = 0;
                }
                // The card count is checked again against the CheckInData captured when sharing
                // began.
                if (checkInType == 0 && checkInData.getComplementSignedCardCount() <= 0) {
                    ToastUtils.show("补签卡不足");
                    return;
                }

                CampTikuApis.getInstance().checkIn(tiCourse, productId, day, checkInType)
                        .subscribeOn(IoScheduler.get())
                        .observeOn(MainScheduler.get())
                        .subscribe(new ApiObserver<CheckInResult>(CheckInActivity.this) {
                            @Override
                            public void onData(CheckInResult checkInResult) {
                                // Status is set locally before the reload. A null result or a
                                // false flag shows the server message, or a default message when
                                // that is empty.
                                if (checkInResult != null && checkInResult.isResult()) {
                                    reward.setStatus(CheckInReward.STATUS_CHECKED);
                                    onSuccess.run();
                                    EventLogger.log(10013254L, "course", tiCourse);
                                } else {
                                    String msg = checkInResult != null && !TextUtils.isEmpty(checkInResult.getMsg())
                                            ? checkInResult.getMsg()
                                            : "打卡失败，稍后重试";
                                    ToastUtils.show(msg);
                                }
                            }

                            @Override
                            public void onApiException(ApiException e) {
                                super.onApiException(e);
                                ToastUtils.show("打卡失败，稍后重试");
                            }
                        });
            }
        });
    }
}
