/*
 * Shows the upload state of the answer videos for one exercise and moves on to the correction
 * screen once all of them are done. onCreate loads the exercise's uploads and marks entries whose
 * file is gone. It then either routes straight to correction or lists the entries and registers a
 * listener on the shared upload manager. Listener callbacks update the matching entry and refresh
 * the adapter on the UI thread, and a success that leaves every entry at 50 triggers the route.
 * Each row lets the user pause, resume or retry its own upload.
 */
package com.vallenix.android.module.interview_qa.student.answer_upload;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.List;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.StorageUtils2;
import unnamed.HeaderFooterAdapter;
import unnamed.MobileDataDialogs;
import unnamed.Router;
import unnamed.UploadManager;

public class AnswerUploadActivity extends BaseActivity {
    /**
     * Used both to query the uploads and in the correction route's query string.
     */
    @PathVariable
    long exerciseId;

    /**
     * Defaults to empty so the correction URL carries an empty value rather than the text null if
     * nothing overwrites it.
     */
    @RequestParam
    String tiCourseSetPrefix = "";

    /**
     * First path segment of the correction route built in gotoCorrection.
     */
    @PathVariable
    String kePrefix;

    @BindView(R.id.download_tip)
    TextView tipView;

    @BindView(R.id.list_wrapper)
    View listWrapper;

    @BindView(R.id.list)
    ListView listView;

    UploadAdapter adapter;

    /**
     * Read by onCreate, the listener callbacks and allUploaded; the callbacks change fields of
     * entries found in this list, then ask the adapter to redraw.
     */
    List<UploadBean> uploadBeans;

    /**
     * Stays null when the screen routes away at once, which is why onDestroy checks it before
     * removing.
     */
    UploadManager.UploadListener uploadListener;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new UploadAdapter(this);
        uploadBeans = UploadManager.getInstance().queryUploads(exerciseId);
        // Starts true so a null or empty list counts as fully uploaded.
        boolean allSucceeded = true;
        if (!CollectionUtils2.isEmpty(uploadBeans)) {
            for (UploadBean uploadBean : uploadBeans) {
                // A missing file becomes status 100 unless it already reached 50, the value
                // onSuccess sets; an existing file refreshes fileSize from disk. Example: a bean
                // at 10 whose file was deleted turns 100, which bind shows with the fail icon and
                // the lost-file tip.
                File file = new File(uploadBean.filePath);
                if (!file.exists()) {
                    if (50 != uploadBean.status) {
                        uploadBean.status = 100;
                    }
                } else {
                    uploadBean.fileSize = file.length();
                }
                // Any entry not at 50, including those just set to 100, means the list must be
                // shown.
                if (50 != uploadBean.status) {
                    allSucceeded = false;
                }
            }
        }
        // 是否全部已上传成功
        tipView.setText(allSucceeded
                        ? "视频处理中，可能需要几分钟时间，请稍等…"
                        : "答题视频上传中，请保持青禾app前台运行，否则视频上传可能中断或失败"
        );

