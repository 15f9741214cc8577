/*
 * Base screen for a live group room: fullscreen, landscape and kept awake. It asks for permissions
 * first and builds the room only once they are granted. Setup registers engine callbacks (class
 * end, system and chat messages, top banner), subscribes to the view model's room info and stage
 * data, and wires the top bar, chat panel, mask and a two-page pager. Subclasses supply the
 * engine, the readiness check and the class-end handling. onStageChanged, onTimerTick and
 * onDestroy share lapsedTime and timerDisposable to drive a once-per-second stage clock.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.module.interview_jams.leader_less.view.chat.ChatEntryButton;
import com.vallenix.android.module.interview_jams.leader_less.view.chat.ChatView;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RoomStage;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.module.interview_jams.R;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AutoDismissDialog;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.LeaderLessPagerAdapter;
import unnamed.MainScheduler;
import unnamed.MessageTextUtils;
import unnamed.PermissionRequester;
import unnamed.LeaderlessRoomViewModel;
import io.reactivex.Observable;
import unnamed.StringUtils2;
import unnamed.TimeFormatter5;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public abstract class BaseActivity extends com.vallenix.android.base.activity.BaseActivity {

    @RequestParam
    protected long bizId;
    @RequestParam
    protected int bizType;
    @RequestParam
    protected String kePrefix = "";
    @RequestParam
    protected String tiCourse = "";
    @PathVariable
    protected long episodeId;
    @RequestParam
    protected boolean fromJingpinban;
    @BindView(R.id.top_bar_back)
    protected ImageView backView;
    @BindView(R.id.top_bar_title)
    protected TextView topBarTitle;
    @BindView(R.id.root_container)
    protected ViewGroup rootContainer;
    @BindView(R.id.view_pager)
    protected ViewPager2 viewPager;
    @BindView(R.id.phase_name)
    protected TextView phaseNameView;
    @BindView(R.id.phase_time)
    protected TextView phaseTimeView;
    @BindView(R.id.switch_kao_chang)
    protected TextView switchKaoChang;
    @BindView(R.id.switch_kao_ti)
    protected TextView switchKaoTi;
    @BindView(R.id.mask)
    protected View maskView;
    @BindView(R.id.chat_view)
    protected ChatView chatView;
    @BindView(R.id.chat_entry_button)
    protected ChatEntryButton chatEntryButton;
    @BindView(R.id.loading)
    protected View loadingView;
    @BindView(R.id.top_bar)
    protected ViewGroup topBar;
    @BindView(R.id.top_message_area)
    protected ViewGroup topMessageArea;
    @BindView(R.id.top_message)
    protected TextView topMessageView;

    /**
     * Both stay null until initRoom passes the readiness check: pagerAdapter is set in
     * setupViewPager, viewModel in observeViewModel.
     */
    protected LeaderLessPagerAdapter pagerAdapter;
    protected LeaderlessRoomViewModel viewModel;

    /**
     * The same engine serves the callbacks, the view model factory and the chat button, and
     * onDestroy releases it when it is non-null.
     */
    protected abstract BaseEngine getEngine();
    /**
     * Checked after permission is granted. False shows a dialog whose button finishes the
     * activity.
     */
    protected abstract boolean isRoomReady();
    /**
     * Called from the engine's end-class callback.
     */
    protected abstract void onClassEnded();

    /**
     * Time elapsed in the current stage. It starts from the stage's value and grows by 1000 on
     * each one-second tick, so it is kept in milliseconds.
     */
    private long lapsedTime;
    /**
     * The one-second ticker. It stays null until the first named stage, and is disposed when the
     * stage clears or the activity is destroyed.
     */
    private Disposable timerDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Room setup runs only once permission is granted. A denial goes through a retry-or-quit
        // dialog instead.
        requestPermission(ready -> initRoom(ready));
    }

    private void initRoom(Boolean ready) {
        // When the room is not ready, no callback, observer or click listener is set up, and the
        // dialog's button closes the screen.
        if (!isRoomReady()) {
            showAlertDialog("", true);
            return;
        }

        getEngine().addEngineCallback(new EngineCallback() {
            @Override
            public void onEndClass() {
                BaseActivity.this.onClassEnded();
            }

            @Override
            public void onSystemMessage(Message message) {
                // The pattern is compiled again for every message.
                Matcher m = Pattern.compile("").matcher(message.getContent());
                if (m.find()) {
                    new AutoDismissDialog.Builder(getSelf(), getDialogManager())
                            .setTitle(String.format("", message.getContent()))
                            .setContent("").setCancelable(false)
                            .setDuration(3, TimeUnit.SECONDS)
                            .build().show();
                } else {
                    onChatMessagedReceived(message);
                }
            }

            @Override
            public void onChatMessagedReceived(Message message) {
                // Only messages of type 1 reach the banner; null and any other type are dropped.
                // Each new message replaces the banner text.
                if (message == null || message.getMessageType() != 1) {
                    return;
                }
                String messageText = MessageTextUtils.getText(message);
                topMessageView.setText(messageText);
                topMessageArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTopMessageCanceled() {
                topMessageArea.setVisibility(View.GONE);
            }
        });

        observeViewModel();
        bindClickListeners();
    }

    protected void observeViewModel() {
        // The factory passes the engine to the view model, so getEngine must be non-null here.
        LeaderlessRoomViewModel.RoomViewModelFactory factory = new LeaderlessRoomViewModel.RoomViewModelFactory(getEngine());
        // ViewModelProviders scopes the model to this activity, so repeated calls return the same
        // instance for the activity's lifetime.
        viewModel = ViewModelProviders.of(getSelf(), factory).get(LeaderlessRoomViewModel.class);
        // Both observers are tied to this activity's lifecycle and get data only while it is at
        // least started.
        viewModel.getRoomInfoLiveData().observe(getSelf(), this::onRoomInfo);
        viewModel.getRoomStageLiveData().observe(getSelf(), this::onStageChanged);
    }

    /**
     * A no-op hook that subclasses override to react to room info.
     */
    protected void onRoomInfo(RoomInfo roomInfo) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the ticker stops one-second updates to phaseTimeView after destruction; the
        // engine is released after that.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (getEngine() != null) {
            getEngine().release();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void bindClickListeners() {
        backView.setOnClickListener(v -> onBackClick(v));
        rootContainer.setOnClickListener(v -> onRootClick(v));
        chatEntryButton.setOnClickListener(v -> onChatEntryClick(v));
        // Besides the click handlers, this gives the engine to the chat button and builds the
        // pager.
        chatEntryButton.bindEngine(getEngine());
        maskView.setOnClickListener(v -> onMaskClick(v));
        setupViewPager();
    }

    private void onRootClick(View v) {
        // Each root tap flips the top bar between visible and gone.
        setTopBarVisible(topBar.getVisibility() != View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opening chat hides the top bar and shows the chat panel with the mask behind it. A tap on
     * the mask undoes all three.
     */
    private void onChatEntryClick(View v) {
        setTopBarVisible(false);
        setChatVisible(true);
        maskView.setVisibility(View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMaskClick(View v) {
        setTopBarVisible(false);
        setChatVisible(false);
        maskView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void setTopBarVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setChatVisible(boolean visible) {
        // While chat is open, the unread count is reset and counting is paused. Closing turns
        // counting back on, starting from the count reset at open.
        if (visible) {
            chatEntryButton.resetUnreadCount();
            chatEntryButton.disableCounting();
            chatView.setVisibility(View.VISIBLE);
        } else {
            chatEntryButton.enableCounting();
            chatView.setVisibility(View.GONE);
        }
    }

    protected void setupViewPager() {
        pagerAdapter = new LeaderLessPagerAdapter(getSelf());
        // Swiping is off, so pages change only through the two tab buttons.
        viewPager.setUserInputEnabled(false);
        // Keeps one page on each side alive, so both pages stay built while switching.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        switchKaoChang.setOnClickListener(v -> onKaoChangClick(v));
        switchKaoTi.setOnClickListener(v -> onKaoTiClick(v));
        // The pager always starts on page 0 with its tab selected.
        selectKaoChangTab();
    }

    private void onKaoChangClick(View v) {
        selectKaoChangTab();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onKaoTiClick(View v) {
        selectKaoTiTab();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectKaoChangTab() {
        // false switches pages at once, with no scroll animation; each select method also updates
        // both tabs' selected state and text color.
        viewPager.setCurrentItem(0, false);
        switchKaoChang.setSelected(true);
        switchKaoChang.setTextColor(Color.parseColor(""));
        switchKaoTi.setSelected(false);
        switchKaoTi.setTextColor(Color.parseColor(""));
    }

    private void selectKaoTiTab() {
        viewPager.setCurrentItem(1, false);
        switchKaoTi.setSelected(true);
        switchKaoTi.setTextColor(Color.parseColor(""));
        switchKaoChang.setSelected(false);
        switchKaoChang.setTextColor(Color.parseColor(""));
    }

    protected void onStageChanged(RoomStage stage) {
        // A null stage or an empty name hides the phase row and stops the ticker. lapsedTime keeps
        // its last value until the next named stage resets it.
        if (stage == null || StringUtils2.isEmpty(stage.getName())) {
            phaseNameView.setVisibility(View.GONE);
            phaseTimeView.setVisibility(View.GONE);
            if (timerDisposable != null) {
                timerDisposable.dispose();
            }
            return;
        }
        // A lapsed time of exactly 0 is treated as a fresh stage and its name is announced in a
        // three-second dialog. A stage joined partway through (non-zero) gets no dialog.
        if (stage.getLapsedTime() == 0) {
            new AutoDismissDialog.Builder(getSelf(), getDialogManager())
                    .setTitle(stage.getName())
                    .setContent("")
                    .setCancelable(false)
                    .setDuration(3, TimeUnit.SECONDS)
                    .build().show();
        }

        phaseNameView.setVisibility(View.VISIBLE);
        phaseNameView.setText(String.format("", stage.getName()));
        phaseTimeView.setVisibility(View.VISIBLE);
        // The value is set again on every stage change, so a ticker that is already running
        // continues from the new base. For example, a stage at 5000 shows 6000 on the next tick.
        lapsedTime = stage.getLapsedTime();
        // tick every second to advance the stage clock
        if (timerDisposable == null || timerDisposable.isDisposed()) {
            timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(tick -> onTimerTick(tick));
        }
    }

    private void onTimerTick(Long tick) throws Exception {
        // Only ticks set the clock text, so a new stage's starting time first appears one second
        // after the stage arrives.
        lapsedTime += 1000;
        phaseTimeView.setText(TimeFormatter5.formatDuration(lapsedTime));
    }

    /**
     * A non-cancelable dialog with a positive button only; finish decides whether confirming
     * closes the activity.
     */
    protected void showAlertDialog(String title, boolean finish) {
        new AlertDialog.Builder(this).dialogManager(getDialogManager())
                .title(title)
                .cancelable(false)
                .negativeText(null)
                .positiveText("")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        if (finish) {
                            finish();
                        }
                    }
                }).build().show();
    }

    protected void requestPermission(ValueConsumer<Boolean> consumer) {
        // Results go to onPermissionResult and failures go to onError; the subscription is not
        // stored or disposed.
        new PermissionRequester(this).request("", "", "")
                .subscribe(granted -> onPermissionResult(consumer, granted), e -> onError(e));
    }

    private void onPermissionResult(ValueConsumer consumer, Boolean granted) throws Exception {
        // On denial, the positive button asks again by calling requestPermission, which can repeat
        // any number of times, and the negative button finishes the activity. The consumer runs
        // only on a grant.
        if (!granted) {
            AlertDialog.DialogFactory.show(BaseActivity.this,
                    getDialogManager(),
                    "",
                    "",
                    "",
                    "",
                    false,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requestPermission(consumer);
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).show();
            return;
        }
        if (consumer != null) {
            // The consumer always receives true here; a denial returns above and never reaches it.
            consumer.accept(true);
        }
    }

    /**
     * Any error from the permission request ends in a dialog that closes the screen.
     */
    private void onError(Throwable e) throws Exception {
        e.printStackTrace();
        showAlertDialog("", true);
    }
}
