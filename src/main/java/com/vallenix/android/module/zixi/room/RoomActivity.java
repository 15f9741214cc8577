/*
 * Hosts a study room session. It checks the path id, builds a ZixiRoomPresenter that loads the
 * room, and reacts to the loaded lesson either by routing to playback or by attaching a
 * SnapshotRecorder to the presenter's live object. The ZixiRoomView callbacks, handed to the
 * presenter through setView, add or reveal the room, exercise and report fragments in the content
 * view. currentFragment holds the first fragment shown and acts as the root for back handling and
 * for the choice of animation. Leaving for Q&A releases the live stream and closes this activity.
 */
package com.vallenix.android.module.zixi.room;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiTiApi;
import com.vallenix.android.module.zixi.room.exercise.ExerciseFragment;
import com.vallenix.android.module.zixi.room.report.ReportFragment;
import com.vallenix.android.module.zixi.room.room.RoomFragment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.zixi.common.data.ZixiLesson;

import java.util.Locale;

import unnamed.ClipUploader;
import unnamed.DebugLogger;
import unnamed.ExerciseViewModel;
import unnamed.FragmentNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SnapshotRecorder;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ZixiRoomView;

public class RoomActivity extends BaseActivity implements DebugLogger, ZixiRoomView {

    @PathVariable
    private long zixiId;

    @PathVariable
    private long lessonId;

    @RequestParam
    private long bizId;

    @RequestParam
    private String tiCourse;

    private ZixiRoomPresenter presenter;
    /**
     * The first fragment shown since this was last null; switchFragment animates it differently,
     * and back handlers finish the activity when leaving it. It is reset to null when a root
     * exercise is submitted.
     */
    private Fragment currentFragment;
    /**
     * Created only once a lesson has loaded with a status other than 3; null before that, after
     * stopRoomSession, or when onCreate returned early.
     */
    private SnapshotRecorder roomSession;


    @Override
    public int getLayoutResId() {
        // No layout resource is used, because every screen is a fragment added to
        // android.R.id.content.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a zixi id nothing else is set up, so presenter and roomSession stay null, which
        // the later null checks depend on.
        if (zixiId == 0) {
            showIllegalCallToast();
            return;
        }

        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);

        presenter = new ZixiRoomPresenter(this, this.zixiId, lessonId, bizId);
        presenter.setView(this);
        presenter.loadRoom();
        // Each emitted lesson reaches onLessonLoaded while this activity's lifecycle is active.
        presenter.lessonData.observe(this, lesson -> onLessonLoaded(lesson));

