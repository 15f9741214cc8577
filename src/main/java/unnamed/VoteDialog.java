/*
 * Non-cancelable vote dialog that shows the participants' avatars in a grid and lets the user
 * agree to start. Agreeing subscribes to the caller's agreeSignal, and an emitted value marks the
 * dialog agreed and greys out the button. In auto-agree mode this happens at once in onCreate and
 * there is no countdown. Otherwise the button triggers it, and a 30-second countdown, started in
 * onStart and stopped in onStop, closes the dialog when it runs out.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RoundCornerButton;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom.RoomUser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoteDialog<T> extends BaseDialog {

    private RecyclerView userList;
    private RoundCornerButton confirmButton;
    private boolean agreed;

    private Observable<T> agreeSignal;
    private boolean autoAgree;
    private Disposable countdownDisposable;
    private VideoAvatarAdapter adapter;
    private int userCount;

    public VoteDialog(Context context, DialogManager dialogManager, BaseDialog.DialogListener dialogListener, int userCount,  Observable<T> agreeSignal, boolean autoAgree) {
        super(context, dialogManager, dialogListener);
        setCancelable(false);
        this.userCount = userCount;
        this.agreeSignal = agreeSignal;
        this.autoAgree = autoAgree;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravity(this, Gravity.CENTER);
        setContentView(R.layout.zixi_vote_dialog);
        userList = (RecyclerView) findViewById(R.id.user_list);
        confirmButton = (RoundCornerButton) findViewById(R.id.dialog_positive_btn);

        // Example: 2 users give 2 columns and 6 users give 3 columns in two rows; userCount must
        // be at least 1, since GridLayoutManager rejects a span count below 1.
        int spanCount = userCount > 4 ? 3 : userCount;
        userList.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false ));
        userList.addItemDecoration(new GridSpacingDecoration(spanCount, DimenUtils.dp(20), DimenUtils.dp(15)));
        // The adapter reserves userCount slots; avatars passed later through setUsers fill them
        // and missing ones stay blank.
        adapter = new VideoAvatarAdapter(userCount);
        userList.setAdapter(adapter);
        // In auto-agree mode no click listener is set on the button.
        if (autoAgree) {
            requestAgree();
        } else {
            confirmButton.setOnClickListener(this::onAgreeClick);
        }
    }

    private void onAgreeClick(View view) {
        requestAgree();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void requestAgree() {
        // Without a signal, agreeing does nothing and the button keeps its waiting state.
        if (agreeSignal == null) {
            return;
        }

        agreeSignal.subscribe(new ApiObserverNew<T>() {
            @Override
            public void onData(T t) {
                agreed = true;
                updateButton(agreed);
            }
        });
    }

    private void startCountdown() {
        long totalCount = 30;
        // Emits 0 through 29, one per second starting at once, so the label counts from 30s down
        // to 1s; completion after the last tick dismisses the dialog whether or not the user
        // agreed.
        countdownDisposable = Observable.intervalRange(0, totalCount, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(this::onCountdownTick, VoteDialog::ignoreError, () -> dismissDialog());
    }

    private void onCountdownTick(Long t) throws Exception {
        // After agreeing, ticks no longer overwrite the agreed label, but the countdown keeps
        // running.
        if (agreed) {
            return;
        }
        confirmButton.setText("同意开始 " + (30 - t) +"s");
    }

    private void dismissDialog() throws Exception {
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!autoAgree) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        // Disposing here stops both the ticks and the dismissal on completion once the dialog has
        // stopped.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        super.onStop();
    }

    private static void ignoreError(Throwable b) throws Exception {

    }

    private void updateButton(boolean agreed) {
        if (confirmButton == null) {
            return;
        }

        if (agreed) {
            confirmButton.withBackgroundColor(0xFFF2F2F5);
            confirmButton.setText("已同意");
            confirmButton.setTextColor(0xFFCBD1DC);
            confirmButton.setClickable(false);
        } else {
            confirmButton.withBackgroundColor(0xFF3C7CFC);
            confirmButton.setText("同意开始");
            confirmButton.setTextColor(0xFFFFFFFF);
        }
    }

    public void setUsers(List<RoomUser> roomUserList) {
        // Users passed before onCreate has built the adapter are dropped.
        if (adapter == null) {
            return;
        }
        adapter.setUsers(roomUserList);
    }
}
