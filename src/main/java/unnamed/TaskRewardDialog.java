/*
 * Shows a reward dialog whose background, texts and action are set through chained setters.
 * onCreate reads those fields once, so values set after creation do not reach the views. Tapping
 * the content area or the close button dismisses the dialog. The action button dismisses it and
 * then calls the confirm listener with null.
 */
package unnamed;

import unnamed.Consumer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.article_training.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 任务奖励弹窗
 *
 * 布局文件：article_training_task_reward_dialog.xml
 * 包含：top_bg(背景)、title(标题)、sub_title(副标题)、message(消息)、action_btn(操作按钮)、close(关闭按钮)
 */
public class TaskRewardDialog extends BaseDialog {
    /**
     * Drawable resource for the top background; it stays 0 if setTopBgRes is never called.
     */
    private int topBgRes;
    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence message;
    private CharSequence actionText;
    private Consumer<Void> confirmListener;

    public TaskRewardDialog(@NonNull FbActivity activity) {
        super(activity, activity.getDialogManager(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.article_training_task_reward_dialog);

        // The sub-title is hidden when StringUtils.isEmpty reports it empty, which includes when
        // it was never set.
        new ViewBinder(findViewById(R.id.content_container))
                .setOnClickListener(R.id.content_container, this::onContentClick)
                .setOnClickListener(R.id.close, this::onCloseClick)
                .setImageResource(R.id.top_bg, topBgRes)
                .setText(R.id.title, title)
                .setText(R.id.sub_title, subTitle)
                .setVisible(R.id.sub_title, !StringUtils.isEmpty(subTitle))
                .setText(R.id.message, message)
                .setText(R.id.action_btn, actionText)
                .setOnClickListener(R.id.action_btn, this::onActionClick);
    }

    private void onContentClick(View v) {
        dismiss();
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClick(View v) {
        dismiss();
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onActionClick(View v) {
        dismiss();
        // Called after dismiss, with null because Void carries no value. setConfirmListener must
        // have been called before this button can be tapped.
        confirmListener.accept(null);
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each setter returns this so the caller can chain the configuration before showing the
     * dialog.
     */
    public TaskRewardDialog setTopBgRes(int topBgRes) {
        this.topBgRes = topBgRes;
        return this;
    }

    public TaskRewardDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public TaskRewardDialog setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public TaskRewardDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public TaskRewardDialog setActionText(CharSequence actionText) {
        this.actionText = actionText;
        return this;
    }

    public TaskRewardDialog setConfirmListener(Consumer<Void> action) {
        this.confirmListener = action;
        return this;
    }

}
