/*
 * Runs the PK matching screen. Depending on pkType it may first load position data, then connects
 * the shared PkSocketClient, sends an info request once the socket opens, and reacts to the status
 * code in each server reply. While waiting it shows a ripple and cycles nicknames through a
 * Handler; for pkType 2 a CountDownTimer also steps through position levels. A matched status
 * fetches both users' profiles, fills the success panel and plays an SVGA countdown whose end
 * opens the question page. A failure shows a rematch panel that restarts the same flow, and
 * onDestroy tears down the shared timer, handler and listener.
 */
package com.vallenix.android.module.pk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.MatchInfoListApi;
import com.vallenix.android.module.pk.data.BaseUserInfo;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.module.pk.data.PKPositionInfo;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkInfoReqMsg;
import com.vallenix.android.module.pk.data.PkMatchReqMsg;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.skyfishjy.library.RippleBackground;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import unnamed.ArrayUtils2;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.AnimationHelper;
import unnamed.PhoneMaskUtils;
import unnamed.PKPositionInfoRequest;
import unnamed.PkSocketClient;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SpanUtils2;
import unnamed.RemoteLogger;
import unnamed.StatLogger;
import unnamed.BlackToastUtils;
import unnamed.UserInfosRequest;
import unnamed.UserManager;
import unnamed.WindowUtils;

/**
 * The activity keeps one listener on the singleton socket client at a time. The paths that leave
 * for the question page remove it first, and onDestroy removes it in any case.
 */
public class PKMatchActivity extends BaseActivity {
    @PathVariable
    private String course;
    @RequestParam
    private int pkType;

    @BindView(R.id.bg_icon)
    ImageView bgIconView;
    @BindView(R.id.back_btn)
    ImageView backBtn;

    @BindView(R.id.matching_container)
    ConstraintLayout matchingContainer;
    @BindView(R.id.matching_ripple)
    RippleBackground matchingRippleView;
    @BindView(R.id.curr_matching_position_label)
    TextView currMatchingPositionLabelView;
    @BindView(R.id.curr_matching_level)
    TextView currMatchingLevelView;
    @BindView(R.id.curr_matching_position)
    TextView currMatchingPositionView;

    @BindView(R.id.match_succ_container)
    ConstraintLayout matchSuccContainer;
    @BindView(R.id.pk_organization)
    TextView pkOrganizationView;
    @BindView(R.id.pk_position)
    TextView pkPositionView;

    @BindView(R.id.my_pk_info)
    ConstraintLayout myPKInfoView;
    @BindView(R.id.my_rank)
    TextView myRankView;
    @BindView(R.id.my_avatar)
    ImageView myAvatarView;
    @BindView(R.id.my_name)
    TextView myNameView;

    @BindView(R.id.rival_pk_info)
    ConstraintLayout rivalPKInfoView;
    @BindView(R.id.rival_avatar)
    ImageView rivalAvatarView;
    @BindView(R.id.rival_name)
    TextView rivalNameView;
    @BindView(R.id.rival_rank)
    TextView rivalRankView;

    @BindView(R.id.pk_count_down_anim)
    SVGAImageView pkCountDownAnimView;

    @BindView(R.id.match_fail_container)
    ViewGroup matchFailContainer;
    @BindView(R.id.pk_rematch)
    TextView pkRematchView;

    /**
     * Holds the shared client from PkSocketClient.getInstance(). It is set in startMatching, so it
     * is null until matching starts; the status 1007 branch sends through it.
     */
    private PkSocketClient matchClient;
    /**
     * Replaced on each startMatching call after the old one is removed, so a rematch does not
     * leave two listeners answering the same replies.
     */
    private PkSocketClient.SocketListener matchListener;

    /**
     * Created anew by startMatchingAnimation. Message 1 drives the nickname cycling and is removed
     * on any non-1003 status and in onDestroy.
     */
    private Handler handler;
    /**
     * Next position in userList for nextNickName; it wraps to 0 once it reaches the list size.
     */
    private int nickNameIndex = 0;