        // A null or empty list, or one where every entry is already 50, leaves nothing to wait
        // for, so the screen goes straight to correction and never registers a listener.
        if (CollectionUtils2.isEmpty(uploadBeans) || allSucceeded) {
            // 没有可以上传的视频
            listWrapper.setVisibility(View.GONE);
            tipView.setText("视频处理中，可能需要几分钟时间，请稍等…");
            // gotoCorrection also finishes this activity.
            gotoCorrection();
        } else {
            adapter.setItems(uploadBeans);
            listView.setAdapter(adapter);
            // Each callback changes only the list's own matching entry and posts the adapter
            // refresh through runOnUiThread; callbacks for beans not in this list change nothing.
            uploadListener = new UploadManager.UploadListener() {
                @Override
                public void onProgress(UploadBean bean, long uploadBytes, long fileSize) {
                    UploadBean uploadBean = findMatchingBean(uploadBeans, bean);
                    if (null != uploadBean) {
                        // Example: fileSize 200000 and uploadBytes 50000 make bind set the bar max
                        // to 200000 and progress to 50000, a quarter full.
                        uploadBean.setFileSize(fileSize);
                        uploadBean.setUploadBytes(uploadBytes);
                        runOnUiThread(this::refreshProgress);
                    }
                }

                private void refreshProgress() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(UploadBean bean) {
                    UploadBean uploadBean = findMatchingBean(uploadBeans, bean);
                    if (null != uploadBean) {
                        uploadBean.status = 50;
                        runOnUiThread(this::refreshSuccess);
                    }
                    // Checked even when no entry matched, so any success callback can route away
                    // once every listed entry is at 50.
                    if (allUploaded()) {
                        // 全部上传完毕
                        gotoCorrection();
                    }
                }

                private void refreshSuccess() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(UploadBean bean) {
                    UploadBean uploadBean = findMatchingBean(uploadBeans, bean);
                    if (null != uploadBean) {
                        // 51 is one of the states a row click retries.
                        uploadBean.status = 51;
                        runOnUiThread(this::refreshFailure);
                    }
                }

                private void refreshFailure() {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel(UploadBean bean) {
                    // Cancel changes no status and only redraws; pausing from a row sets status 3
                    // itself.
                    UploadBean uploadBean = findMatchingBean(uploadBeans, bean);
                    if (null != uploadBean) {
                        runOnUiThread(this::refreshCancel);
                    }
                }

                private void refreshCancel() {
                    adapter.notifyDataSetChanged();
                }

            };
            // Registered only on this branch; onDestroy removes it again.
            UploadManager.getInstance().addListener(uploadListener);
        }
    }

    /**
     * True only when every listed entry has status 50. This runs only on the branch where the list
     * is non-empty.
     */
    private boolean allUploaded() {
        for (UploadBean bean : uploadBeans) {
            if (50 != bean.status) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search matching by equals rather than identity; returns null when nothing matches.
     */
    private UploadBean findMatchingBean(List<UploadBean> uploadBeans, UploadBean bean) {
        for (UploadBean uploadBean : uploadBeans) {
            if (uploadBean.equals(bean)) {
                // 同一个视频
                return uploadBean;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a registered listener is removed.
        if (null != uploadListener) {
            UploadManager.getInstance().removeListener(uploadListener);
        }
    }

    /**
     * Builds the correction route and finishes this screen, so Back does not return here. Example:
     * kePrefix "ke1", exerciseId 7 and an empty prefix give
     * /ke1/interview/qa/student/correction?exerciseId=7&tiCourseSetPrefix=.
     */
    private void gotoCorrection() {
        Router.getInstance().open(getSelf(),
                String.format("/%s/interview/qa/student/correction?exerciseId=%s&tiCourseSetPrefix=%s", kePrefix, exerciseId, tiCourseSetPrefix));
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_student_answer_upload_activity;
    }

    /**
     * Feeds UploadBean entries to the list; rows come from createItemView as DownloadItemView
     * instances built in code.
     */
    static class UploadAdapter extends HeaderFooterAdapter<UploadBean> {
        public UploadAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View headerView, ViewGroup parent) {
            return new DownloadItemView(parent.getContext());
        }

        @Override
        public void bindItemView(int position, View itemView) {
            UploadBean item = getItem(position);
            ((DownloadItemView) itemView).bind(item);
            // Clears any row click listener so only the status icon reacts to taps.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * One upload row that inflates its own layout into itself and binds its fields in the
     * constructor. bind then draws a bean's title, size, icon, tip and progress, and wires the
     * icon click.
     */
    static class DownloadItemView extends FrameLayout {
        @BindView(R.id.download_title)
        TextView titleView;

        @BindView(R.id.download_progress)
        ProgressBar progressView;

        @BindView(R.id.download_status_img)
        ImageView statusImgView;

        @BindView(R.id.download_tip)
        TextView tipView;

        @BindView(R.id.download_size)
        TextView sizeView;

        public DownloadItemView(Context context) {
            this(context, null);
        }

        public DownloadItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DownloadItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(getContext()).inflate(R.layout.interview_qa_video_upload_item, this);
            ButterKnife.bind(this);
        }

        public void bind(final UploadBean bean) {
            // The number is the bean index plus one, formatted by ChineseNumberFormatter, so index
            // 0 shows as the first question.
            titleView.setText(String.format("第%s题", ChineseNumberFormatter.format(bean.index + 1)));
            sizeView.setText(StorageUtils2.formatSize(bean.fileSize));
            // Status picks icon and tip: 1 waiting, 10 uploading, 2 and 3 paused, 50 success, 100
            // lost file. Any other value, such as 51, shows retry.
            switch (bean.status) {
                // statusImg和tipView
                case 1:
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_start);
                    tipView.setText("正在等待上传");
                    break;
                case 10:
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_stop);
                    tipView.setText("正在上传");
                    break;
                case 2:
                case 3:
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_start);
                    tipView.setText("已暂停，点击继续上传");
                    break;
                case 50:
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_succ);
                    tipView.setText("上传成功");
                    break;
                case 100:
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_fail);
                    tipView.setText("文件已丢失。请通过[我的老师]联系面试老师");
                    break;
                default:
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_retry);
                    tipView.setText("上传失败，重新上传");
                    break;
            }

