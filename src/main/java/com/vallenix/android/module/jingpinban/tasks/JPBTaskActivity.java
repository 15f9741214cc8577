/*
 * Shows a single task in an expanded card. onCreate wraps the task_item view in a
 * PrimeCardViewHolder, requests the task for lectureId and taskId, and binds the result into the
 * holder. A non-success result or an API error shows a toast and closes the activity.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.PrimeCardViewHolder;

public class JPBTaskActivity extends BaseActivity {

    @PathVariable
    private long lectureId;
    @PathVariable
    private long taskId;


    @Override
    public int getLayoutId() {
        return R.layout.jpb_task_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = this.findViewById(R.id.task_item);
        final PrimeCardViewHolder holder = new PrimeCardViewHolder(view);
        JPBKeApi.getApi()
                .getTask(lectureId, taskId)
                .subscribe(new RspObserver() {
                    @Override
                    public void onRspSuccess(Object data) {
                        // The raw RspObserver delivers data as Object; it is cast to Task, so any
                        // other payload type throws ClassCastException here.
                        onTaskLoaded((Task) data);
                    }

                    public void onTaskLoaded(Task task) {
                        holder.bindTask(lectureId, task, null);
                        holder.setExpanded(true);
                    }

                    // This handles a response the observer does not treat as success: it shows the
                    // server's message and closes the screen.
                    @Override
                    public void onRspResult(BaseRsp baseRsp) {
                        ToastUtils.showShort(baseRsp.getMsg());
                        JPBTaskActivity.this.finish();
                    }

                    @Override
                    public void onApiException(ApiException apiException) {
                        // The observer's own error handling runs first, then the generic network
                        // message is shown and the screen finishes.
                        super.handleError(apiException);
                        ToastUtils.showShort(R.string.network_error);
                        JPBTaskActivity.this.finish();
                    }
                });
    }
}
