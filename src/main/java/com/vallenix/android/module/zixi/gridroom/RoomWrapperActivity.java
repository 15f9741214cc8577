/*
 * Hosts a grid-room screen, using the room type from its route parameters to pick a GridRoomType
 * helper. The helper supplies the view model, the fragment, and the permission list and rationale.
 * onCreate configures the view model (player, lesson, lecture and replay version), then requests
 * permissions. Only after they are granted does it show the room fragment in the content area and
 * pass business info to the view model. A denial shows a dialog that cannot be dismissed, which
 * either asks again or finishes the activity.
 */
package com.vallenix.android.module.zixi.gridroom;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.Consumer;
import unnamed.FragmentNavigator;
import unnamed.GridRoomType;
import unnamed.PermissionRequester;
import unnamed.WindowUtils;

public class RoomWrapperActivity extends BaseActivity {

    private GridRoomType roomHelper;
    /**
     * The first fragment shown. switchFragment compares the target with it to pick animations.
     */
    private Fragment currentFragment;

    @RequestParam
    private int type;

    @RequestParam
    private String kePrefix;

    @PathVariable
    private long zixiId;

    @RequestParam
    private long episodeId;

    @PathVariable
    private long lessonId;

    @RequestParam
    private long bizId;

    @RequestParam
    private int bizType;

    @RequestParam
    private long userLectureId;

    @RequestParam
    private int replayDataVersion;

    /**
     * Compared with "playback" to choose playback mode when the room type is set up.
     */
    @PathVariable
    private String playback;

    private RoomViewModel viewModel;
    private Consumer<Boolean> permissionObserver;

    @Override
    public int getLayoutResId() {
        // The room UI comes from the fragment placed in android.R.id.content, not from a layout of
        // this activity.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The room type is registered for this activity first, so the getRoomType calls here and
        // in checkPermission read it back.
        GridRoomType.initRoomType(this, type, "playback".equals(playback));
        roomHelper = GridRoomType.getRoomType(this);
        viewModel = roomHelper.createViewModel(this);
        // Must run before loadRoomData, whose setBizInfo uses the session handler created by
        // initPlayer.
        viewModel.initPlayer(this);
        viewModel.setLessonId(lessonId);
        viewModel.setUserLectureId(userLectureId);
        viewModel.setReplayDataVersion(replayDataVersion);
        // loadRoomData runs only after the permissions are granted, which may be after one or more
        // dialog rounds.
        checkPermission(this, this::loadRoomData);
    }

    private void loadRoomData() {
        showRoomFragment();
        viewModel.setBizInfo(kePrefix, episodeId, bizId, bizType);
    }

    private void showRoomFragment() {
        // 判断是否有 Fragment 已经创建，若未创建，则添加
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(roomHelper.getFragmentClassName());
        if (targetFragment == null) {
            targetFragment = roomHelper.createFragment(this, zixiId, userLectureId);
            FragmentNavigator.showFragment(
                    getSupportFragmentManager(), targetFragment, android.R.id.content,
                    R.anim.activity_in, false);
        }

        // On the first show, currentFragment becomes the target, so switchFragment takes the
        // same-fragment branch (fade in, activity_out).
        if (currentFragment == null) {
            currentFragment = targetFragment;
        }
        // 切换到目标 Fragment，隐藏其他 Fragment
        switchFragment(targetFragment);
        WindowUtils.applyStatusBarStyle(getWindow());
    }

    private void switchFragment(Fragment targetFragment) {
        int enterAnim;
        int exitAnim;
        // The same-fragment branch fades the target in. The other branch slides it in with
        // activity_in, and visible others fade out.
        if (targetFragment == currentFragment) {
            enterAnim = android.R.anim.fade_in;
            exitAnim = R.anim.activity_out;
        } else {
            enterAnim = R.anim.activity_in;
            exitAnim = android.R.anim.fade_out;
        }

        // Every other visible fragment is detached with the exit animation, so only the target
        // stays attached and shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != targetFragment && fragment.isVisible()) {
                FragmentNavigator.detachFragment(getSupportFragmentManager(), fragment, exitAnim);
            }
        }
        FragmentNavigator.attachFragment(
                getSupportFragmentManager(), targetFragment, enterAnim);
        // 切换后重新分发 WindowInsets
        final View contentView = findViewById(android.R.id.content);
        // Posting delays the inset request to a later main-thread pass, after the switch has been
        // issued.
        contentView.post(() -> applyWindowInsets(contentView));
    }

    private static void applyWindowInsets(View view) {
        // requestApplyInsets exists from API 20 (KITKAT_WATCH); older versions use
        // requestFitSystemWindows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            view.requestApplyInsets();
        } else {
            view.requestFitSystemWindows();
        }
    }

    /**
     * The observer is kept in a field so the dialog's positive button can subscribe the same
     * observer to a new request. This loops until the permissions are granted or the user picks
     * exit. Because the dialog cannot be cancelled, one of the two buttons must be chosen.
     */
    private void checkPermission(FbActivity activity, Runnable afterFinished) {
        PermissionRequester requester = new PermissionRequester(activity);
        permissionObserver = granted -> {
            if (granted) {
                afterFinished.run();
            } else {
                new AlertDialog.Builder(activity)
                        .dialogManager(activity.getDialogManager())
                        .message(GridRoomType.getRoomType(this).getPermissionRationale())
                        .cancelable(false)
                        .positiveText("申请权限")
                        .negativeText("退出")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                requester.request(GridRoomType.getRoomType(RoomWrapperActivity.this)
                                        .getRequiredPermissions())
                                        .subscribe(permissionObserver);
                            }

                            @Override
                            public void onNegative() {
                                activity.finish();
                            }
                        }).build().show();
            }
        };
        requester.request(GridRoomType.getRoomType(this).getRequiredPermissions())
                .subscribe(permissionObserver);
    }
}