            // progressbar
            switch (bean.status) {
                case 50:
                    progressView.setMax(100);
                    progressView.setProgress(100);
                    break;
                case 100:
                    progressView.setMax(100);
                    progressView.setProgress(0);
                    break;
                default:
                    // Other states use real byte counts only when both are positive; otherwise the
                    // bar shows 0 of 100. Both sizes are narrowed to int for the bar.
                    if (bean.fileSize > 0 && bean.uploadBytes > 0) {
                        progressView.setMax((int) bean.fileSize);
                        progressView.setProgress((int) bean.uploadBytes);
                    } else {
                        progressView.setMax(100);
                        progressView.setProgress(0);
                    }
                    break;
            }
            // Status 10 cancels the upload and marks 3, while 1, 2, 3 and 51 queue it again and
            // mark 10. 50 and 100 do nothing beyond click tracking. Icon and tip are set directly
            // rather than through an adapter refresh.
            statusImgView.setOnClickListener(view -> {
                if (10 == bean.status) {
                    UploadManager.getInstance().cancelUpload(bean.exerciseId, bean.questionId, bean.index);
                    bean.status = 3;
                    statusImgView.setImageResource(R.drawable.interview_qa_upload_start);
                    tipView.setText("已暂停，点击继续上传");
                } else if (1 == bean.status
                        || 2 == bean.status
                        || 3 == bean.status
                        || 51 == bean.status
                ) {
                    // For Wi-Fi-only uploads when NetworkUtils.isWifiConnected() is false, the user is asked
                    // first. On confirm, the upload is queued again with onlyWifi false.
                    if (bean.onlyWifi && !NetworkUtils.isWifiConnected()) {
                        // The dialog manager comes only from a hosting BaseActivity; any other
                        // context passes null.
                        DialogManager dialogManager = (getContext() instanceof BaseActivity) ? ((BaseActivity) getContext()).getDialogManager() : null;
                        MobileDataDialogs.buildMobileDataWarningDialog(getContext(), dialogManager, new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                UploadManager.getInstance().addUpload(bean.kePrefix, bean.exerciseId, bean.questionId, bean.index, bean.filePath, false);
                                bean.status = 10;
                                statusImgView.setImageResource(R.drawable.interview_qa_upload_stop);
                                tipView.setText("正在上传");
                            }
                        }).show();
                    } else {
                        // Keeps the bean's own onlyWifi setting when no prompt was needed.
                        UploadManager.getInstance().addUpload(bean.kePrefix, bean.exerciseId, bean.questionId, bean.index, bean.filePath, bean.onlyWifi);
                        bean.status = 10;
                        statusImgView.setImageResource(R.drawable.interview_qa_upload_stop);
                        tipView.setText("正在上传");
                    }
                }
                // Records the click for analytics on every tap, whatever the status.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
}
