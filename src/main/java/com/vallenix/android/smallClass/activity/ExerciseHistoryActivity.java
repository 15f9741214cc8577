/*
 * Hosts the exercise history list for one lecture and, once rows appear, shows a one-time guide
 * overlay pointing at the long-press PDF download. The activity validates lectureId and adds
 * ExerciseHistoryFragment, which fetches pages through ExerciseHistoryApi and lets users
 * long-press a submitted exercise to download its PDF through a context menu. Download outcomes
 * arrive as broadcasts and become toasts. The fragment reports the first row's height back to the
 * activity via onContentLoaded, and showPdfGuide uses it to leave that row visible under the
 * overlay.
 */
package com.vallenix.android.smallClass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.smallClass.R;
import com.vallenix.android.smallClass.api.ExerciseHistoryApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CourseManager;
import unnamed.PdfDownloadManager;
import unnamed.PreferenceUtils;
import unnamed.UiHelper;

public class ExerciseHistoryActivity extends BaseActivity {

    @PathVariable
    private long lectureId;

    @PathVariable
    private static String kePrefix;

    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.smallclass_exercise_history_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or non-positive lecture id stops setup, so no fragment is added.
        if (lectureId <= 0) {
            showIllegalCallToast();
            return;
        }

        // After recreation the fragment manager restores the fragment under this tag; adding again
        // would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag(ExerciseHistoryFragment.class.getName()) != null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ExerciseHistoryFragment fragment = ExerciseHistoryFragment.newInstance(lectureId);
        ft.add(R.id.smallclass_exercise_history_container, fragment,
                ExerciseHistoryFragment.class.getName());
        ft.commit();
    }

    // 一次性的交互说明指引, 在练习历史页展示
    private void showPdfGuide(int measuredHeight) {

        // 检查状态
        boolean guideShowed = PreferenceUtils.getValue("host.user.pref.info",
                "download.small.class.exercise.pdf.guide.showed",
                false);
        // The flag is written before the overlay is built, so the guide appears at most once even
        // if it is never dismissed.
        if (guideShowed == true) {
            return;
        }

        //置"已经展示"
        PreferenceUtils.putValue("host.user.pref.info",
                "download.small.class.exercise.pdf.guide.showed", true);

        View view = LayoutInflater.from(this).inflate(R.layout.fragment_download_small_class_exercise_pdf_guide, null);

        // 与第一项等高的区域保持透明
        LinearLayout guideRemindTop = view.findViewById(R.id.transparent_mask);
        LinearLayout.LayoutParams remindTopLayoutParams = (LinearLayout.LayoutParams) guideRemindTop.getLayoutParams();
        remindTopLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The transparent band matches the first row's height so that row stays visible through
        // the overlay.
        remindTopLayoutParams.height = measuredHeight;
        guideRemindTop.setLayoutParams(remindTopLayoutParams);

        // 箭头图标位于透明区域下方
        ImageView icon = view.findViewById(R.id.guide_icon);
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int iconMarginBottom = UiHelper.dp2px(44);
        int iconSize = UiHelper.dp2px(22);
        // Places the arrow 22 dp above a point 44 dp below the first row; for example, with a row
        // 200 px tall, dp2px(44) of 88 and dp2px(22) of 44 give a top margin of 244 px.
        iconLayoutParams.topMargin = measuredHeight + iconMarginBottom - iconSize;
        icon.setLayoutParams(iconLayoutParams);

        rootContainer.addView(view);
        // Tapping anywhere on the overlay removes it from rootContainer.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootContainer.removeView(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public static class ExerciseHistoryFragment extends BaseHistoryFragment {

        private long lectureId;

        private AbstractApi apiRequest;


        public static ExerciseHistoryFragment newInstance(long lectureId) {
            ExerciseHistoryFragment fragment = new ExerciseHistoryFragment();
            Bundle args = new Bundle();
            args.putLong("lecture_id", lectureId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments set by newInstance are used first; saved state is the fallback, where
            // onSaveInstanceState stores the same key, and 0 is used if neither holds it.
            Bundle args = (getArguments() != null) ? getArguments() : savedInstanceState;
            lectureId = args.getLong("lecture_id", 0);
        }

        @Override
        public void setupViews() {
            super.setupViews();

            // 注册列表项长按事件, 弹出菜单
            registerForContextMenu(listView);

            // 未完成的练习在长按时拦截菜单, 并给出toast提示
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Exercise exercise = adapter.getItem(position);
                    // Returning true consumes the long press so the context menu never opens for
                    // unfinished exercises; false lets the registered menu appear.
                    if (!exercise.isSubmitted()) {
                        UiHelper.toast("请完成练习后再下载PDF版本");
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putLong("lecture_id", lectureId);
        }

        @Override
        protected int fetchExercises(int start, int limit, List<Exercise> exercises)
                throws ApiException, RequestAbortedException {
            // Cancels the previous request before starting another, so a refresh does not overlap
            // an older page request.
            if (this.apiRequest != null) {
                this.apiRequest.cancel();
            }
            String prefix = CourseManager.getInstance().getCurrentPrefix();
            this.apiRequest = new ExerciseHistoryApi(prefix , lectureId,
                    limit, start);
            // syncCall blocks, which is fine because this runs inside the base class's background
            // task.
            ExerciseHistoryApi.ApiResult result = (ExerciseHistoryApi.ApiResult) this.apiRequest.syncCall(getFbActivity());
            if (result != null && result.datas != null) {
                for (ExerciseHistoryApi.ExerciseWrapper tmp : result.datas) {
                    exercises.add(tmp.exercise);
                }
                // Example: start 0 and a response with 20 items and cursor 20 return 20, which
                // becomes the next load-more offset. A null result or list returns start unchanged
                // and adds no rows.
                start = result.cursor;
            }
            return start;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Item id 2 only labels an already downloaded PDF; onContextItemSelected acts on id 1
            // alone.
            if (isPdfDownloaded(adapter.getItem(info.position))) {
                menu.add(0, 2, 0, getString(R.string.smallclass_paper_pdf_downloaded));
            } else {
                menu.add(0, 1, 0, getString(R.string.smallclass_exercise_pdf_download));
            }
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Exercise exercise = adapter.getItem(info.position);
            if (item.getItemId() == 1 && exercise != null) {
                downloadPdf(exercise);
            }
            boolean handled = super.onContextItemSelected(item);

            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return handled;
        }


        private void downloadPdf(Exercise exercise) {
            int courseId = CourseManager.getInstance().getCurrentCourseId();
            String kePrefix = CourseManager.getInstance().getCurrentPrefix();
            startDownload(exercise, courseId, kePrefix);
        }

        private boolean isPdfDownloaded(Exercise exercise) {
            String kePrefix = CourseManager.getInstance().getCurrentPrefix();
            return PdfDownloadManager.getInstance().isDownloaded(kePrefix, exercise);
        }

        private void startDownload(Exercise exercise, int courseId, String kePrefix) {
            PdfDownloadManager.getInstance().download(getFbActivity().getRequestManager(), exercise, courseId, kePrefix);
        }

        @Override
        public BroadcastRegistry createBroadcastRegistry() {
            // Subscribes to the three download outcome actions handled in onBroadcast.
            return super.createBroadcastRegistry()
                    .addReceiver("action.download.paper.pdf.fail", this)
                    .addReceiver("action.download.paper.pdf.exist", this)
                    .addReceiver("action.download.paper.pdf.in.progress", this);

        }

        @Override
        public void onBroadcast(Intent intent) {
            super.onBroadcast(intent);

            String paperPdfName = intent.getStringExtra("key.paper.pdf.name");
            if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
                UiHelper.showToast(getActivity(), paperPdfName + "下载失败");
            } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
                UiHelper.showToast(getActivity(), paperPdfName + "已存在");
            } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
                UiHelper.showToast(getActivity(), paperPdfName + "正在下载中");
            }
        }

        @Override
        protected void onContentLoaded() {
            super.onContentLoaded();
            // The cast assumes this fragment is hosted by ExerciseHistoryActivity.
            ExerciseHistoryActivity activity = (ExerciseHistoryActivity) getActivity();
            activity.showPdfGuide(adapter.getMeasuredHeight());
        }

    }
}
