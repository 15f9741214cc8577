/*
 * Abstract report screen: it shows a loading dialog, loads reason tags from the subclass, and lays
 * them out two per row as toggleable cells. Save collects the toggled tags in display order, joins
 * them with commas, and posts them through complain Api.videoReport with the subclass's business
 * type and id. A reply code of 1 sets RESULT_OK and closes the screen. Tapping the mask or cancel
 * closes it without a request. Subclasses supply the business type, id, comment text and tag
 * source.
 */
package com.vallenix.android.business.ke.complain;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewBinder;
import unnamed.WindowUtils;
import unnamed.StringUtils;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.CollectionUtils2;

// 内容举报
public abstract class BaseComplainActivity extends BaseActivity {

    /**
     * Holds one horizontal row per pair of tags, each with exactly two ItemView cells.
     * collectSelectedTags casts on that shape.
     */
    LinearLayout tagLayout;

    protected abstract int getBizType();

    protected abstract String getBizId();

    protected abstract String getCommentText();

    /**
     * Subscribed on the IO scheduler and observed on the main scheduler in onCreate, so it may
     * block.
     */
    protected abstract Observable<List<String>> fetchTags();

    @Override
    public int getLayoutResId() {
        return R.layout.complain_activity;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();

        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mask = findViewById(R.id.mask);
        // The container gets its own click listener that only tracks the tap. A clickable child
        // consumes the touch, so taps inside the panel do not reach the mask and close the screen.
        mask.setOnClickListener(this::onMaskClick);
        // Views are looked up under the mask, so the container, comment, cancel and save ids must
        // sit inside it.
        new ViewBinder(mask)
                .onClick(R.id.container, BaseComplainActivity::onContainerClick)
                .setText(R.id.comment, getCommentText())
                .onClick(R.id.cancel, this::onCancelClick)
                .onClick(R.id.save, this::onSaveClick);

        tagLayout = findViewById(R.id.complain_tag);

        // The dialog stays up until onLoadSuccess dismisses it. onLoadError finishes the activity
        // instead.
        getDialogManager().show(BaseComplainActivity.this, "");

        fetchTags()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(this::onLoadSuccess, this::onLoadError);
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

    private void onSaveClick(View v) {
        List<String> selectedTags = collectSelectedTags();
        // With nothing selected, a toast asks for a reason and no request is sent.
        if (CollectionUtils2.isEmpty(selectedTags)) {
            ToastUtils.showShort("请选择举报原因");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Tags are joined in the order collectSelectedTags returns them, e.g. ["a","b"] becomes
        // "a,b".
        Api.create()
                .videoReport(getBizType(),
                        getBizId(),
                        StringUtils.join(selectedTags, ","))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(
                        new ApiObserver<BaseRsp<Boolean>>() {
                            @Override
                            public void onData(BaseRsp<Boolean> rsp) {
                                // Any code other than 1 shows the server message and leaves the
                                // screen open, so the user can retry.
                                if (rsp.getCode() != 1) {
                                    ToastUtils.showShort(rsp.getMsg());
                                    return;
                                }
                                ToastUtils.showShort("举报成功");
                                // Lets the launching screen learn that the report went through.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                );
        // Runs right after subscribing, before the asynchronous reply arrives.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLoadSuccess(List<String> tags) throws Exception {
        renderTags(tags);
        getDialogManager().dismiss();
    }

    private void onLoadError(Throwable throwable) throws Exception {
        ToastUtils.showShort(R.string.load_data_fail);
        finish();
    }

    // 每行两个标签
    private void renderTags(List<String> tags) {
        // Clearing first keeps a second render from stacking new rows under old ones. An empty tag
        // list leaves the area blank.
        tagLayout.removeAllViews();
        if (CollectionUtils2.isEmpty(tags)) {
            return;
        }
        // Steps two tags at a time. For example, five tags give rows at i = 0, 2 and 4, and the
        // last row gets only one real tag.
        for (int i = 0; i < tags.size(); i = i + 2) {
            LinearLayout rowContainer = new LinearLayout(this);
            rowContainer.setDividerDrawable(getResources().getDrawable(R.drawable.complain_tag_item_divider_horizontal));
            rowContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // Zero width with weight 1 splits each row into two equal cells. The same params
            // object serves both cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            ItemView itemView1 = new ItemView(this);
            itemView1.bind(tags.get(i), false);
            rowContainer.addView(itemView1, params);

            ItemView itemView2 = new ItemView(this);
            // For an odd count, the second cell is bound with an empty string so every row still
            // has the two children collectSelectedTags reads.
            itemView2.bind(i + 1 < tags.size() ? tags.get(i + 1) : "", false);
            rowContainer.addView(itemView2, params);

            // Each row spans the full width and is as tall as its cells.
            tagLayout.addView(rowContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private List<String> collectSelectedTags() {
        List<String> res = new ArrayList<>();
        // Walks rows top to bottom, left cell then right, so the result follows on-screen order.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) tagLayout.getChildAt(i);
            ItemView view0 = (ItemView) row.getChildAt(0);
            if (view0.isSelected()) {
                res.add(view0.getTagText());
            }
            ItemView view1 = (ItemView) row.getChildAt(1);
            if (view1.isSelected()) {
                res.add(view1.getTagText());
            }
        }
        return res;
    }

    /**
     * One tag cell that keeps its own selected flag and text. Its state changes only through bind.
     */
    static class ItemView extends FbLinearLayout {

        /**
         * Backs the isSelected override below, which reports this field instead of the View's
         * built-in selection state.
         */
        private boolean selected;

        private String tagText;

        private TextView textView;

        public ItemView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ItemView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            // Inflates the cell layout into this view itself, so the text view is found among its
            // children.
            inflater.inflate(R.layout.complain_tag_item, this);
            this.textView = findViewById(R.id.tag_item);
            // The cell's own click only tracks the tap. Toggling is wired onto the text view in
            // bind.
            this.setOnClickListener(ItemView::onItemViewClick);
        }

        private static void onItemViewClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        /**
         * Returns the tag text rather than anything stored with setTag.
         */
        @Override
        public Object getTag() {
            return getTagText();
        }

        public String getTagText() {
            return tagText;
        }

        public void bind(String tag, boolean selected) {
            // An empty tag returns before anything is stored, leaving text, selection and click
            // handler untouched.
            if (CollectionUtils2.isEmpty(tag)) {
                return;
            }
            this.tagText = tag;
            this.selected = selected;
            textView.setText(tag);
            // setSelected on the text view switches it to its selected drawable state, so the look
            // follows the flag.
            textView.setSelected(selected);
            // Each bind replaces the listener with one that captures this tag.
            textView.setOnClickListener(v -> onItemClick(tag, v));
        }

        private void onItemClick(String tag, View v) {
            // Rebinds with the flag negated, so the first tap selects and the second clears.
            bind(tag, !selected);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
