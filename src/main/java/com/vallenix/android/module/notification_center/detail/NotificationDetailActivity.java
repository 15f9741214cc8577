/*
 * Abstract detail screen for one notice, identified by the id route path variable. onCreate gets
 * the API from the subclass's createApi, sets up the list and starts loadNotice. The response
 * feeds showNotice, which builds the adapter's items and, when the notice asks for feedback, shows
 * the reply button. Tapping an attachment opens a cached file whose name is derived from the
 * attachment, and downloads it first when it is not cached.
 */
package com.vallenix.android.module.notification_center.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.notification_center.R;
import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentDownloader;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.FileOpenUtils;

public abstract class NotificationDetailActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.list_view)
    RecyclerView recycler;
    @BindView(R.id.feedback)
    TextView feedback;
    @BindView(R.id.action)
    TextView replayAction;

    @PathVariable
    private long id;

    private NoticeApi api;
    private NoticeDetailAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.nc_notifacation_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api must be set before loadNotice below, and openAttachment and submitFeedback reuse the
        // same instance.
        api = createApi();
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new NoticeDetailAdapter(this::onAttachmentClick);
        recycler.setAdapter(adapter);
        // Adds 50dp below the last row only when there are at least two rows, that is, when the
        // notice has attachments. With a notice and two attachments, itemCount is 3 and position 2
        // gets the gap; a notice alone gets none.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childPosition = parent.getChildLayoutPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                if (itemCount > 1 && childPosition == itemCount - 1) {
                    outRect.bottom = DensityUtils2.dpToPx(50.0F);
                }
            }
        });

        loadNotice();
    }

    private void onAttachmentClick(NoticeDetail.Attachment attachment) {
        openAttachment(attachment);
    }

    private void loadNotice() {
        api.getNotice(id).subscribe(new ApiObserverNew<BaseRsp<NoticeDetail>>() {
            @Override
            public void onData(BaseRsp<NoticeDetail> data) {
                showNotice(data.getData());
            }

            @Override
            public void handleError(Throwable e) {
                loading.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
                hint.setText(e.getMessage());
            }
        });
    }

    private void showNotice(NoticeDetail data) {
        loading.setVisibility(View.GONE);
        // A response without data shows a "No data" hint and leaves the list empty.
        if (data == null) {
            hint.setVisibility(View.VISIBLE);
            hint.setText("No data");
            return;
        }
        List<BaseData> items = new ArrayList<>();
        // The notice goes first so it gets the content row, followed by its attachments in list
        // order.
        items.add(data);
        if (CollectionUtils2.isNotEmpty(data.attachments)) {
            items.addAll(data.attachments);
        }
        adapter.setItems(items);

        if (data.needFeedback) {
            feedback.setVisibility(View.VISIBLE);
            replayAction.setVisibility(View.VISIBLE);
            // With status 1 the button shows the sent state and has no click listener; any other
            // value attaches the listener and enables the button.
            if (data.feedbackStatus != 1) {
                replayAction.setOnClickListener(this::onReplayClick);
            }
            setReplayEnabled(data.feedbackStatus != 1);
        }
    }

    private void onReplayClick(View view) {
        submitFeedback();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openAttachment(NoticeDetail.Attachment attachment) {
        if (attachment == null) {
            return;
        }
        String fileName = cacheFileName(attachment);
        if (AttachmentDownloader.isCached(fileName)) {
            FileOpenUtils.openFile(this, AttachmentDownloader.getCacheFile(fileName));
        } else {
            // The download URL request goes to AttachmentDownloader together with the cache name,
            // and its callback opens the file under that same name.
            AttachmentDownloader.downloadAttachment(this,
                    api.getAttachmentDownloadUrl(id, attachment.resourceId), fileName,
                    result -> openDownloadedAttachment(attachment, result));
        }
    }

    private void openDownloadedAttachment(NoticeDetail.Attachment attachment, Boolean downloadResult) {
        FileOpenUtils.openFile(this, AttachmentDownloader.getCacheFile(cacheFileName(attachment)));
    }

    /**
     * Keeps only the last path segment of name, treating backslashes as separators, maps "." and
     * ".." to "_", and prefixes the resourceId with its slashes and backslashes turned into
     * underscores. For example, name "docs\report.pdf" and resourceId "ab/12" give
     * "ab_12_report.pdf". A null resourceId gives the prefix "null", and a null name returns null.
     */
    private static String cacheFileName(NoticeDetail.Attachment attachment) {
        if (attachment.name == null) {
            return null;
        }
        String fileName = new File(attachment.name.replace('\\', '/')).getName();
        if (fileName.equals("..") || fileName.equals(".")) {
            fileName = "_";
        }
        return String.valueOf(attachment.resourceId).replaceAll("[/\\\\]", "_") + "_" + fileName;
    }

    /**
     * Clickable false is what disables the button, because the listener can stay attached. The
     * text reads "Send" when enabled and "Feedback given" otherwise.
     */
    private void setReplayEnabled(boolean enable) {
        replayAction.setClickable(enable);
        if (enable) {
            replayAction.setText("发送");
            replayAction.setBackgroundResource(R.drawable.nc_rounded_button_blue_bg);
        } else {
            replayAction.setText("已反馈");
            replayAction.setBackgroundResource(R.drawable.nc_rounded_button_gray_bg);
        }
    }

    private void submitFeedback() {
        // Sends an empty string as the feedback body; the button switches to its disabled look
        // only in onData.
        api.feedback(id, "").subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> data) {
                replayAction.setText("已反馈");
                setReplayEnabled(false);
            }
        });
    }

    /**
     * Supplies the API instance; onCreate calls it once.
     */
    protected abstract NoticeApi createApi();
}
