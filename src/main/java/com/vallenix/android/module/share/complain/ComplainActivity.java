/*
 * Shows a report dialog for content identified by bizType and bizId, which are annotated as a
 * route path variable and a request param, with an optional quoted comment and title. On creation
 * it shows a progress dialog and fetches report reasons from ComplainApi on an IO thread. It
 * renders them as toggleable tags, two per row; a load failure shows a toast and closes.
 * Submitting gathers the selected tags, joins them with commas and posts the report with the
 * payload. Response code 1 sets RESULT_OK and closes; any other code shows the server message.
 * Tapping the mask or cancel closes without a result.
 */
package com.vallenix.android.module.share.complain;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.share.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.StringUtils;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class ComplainActivity extends BaseActivity {

    /**
     * Used both to fetch the tag list and as biz_type when posting the report.
     */
    @PathVariable
    private long bizType;
    @RequestParam
    private String bizId;
    @RequestParam
    private String title;
    @RequestParam
    private String comment;
    @RequestParam
    private String payload;
    /**
     * Holds one horizontal row per pair of tags; getSelectedTags expects every child to be such a
     * row with two ItemViews.
     */
    private LinearLayout tagContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked on every version except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The mask view serves as the root for the binder below, and tapping it closes the dialog.
        View root = findViewById(R.id.mask);
        root.setOnClickListener(this::onMaskClick);

        // The container's listener only tracks the click and closes nothing.
        new ViewBinder(root)
                .setOnClickListener(R.id.container, ComplainActivity::onContainerClick)
                .setText(R.id.comment, comment)
                .setText(R.id.complain_tip, TextUtils.isEmpty(title) ? "举报当前内容：" : title)
                .setVisibility(R.id.complain_top_group, TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.cancel, this::onCancelClick)
                .setOnClickListener(R.id.save, this::onSubmitClick);

        tagContainer = findViewById(R.id.complain_tag);
        // The progress dialog is dismissed only in onTagsLoaded; on error the activity closes
        // instead.
        getDialogManager().showProgress(this, "");
        loadTags()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::onTagsLoaded,
                        this::onTagsLoadError);
    }

    private void onMaskClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onContainerClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCancelClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSubmitClick(View v) {
        List<String> selectedTags = getSelectedTags();
        // With no tag selected, a prompt is shown and no request is sent.
        if (CollectionUtils2.isEmpty(selectedTags)) {
            ToastUtils.showShort("请选择举报原因");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Selected tags are joined with commas, e.g. ["a","b"] becomes "a,b", and sent with the
        // payload as query parameters.
        ComplainApi.getInstance().videoReport(bizType,
                String.valueOf(bizId),
                StringUtils.join(selectedTags, ","),
                payload)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // Code 1 means success, as in parseTags. Only success closes the dialog;
                        // otherwise the dialog and its selection stay open.
                        if (data.getCode() != 1) {
                            ToastUtils.showShort(data.getMsg());
                        } else {
                            ToastUtils.showShort("举报成功");
                            ComplainActivity.this.setResult(Activity.RESULT_OK);
                            ComplainActivity.this.finish();
                        }
                    }
                });
        // The click is tracked right away, before the request completes.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the main thread because of observeOn, so views can be updated here.
     */
    private void onTagsLoaded(List<String> list) throws Exception {
        renderTags(list);
        getDialogManager().dismissProgress();
    }

    private void onTagsLoadError(Throwable t) throws Exception {
        ToastUtils.showShort(R.string.load_data_fail);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.share_complain_activity;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        WindowUtils.makeTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightMode(getWindow());
    }

    /**
     * Tags are laid out in pairs: five tags give three rows, and the last row holds tag five plus
     * a blank, invisible item, so both columns keep equal width.
     */
    private void renderTags(List<String> items) {
        tagContainer.removeAllViews();
        if (CollectionUtils2.isEmpty(items)) {
            return;
        }

        // 每行两个标签，不足时用空标签占位
        for (int i = 0; i < items.size(); i += 2) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setDividerDrawable(getResources().getDrawable(R.drawable.complain_tag_item_divider_horizontal));
            rowLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // Zero width with weight 1 splits each row evenly; the same params object is used for
            // both items.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;

            ItemView item1 = new ItemView(this);
            item1.bind(items.get(i), false);
            rowLayout.addView(item1, layoutParams);

            ItemView item2 = new ItemView(this);
            // An empty string makes bind set the item INVISIBLE, so it still takes up its half of
            // the row.
            item2.bind(i + 1 < items.size() ? items.get(i + 1) : "", false);
            rowLayout.addView(item2, layoutParams);
            tagContainer.addView(rowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Walks the rows in display order and collects the text of selected items. A blank placeholder
     * is never selected, because bind returns before setting its state.
     */
    private List<String> getSelectedTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            LinearLayout rowLayout = (LinearLayout) tagContainer.getChildAt(i);
            ItemView item1 = (ItemView) rowLayout.getChildAt(0);
            if (item1.isSelected()) {
                tags.add(item1.getText());
            }
            ItemView item2 = (ItemView) rowLayout.getChildAt(1);
            if (item2.isSelected()) {
                tags.add(item2.getText());
            }
        }
        return tags;
    }

    /**
     * Maps the response through parseTags, so a non-1 code becomes an error that reaches
     * onTagsLoadError.
     */
    protected Observable<List<String>> loadTags() {
        return ComplainApi.getInstance()
                .videoReportTags(bizType)
                .map(ComplainActivity::parseTags);
    }

    /**
     * Raw types let the response data pass as List<String> unchecked; the thrown exception is
     * delivered by RxJava to the error handler.
     */
    private static List parseTags(BaseRsp rsp) throws Exception {
        if (rsp.getCode() != 1) {
            throw new Exception("Error response code:" + rsp.getCode());
        }
        return (List) rsp.getData();
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    /**
     * One tag cell. It owns its selection flag and text, and tapping its label toggles the flag by
     * binding again.
     */
    static class ItemView extends FbLinearLayout {

        private boolean selected;
        private String tagText;
        private TextView label;

        /**
         * Returns the tag text instead of any view tag set on this cell.
         */
        @Override
        public Object getTag() {
            return getText();
        }

        public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ItemView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
            super.init(context, layoutInflater, attrs);
            layoutInflater.inflate(R.layout.complain_tag_item, this);
            label = findViewById(R.id.tag_item);
            setOnClickListener(ItemView::trackClick);
        }

        private static void trackClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        public String getText() {
            return tagText;
        }

        /**
         * An empty string hides the cell and leaves text, flag and label untouched, so the cell
         * stays unselected with null text.
         */
        public void bind(String s, boolean isSelected) {
            if (CollectionUtils2.isEmpty(s)) {
                setVisibility(View.INVISIBLE);
                return;
            }

            tagText = s;
            selected = isSelected;
            label.setText(s);
            label.setSelected(isSelected);
            // Each bind replaces the label listener with one that captures the same text.
            label.setOnClickListener(v -> onItemClick(s, v));
        }

        private void onItemClick(String s, View v) {
            // Passing !selected flips both the flag and the label's selected look in one step.
            bind(s, !selected);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
