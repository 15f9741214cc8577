/*
 * Shows a transparent, full-screen comment flow. It shows a loading dialog, asks the view model to
 * load comments for the five request ids, and lets a tap on the content close the screen until
 * data arrives. Once the data is loaded it builds a pager with one fragment per service comment
 * module. Each fragment reports its position through a shared listener, which either moves to the
 * next page or, on the last page, submits everything. A successful submit either finishes with a
 * toast or starts a share flow, and only that flow's OK result finishes the screen.
 */
package com.vallenix.android.module.jingpinban.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.viewpager.SingleWayViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;
import unnamed.EventTracker;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class JpbCommentActivity extends BaseActivity {

    private JpbCommentViewModel viewModel;

    /**
     * These five ids are passed unchanged to loadComments in onCreate and are not read anywhere
     * else here.
     */
    @RequestParam
    private long commentEntityId;
    @RequestParam
    private long commentEntityType;
    @RequestParam
    private long commentTemplateId;
    @RequestParam
    private long userServiceId;
    @RequestParam
    private long userCommentId;

    /**
     * Holds the submit request so onDestroy can dispose it; each submit overwrites it.
     */
    private Disposable subscription;

    @BindView(R.id.comment_viewpager)
    SingleWayViewPager commentViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except 26 (O), where the orientation is left as
        // it is.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        dialogManager.showLoading(this, "");
        // While loading, a tap anywhere in the content finishes the activity; onCommentLoaded
        // clears this listener once data is shown.
        findViewById(android.R.id.content).setOnClickListener(v -> onCloseClicked(v));

        viewModel = ViewModelProviders.of(this).get(JpbCommentViewModel.class);
        viewModel.getCommentData().observe(this, data -> onCommentLoaded(data));
        // 加载评论数据
        viewModel.loadComments(commentEntityId, commentEntityType, commentTemplateId, userServiceId, userCommentId);
    }

    private void onCloseClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCommentLoaded(JpbComment data) {
        dialogManager.hideLoading();
        findViewById(android.R.id.content).setOnClickListener(null);

        // The share flag is stored in the view model rather than acted on here; onSubmitResult
        // reads it later to choose between finishing and sharing.
        if (data.isNeedShare()) {
            viewModel.getShareStatusData().setValue(true);
        }

        // The offscreen limit equals the page count, so with three modules every page stays within
        // the retained range.
        commentViewPager.setOffscreenPageLimit(data.getServiceCommentModules().size());
        commentViewPager.setAdapter(new CommentPagerAdapter(getSupportFragmentManager(), data.getServiceCommentModules().size(),
                page -> showNextPage(data, page)));

        // The pager's left restriction is lifted only when the data reports an existing comment;
        // otherwise the pager keeps its own default.
        if (data.isHasComment()) {
            commentViewPager.setDisableLeft(false);
        }
    }

    private void showNextPage(JpbComment data, Integer page) {
        // With three modules, pages 0 and 1 advance to 1 and 2, while a report from page 2 submits
        // instead.
        if (page < data.getServiceCommentModules().size() - 1) {
            commentViewPager.setCurrentItem(page + 1);
        } else {
            submitComments();
        }
    }

    private void submitComments() {
        // Comment data is already set here, because pages, and so this call, only exist after
        // onCommentLoaded ran.
        EventTracker.logEvent(10012749L, new Object[]{"产品名称",
                viewModel.getCommentData().getValue().getLectureName()});
        dialogManager.showLoading(this, "");
        subscription = viewModel.submitComment()
                .subscribe(result -> onSubmitResult(result), throwable -> onSubmitError(throwable));
    }

    private void onSubmitResult(Boolean result) throws Exception {
        dialogManager.hideLoading();
        Boolean shareStatus = viewModel.getShareStatusData().getValue();
        JpbComment jpbComment = viewModel.getCommentData().getValue();
        // A missing or false share flag, missing data or no overall comment all lead to
        // toast-and-finish; only all three present hand off to the share flow, and the activity
        // stays open.
        if (shareStatus == null || shareStatus == false
                || jpbComment == null || jpbComment.getOverallComment() == null) {
            ToastUtils.showShort("提交成功");
            finish();
        } else {
            // 1997 is the request code checked in onActivityResult
            SyncMomentUtils.shareMoment(this, 1997, viewModel.getCommentData().getValue());
        }
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        dialogManager.hideLoading();
        ToastUtils.showShort("提交失败");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled share, leaves the activity open even though the
        // comments were already saved.
        if (requestCode == 1997 && resultCode == Activity.RESULT_OK) {
            EventTracker.logEvent(10012730L, new Object[]{"产品名称",
                    (viewModel == null || viewModel.getCommentData().getValue() == null) ? "Null" : viewModel.getCommentData().getValue().getLectureName()});
            ToastUtils.showShort("提交成功");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing a pending submit stops its result or error callback from running against a
        // destroyed activity.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_comment_dialog;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // The full-screen, transparent status bar and the transparent background below let the
        // dialog layout draw over whatever lies behind it.
        WindowUtils.setLayoutFullScreen(getWindow());
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    /**
     * Fixed-size adapter whose fragments all share the listener that drives showNextPage.
     */
    static class CommentPagerAdapter extends FragmentPagerAdapter {

        private final ValueConsumer<Integer> listener;
        private final int pageCount;

        public CommentPagerAdapter(FragmentManager fm, int pageCount, ValueConsumer<Integer> listener) {
            // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page's fragment is resumed.
            super(fm, 1);
            this.pageCount = pageCount;
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            JpbCommentFragment commentFragment = JpbCommentFragment.newInstance(position);
            commentFragment.setNextStepListener(listener);
            return commentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment the FragmentManager already holds is reused without calling getItem, so
            // the listener is set again here.
            Object item = super.instantiateItem(container, position);
            if (item instanceof JpbCommentFragment) {
                ((JpbCommentFragment) item).setNextStepListener(listener);
            }
            return item;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
