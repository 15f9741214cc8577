/*
 * Lets the user report a video by choosing one or more reasons. onCreate shows a loading dialog,
 * fetches the reason tags for type off the main thread, and renders one ItemView per tag into
 * tagContainer on the main thread; if loading fails it shows a toast and closes. Submitting
 * collects the selected tags from the container's children in order, joins them with commas and
 * sends them with type and id. Each ItemView keeps its own text and selection flag, which is the
 * only state getSelectedTags reads back.
 */
package com.vallenix.android.module.video.complain;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.complain.Api;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.StringUtils;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class ComplainVideoActivity extends BaseActivity {
    @RequestParam
    int type;
    @RequestParam
    String id;
    LinearLayout tagContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog stays up until onData or onApiException hides it.
        getDialogManager().showLoading(this, "");
        tagContainer = findViewById(R.id.tags);
        findViewById(R.id.submit).setOnClickListener(v -> submitReport(v));
        Api.create().videoReportTags(type)
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserver<BaseRsp<List<String>>>() {
                    @Override
                    public void onData(BaseRsp<List<String>> rsp) {
                        // The response code is not checked here; a null or empty list simply
                        // leaves the container without tags.
                        renderTags(rsp.getData());
                        getDialogManager().hideLoading();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().hideLoading();
                        ToastUtils.showLong(R.string.load_data_fail);
                        finish();
                    }
                });
    }

    /**
     * Returns before any request when nothing is selected. Example: with tags A, B and C and only
     * A and C selected, the request carries "A,C".
     */
    private void submitReport(View view) {
        List<String> tags = getSelectedTags();
        if (CollectionUtils2.isEmpty(tags)) {
            ToastUtils.showLong("请选择举报原因");
            // The click is tracked on both exit paths, so the early return repeats the tracking
            // call.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        Api.create().videoReport(type, id, StringUtils.join(tags, ","))
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // Only code 1 counts as success and closes with RESULT_OK; any other code
                        // shows the server's message and keeps the screen open for another try.
                        if (rsp.getCode() == 1) {
                            ToastUtils.showShort("举报成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShort(rsp.getMsg());
                        }
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.video_report_activity;
    }

    private void renderTags(List<String> list) {
        // Clearing first means a repeated call replaces the tags instead of adding duplicates;
        // every tag starts unselected.
        tagContainer.removeAllViews();
        List<String> tags = list;
        if (CollectionUtils2.isEmpty(tags)) {
            return;
        }

        for (String tag : tags) {
            ItemView view = new ItemView(this);
            view.bind(tag, false, null);
            tagContainer.addView(view);
        }
    }

    /**
     * Casts every child to ItemView, so the container must hold only views added by renderTags;
     * the order of the result follows the container.
     */
    private List<String> getSelectedTags() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            ItemView view = (ItemView) tagContainer.getChildAt(i);
            if (view.isSelected()) {
                list.add(view.getTagText());
            }
        }
        return list;
    }

    /**
     * One selectable reason row. isSelected and getTag are overridden to return this row's own
     * selection flag and text rather than the view's built-in values.
     */
    static class ItemView extends FbLinearLayout {

        private String tagText;
        private boolean selected;

        public ItemView(Context context) {
            super(context);
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            inflater.inflate(R.layout.video_report_tag_item, this);
        }

        @Override
        public Object getTag() {
            return getTagText();
        }

        public String getTagText() {
            return tagText;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        /**
         * Sets the text and initial state, then makes taps on the inner tag_container toggle the
         * selection.
         */
        public void bind(String text, boolean selected, ValueConsumer<Boolean> callback) {
            updateState(text, selected);
            findViewById(R.id.tag_container).setOnClickListener(v -> onTagClick(text, v));
        }

        private void onTagClick(String text, View v) {
            updateState(text, !selected);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Keeps the fields and the UI in step: the text, the visibility of the check marker, and
         * the text view's selected state, which its styling can use.
         */
        private void updateState(String text, boolean select) {
            tagText = text;
            selected = select;
            new ViewBinder(this)
                    .setText(R.id.tag_text, text)
                    .setVisible(R.id.tag_select_state, select);
            findViewById(R.id.tag_text).setSelected(select);
        }
    }
}
