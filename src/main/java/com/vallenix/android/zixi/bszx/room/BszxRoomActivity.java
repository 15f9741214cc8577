/*
 * Screen for a study-room lesson, built around a RoomPresenter created from the routed ids and
 * then told to enter the room. The presenter reports loading, success, failure and reset through
 * the StatusCallback methods. Its stateData drives the recite dialog, and its lessonData feeds the
 * student list and the sheet route. A two-page ViewPager shows the main room view and the student
 * list, and TitleComponent follows the selected page and sends its study-room and close clicks
 * back here. Back presses and resets go through confirmation dialogs.
 */
package com.vallenix.android.zixi.bszx.room;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.vallenix.android.zixi.bszx.R;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import unnamed.DebugLogger;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.StatusCallback;
import unnamed.TwoPageAdapter;
import unnamed.StudentListView;

public class BszxRoomActivity extends BaseActivity implements DebugLogger, StatusCallback {
    /**
     * Filled from the route request; onCreate passes it, with the two path ids below, to the
     * presenter.
     */
    @RequestParam
    private long bizId;
    @PathVariable
    private long zixiId;
    @PathVariable
    private long lessonId;

    @BindView(R.id.indicator)
    ViewPagerIndicator indicator;
    @BindView(R.id.title_container)
    ViewGroup titleContainer;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    RoomMainView mainView;
    RoomPresenter presenter;
    StudentListView roomFragments;
    TitleComponent titleComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and all observers are wired before enterRoom is called at the end, so callbacks
        // during room entry find the UI already built.
        presenter = new RoomPresenter(this, zixiId, lessonId, bizId);
        presenter.setView(this);
        // Every state change goes to onRoomStateChanged, where only RECITE shows a dialog.
        presenter.stateData.observe(this, this::onRoomStateChanged);
        mainView = new RoomMainView(this, this, presenter);
        roomFragments = new StudentListView(this, this, presenter.lessonData);

        // Page 0 is the main room view and page 1 the student list; onPageSelected below depends
        // on this order.
        TwoPageAdapter pagerAdapter = new TwoPageAdapter(mainView.getRootView(),
                roomFragments.getView());
        viewPager.setAdapter(pagerAdapter);
        indicator.bindViewPager(viewPager);

        titleComponent = new TitleComponent(this,
                titleContainer,
                presenter,
                this::onStudyRoomClick,
                this::onCloseClick);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first page sets one fixed value on the title, and every other page sets a
                // second one.
                if (0 == position) {
                    titleComponent.setProgress(0x4D000000);
                } else {
                    titleComponent.setProgress(0x4D444067);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        presenter.enterRoom();
    }

    private void onRoomStateChanged(RoomPresenter.RoomState roomState) {
        // The dialog cannot be cancelled, and its only button opens the study-room sheet.
        if (RoomPresenter.RoomState.RECITE == roomState) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .dialogManager(dialogManager)
                    .message("开始背诵啦，请认真完成老师布置的背诵任务，倒计时结束后老师会检查你的背诵成果哦")
                    .negativeText(null)
                    .cancelable(false)
                    .positiveText(R.string.btn_know)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            openStudyRoomSheet();
                        }
                    }).build();
            dialog.show();
        }
    }

    private void onStudyRoomClick() {
        openStudyRoomSheet();
    }

    private void onCloseClick() {
        // Close goes through the same confirmation dialog as the back key.
        onBackPressed();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bszx_room_activity;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.translucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        // The activity only navigates back from the dialog's negative button; the other choices
        // keep the room open.
        AlertDialog dialog = AlertDialog.DialogFactory.show(this, getDialogManager(),
                "",
                "",
                "",
                "",
                true,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        // Calls the superclass directly to skip this override, which would
                        // otherwise show the dialog again.
                        BszxRoomActivity.super.onBackPressed();
                    }
                }
        );
        dialog.show();
    }

    @Override
    public void onShow() {
        debug("renderEnterRoomLoading");
        // onShow and onDismiss bracket room entry with a progress indicator from the activity's
        // dialog manager.
        getDialogManager().showProgress(this, "");
    }


    @Override
    public void onDismiss() {
        debug("renderEnterRoomSucc");
        getDialogManager().dismissProgress();
    }

    @Override
    public void onError(Throwable ex) {
        debug("renderEnterRoomFail");
        ToastUtils.showShort("renderEnterRoomFail");
    }

    @Override
    public void onProgress(int progress) {
        debug("renderRoomFail");
    }

    @Override
    public void onReset() {
        // Positive opens the playback route built from zixiId and lessonId; for example, ids 12
        // and 34 give /recite/studyroom/playback/12/34. Cancel finishes this activity after a
        // delay.
        AlertDialog dialog = AlertDialog.DialogFactory.show(this, getDialogManager(),
                "",
                "",
                "",
                "",
                false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        Router.getInstance().open(BszxRoomActivity.this,
                                new RouteRequest.Builder()
                                        .setUrl(String.format("/recite/studyroom/playback/%s/%s", zixiId, lessonId))
                                        .build()
                        );
                    }

                    @Override
                    public void onCancel() {
                        // Posting on a view's handler runs finishLater on the main thread 300 ms
                        // later.
                        titleContainer.postDelayed(this::finishLater, 300L);
                    }

                    private void finishLater() {
                        BszxRoomActivity.this.finish();
                    }
                }
        );
        dialog.show();

    }

    private void openStudyRoomSheet() {
        // Returns without action when the lesson has not loaded yet or the study room has no
        // sheet. The study room from getStudyRoom is not null-checked.
        ZixiLesson zixiLesson = presenter.lessonData.getValue();
        if (null == zixiLesson) {
            return;
        }

        ZixiStudyRoom studyRoom = zixiLesson.getStudyRoom();
        ZixiStudyRoom.RoomSheet sheet = studyRoom.getStudyRoomSheet();
        if (null == sheet) {
            return;
        }

        // For example, sheet id 5 with a recite time of 1000 gives
        // /recite/study/room/5?startTime=1000, opened with request code SHEET_REQ.
        Router.getInstance().open(this,
                new RouteRequest.Builder()
                        .setUrl(String.format("/recite/study/room/%s?startTime=%s", sheet.getTikuSheetId(),
                                presenter.reciteHappenedTime))
                        .setRequestCode(SHEET_REQ)
                        .build()
        );
    }

    private static final int SHEET_REQ = 2001;
}