    private PKPositionInfo positionInfo;
    private List<BaseUserInfo> userList;
    private CountDownTimer countDownTimer;
    /**
     * Set on the first 1004 status so a repeated matched message does not load users and animate
     * twice. Only a rematch resets it.
     */
    private boolean hasHandledMatch = false;

    @Override
    public int getLayoutResId() {
        return R.layout.pk_activity_match;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(this.getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RemoteLogger.logPageCreate("pk", PKMatchActivity.class);

        // initViews hides all three panels before startByPkType shows the one needed, so a rematch
        // starts from the same blank state.
        initViews();
        startByPkType();
    }

    @Override
    public void onResume() {
        super.onResume();
        RemoteLogger.logPageResume("pk", PKMatchActivity.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        RemoteLogger.logPagePause("pk", PKMatchActivity.class);
    }

    private void initViews() {
        backBtn.setOnClickListener(this::onBackClicked);
        matchingContainer.setVisibility(View.GONE);
        matchFailContainer.setVisibility(View.GONE);
        matchSuccContainer.setVisibility(View.GONE);
    }

    private void onBackClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Type 2 needs position data, so it loads that first and starts matching once the request
     * finishes. Types 1 and 4 connect at once. Any other value shows an error toast and closes the
     * screen.
     */
    private void startByPkType() {
        switch (pkType) {
            case 2:
                loadPositionInfo();
                break;
            case 1:
            case 4:
                startMatching();
                break;
            default:
                ToastUtils.showShort(getString(R.string.illegal_call));
                finish();
                break;
        }
    }

    private void startMatching() {
        matchingContainer.setVisibility(View.VISIBLE);
        matchingRippleView.startRippleAnimation();

        matchClient = PkSocketClient.getInstance();
        // Removing the previous listener before building a new one keeps a rematch from
        // registering a second listener on the singleton client. On the first call matchListener
        // is still null.
        matchClient.removeListener(matchListener);
        matchListener = new PkSocketClient.SocketListener() {
            @Override
            public void onOpen() {
                // The info request is the first message after the socket opens. The status in the
                // server's reply then decides whether a match request follows (status 1007).
                matchClient.sendMessage(new PkInfoReqMsg(UserManager.getInstance().getUserId(), pkType, course));
            }

            @Override
            public void onClosing(int code, String reason) {
            }

            @Override
            public void onMessage(int code, PkRspInfo data) {
                // Only codes 201 and 202 carry match information. Their handling is posted to the
                // UI thread because handleMatchInfo changes views.
                switch (code) {
                    case 201:
                    case 202:
                        runOnUiThread(() -> onMatchInfo(data));
                        break;
                    default:
                        break;
                }
            }

            private void onMatchInfo(PkRspInfo data) {
                // The reply is cast to PkInfo; any other PkRspInfo subtype arriving under these
                // codes would throw ClassCastException.
                handleMatchInfo((PkInfo) data);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                // Any socket failure switches to the fail panel on the UI thread.
                runOnUiThread(this::handleMatchFailure);
            }

            @Override
            public void onClosed(int code, String reason) {
                // reconnect when the socket is closed
                matchClient.connect();
            }

            private void handleMatchFailure() {
                showMatchFail();
            }
        };
        matchClient.addListener(matchListener);
        matchClient.connect();
    }

    /**
     * Turns one server status into the next step. 1003 starts the waiting animation, 1007 sends a
     * match request and 1004 shows the result. The other listed codes close the screen or redirect
     * to the earlier PK, and unlisted codes show the fail panel. A null input is ignored.
     */
    private void handleMatchInfo(PkInfo pkInfo) {
        if (pkInfo == null) {
            return;
        }
        // Any status other than 1003 stops the nickname cycling. A 1003 leaves it running, and
        // loadMatchInfoList then starts a fresh cycle.
        if (handler != null && pkInfo.status != 1003) {
            handler.removeMessages(1);
        }

        // The server value wins, so stat events, the panel layout and the question page all use
        // the type the server reports.
        this.pkType = pkInfo.pkType;

        switch (pkInfo.status) {
            case 1001:
                BlackToastUtils.showToast("职位不合法");
                finish();
                break;
            case 1002:
                BlackToastUtils.showToast("你的上次PK还在进行中，快去完成它，再开始新的对战！");
                // The listener is removed before leaving for the earlier PK so that later replies
                // do not act on this closing screen. exerciseId is passed through and is added
                // only when positive.
                PkSocketClient.getInstance().removeListener(matchListener);
                openQuestionPage(course, pkType, pkInfo.pkId, pkInfo.sheetId, pkInfo.exerciseId);
                finish();
                break;
            case 1003:
                loadMatchInfoList();
                break;
            case 1004:
                if (hasHandledMatch) {
                    break;
                }
                hasHandledMatch = true;

                if (pkType == 1) {
                    StatLogger.getInstance().onCustomEvent("10010803");
                } else if (pkType == 2) {
                    StatLogger.getInstance().onCustomEvent("10010804");
                }

                PKUser myUser = null;
                PKUser rivalUser = null;
                // Users are split by comparing ids with the logged-in user. The entry with the
                // matching id is mine, and the last other entry seen is the rival. If either is
                // missing, for example when every entry carries the current id, the fail panel is
                // shown instead.
                for (PKUser u : pkInfo.users) {
                    if (u.getUserId() == UserManager.getInstance().getUserId()) {
                        myUser = u;
                    } else {
                        rivalUser = u;
                    }
                }

                if (myUser != null && rivalUser != null) {
                    loadUsersAndShowResult(pkInfo.pkId, pkInfo.positionId, pkInfo.sheetId, myUser, rivalUser);
                } else {
                    showMatchFail();
                }
                break;
            case 1006:
            case 1009:
                ToastUtils.showShort("Pk状态异常");
                finish();
                break;
            case 1007:
                // Sends through the same client the listener is attached to, with course passed as
                // the knowledge id.
                sendMatchRequest(matchClient, pkType, course);
                break;
            default:
                showMatchFail();
                break;
        }
    }

    protected void sendMatchRequest(PkSocketClient client, int pkType, String knowledgeId) {
        client.sendMessage(new PkMatchReqMsg(UserManager.getInstance().getUserId(), pkType, knowledgeId));
    }

    /**
     * Builds the route "/<course>/pk/question" with pkId, sheetId and pkType; for example, course
     * "math" gives "/math/pk/question". exerciseId is added only when greater than 0, so the
     * countdown path, which passes 0, leaves it out.
     */
    protected void openQuestionPage(String course, int pkType, int pkId, int sheetId, int exerciseId) {
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/pk/question", course))
                .putParam("pkId", pkId)
                .putParam("sheetId", sheetId)
                .putParam("pkType", pkType);
        if (exerciseId > 0) {
            builder.putParam("exerciseId", exerciseId);
        }
        Router.getInstance().open(getSelf(), builder.build());
    }

    /**
     * Shows a loading dialog while fetching position data for course. onFinish hides the dialog
     * and starts matching whether or not onSuccess ran, so positionInfo can still be null; later
     * readers check for that.
     */
    private void loadPositionInfo() {
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        new PKPositionInfoRequest(course) {
            @Override
            protected void onSuccess(PKPositionInfo data) {
                super.onSuccess(data);
                positionInfo = data;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                startMatching();
            }
        }.call(getSelf());
    }

    /**
     * Fetches nicknames to show while waiting. The animation starts in onFinish regardless of the
     * outcome, and if userList stays empty, nextNickName falls back to random masked phone
     * numbers.
     */
    private void loadMatchInfoList() {
        new MatchInfoListApi(course) {
            @Override
            protected void onSuccess(ApiResult data) {
                super.onSuccess(data);
                userList = data.getUsers();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                startMatchingAnimation();
            }
        }.call(getSelf());
    }

    /**
     * Only type 2 shows the position label and level and runs the 31-second level timer. Any
     * existing timer is cancelled first, so a repeated 1003 does not run two. The nickname handler
     * then reposts message 1 to itself every 500 ms until it is removed.
     */
    private void startMatchingAnimation() {
        backBtn.setVisibility(View.VISIBLE);

        if (pkType == 2) {
            currMatchingPositionLabelView.setVisibility(View.VISIBLE);
            currMatchingLevelView.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(31000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (positionInfo == null || CollectionUtils.isEmpty(positionInfo.getPositionInfo())) {
                        return;
                    }

                    // The cast applies before the division, giving whole seconds left truncated;
                    // for example, 20400 ms gives 20.
                    int second = (int) millisUntilFinished / 1000;

                    // show a broader position level as the countdown goes on
                    int index = positionInfo.getPositionInfo().size();
                    // Levels count back from the end of the list. With 6 entries, second 30 shows
                    // index 4, second 20 shows index 3, second 10 shows index 2 and second 5 shows
                    // index 1. With fewer entries than the offset, such as 3 entries at second 5
                    // (3 − 5 = −2), that step is skipped and the previous level stays.
                    switch (second) {
                        case 5:
                            index = index - 5;
                            if (index < 0) {
                                return;
                            }

                            showPositionLevel(index);
                            break;
                        case 10:
                            index = index - 4;
                            if (index < 0) {
                                return;
                            }

                            showPositionLevel(index);
                            break;
                        case 20:
                            index = index - 3;
                            if (index < 0) {
                                return;
                            }

                            showPositionLevel(index);
                            break;
                        case 30:
                            index = index - 2;
                            if (index < 0) {
                                return;
                            }

                            showPositionLevel(index);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        } else {
            currMatchingPositionLabelView.setVisibility(View.GONE);
            currMatchingLevelView.setVisibility(View.GONE);
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    AnimationHelper.playEnterAnimation(currMatchingPositionView, 1);
                    currMatchingPositionView.setText(nextNickName());
                    // Each message reschedules itself, so the cycling continues every 500 ms until
                    // handler.removeMessages(1) is called.
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * index must lie within the list. In onTick, the offsets of at least 2 and the negative checks
     * keep it between 0 and size − 2.
     */
    private void showPositionLevel(int index) {
        AnimationHelper.playEnterAnimation(currMatchingLevelView, 1);
        currMatchingLevelView.setText(positionInfo.getPositionInfo().get(index).getPositionName());
    }

    /**
     * Cycles through the loaded users' nicknames in order and restarts at 0 after the last one.
     * With no list, each call returns a new random masked phone number.
     */
    private String nextNickName() {
        String nickName;
        if (CollectionUtils.isEmpty(userList)) {
            nickName = PhoneMaskUtils.randomMaskedPhone();
        } else {
            if (nickNameIndex >= userList.size()) {
                nickNameIndex = 0;
            }
            nickName = userList.get(nickNameIndex++).getNickName();
        }
        return nickName;
    }

    /**
     * Switches to the success panel and fills it by type. Type 1 hides the position and rank text,
     * type 2 shows the matched position and both ranks, and other types leave those views
     * unchanged. Each user missing from userInfos falls back to default info, then the entry
     * animation runs.
     */
    private void showMatchSuccess(int pkId, long positionId, int sheetId,
                                  PKUser myUser, PKUser rivalUser, Map<Integer, BaseUserInfo> userInfos) {
        matchingContainer.setVisibility(View.GONE);
        matchSuccContainer.setVisibility(View.VISIBLE);
        matchFailContainer.setVisibility(View.GONE);
        bgIconView.setVisibility(View.VISIBLE);

        switch (pkType) {
            case 1:
                pkOrganizationView.setVisibility(View.INVISIBLE);
                pkPositionView.setVisibility(View.INVISIBLE);

                myRankView.setVisibility(View.INVISIBLE);
                rivalRankView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                List<JamEnrollPositionMeta> positionInfos = findPositionInfos(positionId);
                if (!CollectionUtils.isEmpty(positionInfos)) {
                    // With no names, both views are hidden. One name goes to the position view.
                    // Two or more use the first as the organization and the second as the
                    // position. If findPositionInfos gives null or an empty list, both views keep
                    // their earlier state.
                    String[] position = PhoneMaskUtils.splitPositionNames(positionInfos);
                    if (ArrayUtils2.isEmpty(position)) {
                        pkOrganizationView.setVisibility(View.GONE);
                        pkPositionView.setVisibility(View.GONE);
                    } else if (position.length == 1) {
                        pkOrganizationView.setVisibility(View.INVISIBLE);
                        pkPositionView.setVisibility(View.VISIBLE);
                        pkPositionView.setText(position[0]);
                    } else {
                        pkOrganizationView.setVisibility(View.VISIBLE);
                        pkOrganizationView.setText(position[0]);
                        pkPositionView.setVisibility(View.VISIBLE);
                        pkPositionView.setText(position[1]);
                    }
                }

                myRankView.setVisibility(View.VISIBLE);
                rivalRankView.setVisibility(View.VISIBLE);

                // The prefix before the rank is eight characters plus the newline, so the style
                // span starts at offset 9 and covers only the rank digits. For example, rank 12
                // styles offsets 9 to 11.
                SpannableString rivalSpanRank = SpanUtils2.createTextAppearanceSpan(getBaseContext(),
                        String.format("当前级别对手排名\n%s", rivalUser.getRank()),
                        R.style.Text_PKRank,
                        9, 9 + String.valueOf(rivalUser.getRank()).length());
                rivalRankView.setText(rivalSpanRank);

                SpannableString mySpanRank = SpanUtils2.createTextAppearanceSpan(getBaseContext(),
                        String.format("当前级别我的排名\n%s", myUser.getRank()),
                        R.style.Text_PKRank, 9, 9 + String.valueOf(myUser.getRank()).length());
                myRankView.setText(mySpanRank);
                break;
            default:
                break;
        }

        if (CollectionUtils.isMapEmpty(userInfos)) {
            showMyDefaultInfo();
            showRivalDefaultInfo();
        } else {
            int myUserId = myUser.getUserId();
            int rivalUserId = rivalUser.getUserId();

            if (userInfos.containsKey(myUserId)) {
                bindUserInfo(myAvatarView, userInfos.get(myUserId).getHeadUrl(),
                        myNameView, userInfos.get(myUserId).getNickName());
            } else {
                showMyDefaultInfo();
            }

            if (userInfos.containsKey(rivalUserId)) {
                // An empty rival nickname is replaced with a random masked phone number, while my
                // own nickname is used exactly as returned.
                String nickName = userInfos.get(rivalUserId).getNickName();
                bindUserInfo(rivalAvatarView, userInfos.get(rivalUserId).getHeadUrl(),
                        rivalNameView, TextUtils.isEmpty(nickName) ? PhoneMaskUtils.randomMaskedPhone() : nickName);
            } else {
                showRivalDefaultInfo();
            }
        }

        playEntryAnimation(pkId, sheetId);
    }

    private void showMyDefaultInfo() {
        // The fallback uses the default avatar and the locally stored user name.
        bindUserInfo(myAvatarView, "", myNameView, UserManager.getInstance().getUserName());
    }

    private void showRivalDefaultInfo() {
        bindUserInfo(rivalAvatarView, "", rivalNameView, PhoneMaskUtils.randomMaskedPhone());
    }

    /**
     * An empty URL loads the default avatar drawable directly. Otherwise the URL is loaded with
     * that drawable as a placeholder. Both are cropped to a circle.
     */
    private void bindUserInfo(ImageView container, String imageUrl, TextView nickName, String nickNameStr) {
        if (TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(container).load(getResources().getDrawable(R.drawable.user_avatar_default))
                    .apply(new ImageOptions().circleCrop())
                    .into(container);
        } else {
            ImageLoader.with(container).load(imageUrl)
                    .apply(new ImageOptions().circleCrop()
                            .placeholder(R.drawable.user_avatar_default))
                    .into(container);
        }

        nickName.setText(nickNameStr);
    }

    /**
     * Returns the entries from the start of the list up to and including the one whose id equals
     * positionId; for example, a match at index 2 returns the first three. It returns null when
     * there is no data or no match. The result is a subList view over positionInfo's list.
     */
    private List<JamEnrollPositionMeta> findPositionInfos(long positionId) {
        if (positionInfo == null || CollectionUtils.isEmpty(positionInfo.getPositionInfo())) {
            return null;
        }

        List<JamEnrollPositionMeta> metaList = positionInfo.getPositionInfo();
        for (int i = 0; i < metaList.size(); i++) {
            if (metaList.get(i).getPositionId() == positionId) {
                return positionInfo.getPositionInfo().subList(0, i + 1);
            }
        }
        return null;
    }

    /**
     * Stops the ripple and requests both users' profiles with the ids joined by a comma, for
     * example "15,42". Success and failure both lead to showMatchSuccess. On failure it passes the
     * still-null userInfos field, so the panel falls back to default info. The loading dialog is
     * dismissed in onFinish.
     */
    private void loadUsersAndShowResult(int pkId, long positionId, int sheetId, PKUser myUser, PKUser rivalUser) {
        matchingRippleView.stopRippleAnimation();

        int myUserId = myUser.getUserId();
        int rivalUserId = rivalUser.getUserId();
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        new UserInfosRequest(course, String.format("%s,%s", myUserId, rivalUserId)) {
            Map<Integer, BaseUserInfo> userInfos = null;

            @Override
            public void onFailed(ApiException exception) {
                super.onFailed(exception);
                showMatchSuccess(pkId, positionId, sheetId, myUser, rivalUser, userInfos);
            }

            @Override
            protected void onSuccess(Map<Integer, BaseUserInfo> data) {
                super.onSuccess(data);
                userInfos = data;
                showMatchSuccess(pkId, positionId, sheetId, myUser, rivalUser, data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getSelf());
    }

    /**
     * Slides the two user panels in from opposite sides and plays the countdown SVGA asset. When
     * it finishes, the listener is removed, the question page opens with exerciseId 0, and the
     * screen closes. onError does nothing, so if parsing fails no countdown plays.
     */
    private void playEntryAnimation(int pkId, int sheetId) {
        AnimationHelper.runAnimation(myPKInfoView,
                AnimationUtils.loadAnimation(getBaseContext(), R.anim.pk_view_in_left_right));
        AnimationHelper.runAnimation(rivalPKInfoView,
                AnimationUtils.loadAnimation(getBaseContext(), R.anim.pk_view_in_right_left));

        // The callback is set before parsing so that it is in place when the animation started in
        // onComplete ends.
        pkCountDownAnimView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int index, double frameProgress) {

            }

            @Override
            public void onFinished() {
                PkSocketClient.getInstance().removeListener(matchListener);
                openQuestionPage(course, pkType, pkId, sheetId, 0);
                finish();
            }

            @Override
            public void onRepeat() {

            }
        });

        new SVGAParser(this).parse("pk_match_count_down.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity data) {
                SVGADrawable drawable = new SVGADrawable(data);
                pkCountDownAnimView.setImageDrawable(drawable);
                pkCountDownAnimView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
        PkSocketClient.getInstance().removeListener(matchListener);
        super.onDestroy();
    }

    /**
     * Shows only the fail panel and arms the rematch button. Setting the click listener again on
     * each failure simply replaces the previous one.
     */
    private void showMatchFail() {
        matchingRippleView.stopRippleAnimation();
        matchingContainer.setVisibility(View.GONE);
        matchSuccContainer.setVisibility(View.GONE);
        matchFailContainer.setVisibility(View.VISIBLE);
        bgIconView.setVisibility(View.GONE);

        pkRematchView.setOnClickListener(this::onRematchClicked);
    }

    /**
     * Clears the duplicate-match guard and reruns the start flow with the current pkType, which
     * may already hold a server value. Type 2 reloads position data.
     */
    private void onRematchClicked(View view) {
        hasHandledMatch = false;
        initViews();
        startByPkType();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
