/*
 * Shows one lecture, fetched by the routed lectureId, and lets the user open plan item details
 * inside it. onCreate calls loadLecture, which shows a loading dialog, calls the API and passes a
 * successful result through a lifecycle-bound LiveData to handleLectureLoaded and then
 * bindLecture. Binding sets the title, an optional agreement button and a LessonModuleFinder
 * adapter. Item clicks call loadPlanItemDetail, whose result goes back to that adapter. Lock
 * errors from either request open a retry-or-close dialog.
 */
package com.vallenix.android.one_to_one.lecture.detail;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.LectureRecorder;
import unnamed.LessonModuleFinder;
import androidx.lifecycle.MutableLiveData;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;
import unnamed.WindowUtils;

public class One2OneLectureDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Filled from the route path; used for the first load, every reload and each plan item detail
     * request.
     */
    @PathVariable
    private int lectureId;

    /**
     * Null until bindLecture gets a non-null lecture; holds the last lecture given to
     * LectureRecorder.record so onDestroy releases that object.
     */
    private SystemLecture systemLecture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        loadLecture(lectureId, true);
        EventTracker.logEvent(20018005L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // instanceof is false while the adapter is still null, so nothing is refreshed until the
        // first lecture is bound.
        if (recyclerView.getAdapter() instanceof LessonModuleFinder) {
            ((LessonModuleFinder) recyclerView.getAdapter()).refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (systemLecture != null) {
            LectureRecorder.release(systemLecture);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2104 reloads with finishOnNgNull false, so a null result keeps the current
        // content; every other code goes to the base class.
        if (requestCode == 2104) {
            loadLecture(lectureId, false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each call builds a fresh LiveData and observer; the observer is tied to this activity's
     * lifecycle, so the lecture is handled only while the activity is at least started.
     */
    private void loadLecture(int lectureId, boolean finishOnNgNull) {

        final MutableLiveData<SystemLecture> liveData = new MutableLiveData<>();
        liveData.observe(this, systemLecture -> {
            handleLectureLoaded(finishOnNgNull, systemLecture);
        });

        dialogManager.showLoading(this, getString(R.string.loading));
        final RspObserver<SystemLecture> observer = new RspObserver<SystemLecture>(this) {

            @Override
            public void onRspSuccess(SystemLecture success) {
                onLectureLoaded(success);
            }

            public void onLectureLoaded(SystemLecture success) {
                dialogManager.dismissLoading();
                liveData.setValue(success);
            }

            @Override
            public void onRspResult(BaseRsp<SystemLecture> rsp) {
                // When this callback fires, the server message is shown and the screen closes,
                // whatever finishOnNgNull was.
                super.onRspResult(rsp);
                ToastUtils.showShort(rsp.getMsg());
                finish();
            }

            @Override
            public void onError(Throwable e) {
                dialogManager.dismissLoading();
                // A lock error shows the multi-occupied dialog and skips the default error
                // handling; retry reloads with finishOnNgNull true and cancel closes the screen.
                if (MultiOccupiedLogic.showOccupiedDialogIfLocked(
                        e, createMultiOccupiedDialog())) {
                    return;
                }
                super.onError(e);
            }

            @Override
            public void onApiException(ApiException e) {
                super.onApiException(e);
                ToastUtils.showShort(R.string.network_error);
                finish();
            }
        };
        One2OneKeApis.getApi().getMySystemLecture(lectureId)
                .subscribe(observer);

    }

    private void handleLectureLoaded(boolean finishOnNgNull, SystemLecture systemLecture) {
        // Null with finishOnNgNull true closes the screen; null with false falls through to
        // bindLecture, which ignores it, so the page stays as it was.
        if (systemLecture == null && finishOnNgNull) {
            showIllegalCallToast();
            finish();
            return;
        }
        bindLecture(systemLecture);
    }

    private void bindLecture(SystemLecture lecture) {
        if (lecture == null) {
            return;
        }

        systemLecture = lecture;
        LectureRecorder.record(lecture);
        titleBar.setTitle(lecture.getTitle());

        {
            // The agreement icon appears only when the flag is set and the URL is non-empty;
            // otherwise the title bar's right side is left untouched.
            if (lecture.isNeedAgreement() && !StringUtils2.isEmpty(lecture.getAgreementUrl())) {
                titleBar.setRightImageRes(R.drawable.o2o_agreement);
                titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                    @Override
                    public void onRightClick() {
                        super.onRightClick();
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(lecture.getAgreementUrl()));
                        startActivity(intent);
                        EventTracker.logEvent(20018021L);
                    }
                });
            }
        }

        recyclerView.setItemAnimator(null);

        // The click lambda needs the finder that is still being built, so it reads it through this
        // reference, which is filled before the adapter is attached and so before any click.
        final AtomicReference<LessonModuleFinder> reference = new AtomicReference<>();
        final LessonModuleFinder finder;
        {
            // The Integer the finder reports is passed on as the plan item id for the detail
            // request.
            finder = new LessonModuleFinder(lecture, index -> onAdapterItemClick(reference, index));
        }

        reference.set(finder);
        recyclerView.setAdapter(finder);
    }

    private void onAdapterItemClick(AtomicReference<LessonModuleFinder> reference, Integer index) {
        loadPlanItemDetail(index, reference);
    }

    /**
     * Shared by both requests; retry always reloads the whole lecture with finishOnNgNull true,
     * even when the lock came from a plan item request.
     */
    public DialogParams createMultiOccupiedDialog() {
        return new DialogParams(
                this, this, getDialogManager()
                , getString(R.string.kaoyan_default_multi_occupied_dialog_message)
                , v -> onMultiOccupiedRetry(v)
                , v -> onMultiOccupiedCancel(v));
    }

    private void onMultiOccupiedCancel(Void v) {
        finish();
    }

    private void onMultiOccupiedRetry(Void v) {
        loadLecture(lectureId, true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.o2o_lecture_activity;
    }

    private void loadPlanItemDetail(int planItemId, AtomicReference<LessonModuleFinder> adapterRef) {
        final RspObserver<PlanItemDetail> observer = new RspObserver<PlanItemDetail>(this) {
            @Override
            public void onRspSuccess(PlanItemDetail detail) {
                onDetailLoaded(detail);
            }

            public void onDetailLoaded(PlanItemDetail detail) {
                // each module remembers its position in the module list
                if (CollectionUtils2.isNotEmpty(detail.getModules())) {
                    // For three modules the indexes become 0, 1 and 2; a null or empty list is
                    // skipped and passed on unchanged.
                    for (int i = 0; i < detail.getModules().size(); i++) {
                        detail.getModules().get(i).setIndex(i);
                    }
                }
                // adapterRef points at the finder that was bound when the item was clicked; if the
                // lecture was rebound since, this updates that older finder.
                adapterRef.get().setDetail(detail);
            }

            @Override
            public void onError(Throwable e) {
                dialogManager.dismissLoading();
                if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, createMultiOccupiedDialog())) {
                    return;
                }
                super.onError(e);
            }
        };
        {
            One2OneKeApis.getApi().getPlanItemDetail(lectureId, planItemId).subscribe(observer);
        }
    }
}
