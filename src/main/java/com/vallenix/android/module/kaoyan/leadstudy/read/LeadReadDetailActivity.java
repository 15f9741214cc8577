/*
 * Shows one lead-reading task's title and text along with its audio controls, taking a course path
 * value plus task and camp ids from routing annotations. onCreate builds a ReadingTaskViewModel
 * and observes its current task to fill the text and load the audio. It then binds an
 * AudioViewManager whose playlist, previous and next actions call back into the view model, and
 * only after that starts loading the task list. Scrolling past the title and the fixed player
 * shows the floating player while audio is playing.
 */
package com.vallenix.android.module.kaoyan.leadstudy.read;

import com.blankj.utilcode.util.ObjectUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.read.dialog.AudioPlayListDialog;
import com.vallenix.android.module.kaoyan.leadstudy.read.view.FloatAudioView;
import com.vallenix.android.module.kaoyan.leadstudy.read.view.StableAudioView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.BrandUtils;
import unnamed.EventTracker;
import unnamed.ReadingTaskViewModel;
import androidx.lifecycle.ViewModelProviders;

public class LeadReadDetailActivity extends BaseActivity {
    @PathVariable
    private String tiCourse;

    @RequestParam
    private int taskId;

    @RequestParam
    private int campId;

    private ReadingTaskViewModel viewModel;

    private AudioViewManager audioViewManager;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.stable_audio)
    StableAudioView stableAudioView;

    @BindView(R.id.float_audio)
    FloatAudioView floatAudioView;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_leadread_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScrollListener();
        LeadReadDetailActivity activity = this;
        viewModel = ViewModelProviders.of(this, new ReadingTaskViewModel.ReadingTaskViewModelFactory(
                tiCourse, campId, loading->activity.showLoading(loading))).get(ReadingTaskViewModel.class);
        viewModel.getCurrentTask().observe(this, (task -> { activity.showTask(task); }));

        // Created before loadTaskList, so showTask can hand it the first task that arrives.
        audioViewManager = new AudioViewManager();
        audioViewManager.bind(this, getLifecycle(), new AudioViewManager.PlayControlListener() {
            @Override
            public void showPlayList() {
                new AudioPlayListDialog(getSelf(), audioViewManager, task->{ onTaskSelected(task); }).show();
            }

            private void onTaskSelected(Task.LeadReadingTask task) {
                // Only a task with a positive status can be played; a status of 0 or below shows
                // the not-yet-unlocked toast.
                if (task.getStatus() > 0) {
                    viewModel.playTask(audioViewManager, task);
                } else {
                    ToastUtils.showShort("当前音频尚未解锁");
                }
            }

            @Override
            public void playPrevious() {
                viewModel.playPrevious(audioViewManager);
            }

            @Override
            public void playNext() {
                viewModel.playNext(audioViewManager);
            }
        }, floatAudioView, stableAudioView);

        // Loading starts only once the observer and the audio manager are in place.
        viewModel.loadTaskList(taskId);
        EventTracker.logEvent(10018019L);
    }

    /**
     * Driven by the view model's loading callback: true shows a progress dialog and false
     * dismisses it.
     */
    private void showLoading(Boolean loading) {
        if (loading) {
            getDialogManager().showProgress(this, "");
        } else {
            getDialogManager().dismissProgress();
        }
    }

    private void showTask(Task.LeadReadingTask task) {
        // An empty task is ignored, which leaves the current text and audio as they are.
        if (ObjectUtils.isEmpty(task)) {
            return;
        }
        title.setText(task.getLeadReadingTitle());
        content.setText(task.getLeadReadingContent());
        audioViewManager.loadTask(task);
    }

    private void initScrollListener() {
        // Software rendering is set only for this brand on Android 5.1 (API 22).
        if (BrandUtils.isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        LeadReadDetailActivity activity = this;
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY)->{
            activity.onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        if (ObjectUtils.isNotEmpty(audioViewManager)) {
            // The threshold is the title's height plus the fixed player's height. With 120 px and
            // 200 px, a scrollY of 320 or more shows the floating view while audio plays; anything
            // else hides it.
            int height = title.getHeight() + stableAudioView.getHeight();
            floatAudioView.setVisibility(scrollY >= height && audioViewManager.isPlaying() ? View.VISIBLE : View.GONE);
        }
    }
}