        // Runs on every creation but acts only when a saved bundle holds a non-empty tiCourse.
        restoreTiCourse(savedInstanceState);
    }

    private void onLessonLoaded(ZixiLesson lesson) {
        // Status 3 sends the user to the playback route for this lesson instead of the room.
        // Observers are removed first, so a later emission cannot open the route again after
        // finish.
        if (lesson.getStudyRoom().getStatus() == 3) {
            presenter.lessonData.removeObservers(this);
            RouteRequest routeRequest = new RouteRequest.Builder()
                    .setUrl(String.format(Locale.CHINESE, "/studyroom/playback/%d/%s", lesson.getId(),
                            lessonId))
                    .putParam("zixiRoomDetail", lesson)
                    .putParam("tiCourse", tiCourse)
                    .build();
            Router.getInstance().open(this, routeRequest);
            finish();
            return;
        }

        // Otherwise a recorder keyed by zixiId is attached to the presenter's live object; it is
        // later detached in onDestroy or started in stopRoomSession.
        roomSession = new SnapshotRecorder(this.zixiId);
        roomSession.attach(presenter.getLive());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the exercise's ti prefix for restoreTiCourse after recreation; this is skipped
        // when onCreate returned early or no exercise has loaded.
        if (presenter != null && presenter.exerciseData.getValue() != null) {
            outState.putString("tiCourse", presenter.exerciseData.getValue().getTikuPrefix());
        }
    }

    private void restoreTiCourse(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String tiCourse = savedInstanceState.getString("tiCourse");
            if (!TextUtils.isEmpty(tiCourse)) {
                // The returned model is not kept. get() creates it with this factory in the
                // activity's ViewModelStore, so later lookups from the same store receive the
                // instance built with the saved prefix.
                ViewModelProviders
                        .of(getSelf(), new ExerciseViewModel.ExerciseViewModelFactory(tiCourse, false)).get(ExerciseViewModel.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null when the lesson never loaded, had status 3, or the session was already handed off
        // in stopRoomSession.
        if (roomSession != null) {
            roomSession.detach();
        }
        super.onDestroy();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void showLoading() {
        getDialogManager().showProgress(this, "");
    }

    @Override
    public void hideLoading() {
        getDialogManager().dismissProgress();
    }

    @Override
    public void onEnterError(Throwable e) {
        getDialogManager().dismissProgress();
        ToastUtils.showLong("进入教室失败，请稍后重试");
        finish();
    }

    @Override
    public void onRoomError(int errorCode) {
        // Only code 404 closes the room; any other code is shown in a toast and the activity stays
        // open.
        if (404 == errorCode) {
            ToastUtils.showLong("课程还未开始");
            finish();
        } else {
            ToastUtils.showLong("直播课出错:" + errorCode);
        }
    }

    @Override
    public void hideProgress() {
        getDialogManager().dismissProgress();
    }

    @Override
    public void showRoomFragment() {
        debugLegacy("toRoom");

        // Looks up the fragment by its class-name tag; a new instance is added to the content view
        // only when none is found.
        RoomFragment roomFragment = (RoomFragment) getSupportFragmentManager().findFragmentByTag(RoomFragment.class.getName());

        if (roomFragment == null) {
            roomFragment = new RoomFragment();
            FragmentNavigator.addFragment(getSupportFragmentManager(), roomFragment, android.R.id.content, R.anim.activity_in, false);
        }

        // Becomes the root only if no root exists yet, so when the room is shown first, later
        // exercise or report screens stack above it.
        if (currentFragment == null) {
            currentFragment = roomFragment;
        }
        switchFragment(roomFragment);
        WindowUtils.lightStatusBarText(getWindow());
    }

    @Override
    public void onRoomBack() {
        RoomFragment roomFragment = (RoomFragment) getSupportFragmentManager().findFragmentByTag(RoomFragment.class.getName());

        // Example: the exercise is shown first and becomes the root, then the room is shown; back
        // from the room reveals the exercise again. Back from a root room, or with no root,
        // finishes.
        if (currentFragment != roomFragment && currentFragment != null) {
            switchFragment(currentFragment);
            WindowUtils.lightStatusBarText(getWindow());
        } else {
            finish();
        }
    }

    @Override
    public void showExerciseFragment() {
        debugLegacy("toExercise");

        ExerciseFragment exerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag(ExerciseFragment.class.getName());

        if (exerciseFragment == null) {
            exerciseFragment = new ExerciseFragment();
            FragmentNavigator.addFragment(getSupportFragmentManager(), exerciseFragment, android.R.id.content, R.anim.activity_in, false);
        }

        if (currentFragment == null) {
            currentFragment = exerciseFragment;
        }
        switchFragment(exerciseFragment);
        // The exercise and report screens use dark status bar text, while the room uses light
        // text.
        WindowUtils.darkStatusBarText(getWindow());
    }

    @Override
    public void resetExercise() {
        ExerciseFragment exerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag(ExerciseFragment.class.getName());

        if (null != exerciseFragment) {
            // Does nothing when the exercise fragment was never added.
            exerciseFragment.submitExercise();
        }
    }

    @Override
    public void onExerciseSubmitted(long exerciseId) {
        // Starts the snapshot upload before the exercise is removed.
        stopRoomSession();
        ExerciseFragment exerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag(ExerciseFragment.class.getName());

        // If the exercise was the root, clearing it lets showReportFragment make the report the
        // new root, so back from the report then finishes.
        if (currentFragment == exerciseFragment) {
            currentFragment = null;
        }
        FragmentNavigator.removeFragment(exerciseFragment, R.anim.activity_out);

        // Requires exerciseData to hold a value. The submitted id is stored on it, so showQa later
        // uses it directly instead of fetching.
        presenter.exerciseData.getValue().tikuExerciseId = exerciseId;
        // postValue delivers REPORT on the main thread asynchronously, after this method has
        // already shown the report.
        presenter.roomStateData.postValue(ZixiRoomPresenter.RoomState.REPORT);
        showReportFragment();
    }

    @Override
    public void onExerciseBack() {
        ExerciseFragment exerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag(ExerciseFragment.class.getName());

        // Back from a root exercise finishes; otherwise the room is shown.
        if (currentFragment == exerciseFragment) {
            finish();
        } else {
            showRoomFragment();
        }
    }

    @Override
    public void showReportFragment() {
        debugLegacy("toReport");

        ReportFragment reportFragment = (ReportFragment) getSupportFragmentManager().findFragmentByTag(ReportFragment.class.getName());

        if (reportFragment == null) {
            reportFragment = new ReportFragment();
            FragmentNavigator.addFragment(getSupportFragmentManager(), reportFragment, android.R.id.content, R.anim.activity_in, false);
        }

        if (currentFragment == null) {
            currentFragment = reportFragment;
        }
        switchFragment(reportFragment);
        WindowUtils.darkStatusBarText(getWindow());
    }

    private void switchFragment(Fragment toFragment) {
        int enterAnim;
        int exitAnim;
        // Returning to the root fades it in while the others leave with activity_out; any other
        // target slides in with activity_in while the rest fade out.
        if (toFragment == currentFragment) {
            enterAnim = android.R.anim.fade_in;
            exitAnim = R.anim.activity_out;
        } else {
            enterAnim = R.anim.activity_in;
            exitAnim = android.R.anim.fade_out;
        }

        // Hides every visible fragment except the target, so only one screen is visible at a time.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != toFragment && fragment.isVisible()) {
                FragmentNavigator.hideFragment(getSupportFragmentManager(), fragment, exitAnim);
            }
        }
        FragmentNavigator.showFragment(getSupportFragmentManager(), toFragment, enterAnim);

        // re-request window insets once the switched fragment is laid out
        View container = findViewById(android.R.id.content);
        container.post(() -> applyWindowInsets(container));
    }

    private static void applyWindowInsets(View container) {
        // requestApplyInsets exists from API 20 (KITKAT_WATCH); earlier versions fall back to
        // requestFitSystemWindows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            container.requestApplyInsets();
        } else {
            container.requestFitSystemWindows();
        }
    }

    @Override
    public void onReportBack() {
        ReportFragment reportFragment = (ReportFragment) getSupportFragmentManager().findFragmentByTag(ReportFragment.class.getName());

        if (currentFragment == reportFragment) {
            finish();
        } else {
            showRoomFragment();
        }
    }

    @Override
    public void showQa() {
        debugLegacy("toQA");

        // The live stream is released before the exercise lookup, so it is already released even
        // if the lookup never reaches startQaActivity.
        presenter.releaseLive();

        PrefixEpisode episode = presenter.lessonData.getValue().getStudyRoom().getEpisode();
        ZixiLesson.Exercise exercise = presenter.exerciseData.getValue();
        long exerciseId = exercise.getTikuExerciseId();
        String tiCourse = exercise.getTikuPrefix();
        // A positive id, such as one stored by onExerciseSubmitted, is used directly; otherwise
        // the exercise for the sheet is fetched and its id is used.
        if (exerciseId > 0) {
            startQaActivity(episode, tiCourse, exerciseId);
        } else {
            ZixiTiApi
                    .create()
                    .getExercise(tiCourse, exercise.tiSheetId, 115, "ubb")
                    .subscribe(new ApiObserverNew<BaseRsp<Exercise>>() {
                        @Override
                        public void onData(BaseRsp<Exercise> data) {
                            startQaActivity(episode, tiCourse, data.getData().getId());
                        }
                    });
        }
    }

    private void startQaActivity(PrefixEpisode episode, String tiCourse, long exerciseId) {
        // Guards both paths: a zero or negative id, including one returned by the fetch, shows a
        // toast and keeps the room open.
        if (exerciseId <= 0) {
            ToastUtils.showShort("练习创建失败，请尝试重新进入自习室");
            return;
        }

        // The end-class redirect points to this room's playback route built from zixiId, lessonId
        // and tiCourse, for example /studyroom/playback/12/34?tiCourse=abc.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/zixi/qa/%s/%s", episode.getKePrefix(), episode.getId()))
                .putParam("tiCourse", tiCourse)
                .putParam("exerciseId", exerciseId)
                .putParam("favoriteEnable", false)
                .putParam("endClassRedirectUrl", String.format("/studyroom/playback/%s/%s?tiCourse=%s",
                        zixiId, lessonId, tiCourse))
                .putParam("bizId", episode.getBizId())
                .putParam("bizType", episode.getBizType())
                .build();
        Router.getInstance().open(this, request);
        // Finishing is deferred by 300 ms through the content view's message queue rather than
        // done right after the route opens.
        findViewById(android.R.id.content).postDelayed(() -> closeActivity(), 300);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onEndClass() {
        debugLegacy("endClass");
        ToastUtils.showShort("下课啦");
        finish();
    }

    @Override
    public ZixiRoomPresenter getPresenter() {
        return presenter;
    }

    private void stopRoomSession() {
        if (roomSession != null) {
            // Hands the recorder an upload API for this room and lesson, then drops the reference,
            // so onDestroy will not detach it and repeated calls do nothing.
            roomSession.startRecording(ClipUploader.createSnapshotApi(zixiId, lessonId));
            roomSession = null;
        }
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }
}
