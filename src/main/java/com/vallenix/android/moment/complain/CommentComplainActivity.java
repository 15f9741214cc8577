/*
 * Shows a translucent complaint dialog for one comment, whose id and text come in as request
 * parameters. On create it fetches the complaint types off the main thread and lays them out as
 * rows of two ItemView toggles; if that load fails it shows a toast and closes the activity. Save
 * walks those rows to collect the toggled types and posts a complaint using the first one, closing
 * on success. Tapping the mask or cancel closes the activity without sending anything.
 */
package com.vallenix.android.moment.complain;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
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
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class CommentComplainActivity extends BaseActivity {
    LinearLayout tagContainer;
    /**
     * Both parameters are filled from the launching request: commentId names the comment being
     * reported, and content is shown as its text.
     */
    @RequestParam
    String commentId;
    @RequestParam
    String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View mask = findViewById(R.id.mask);
        mask.setOnClickListener(view -> onMaskClick(view));
        new ViewBinder(mask).setOnClickListener(R.id.container, view -> onContainerClick(view))
                .setText(R.id.comment, (CharSequence) this.content)
                .setOnClickListener(R.id.cancel, view -> onCancelClick(view))
                .setOnClickListener(R.id.save, view -> onSaveClick(view));
        this.tagContainer = (LinearLayout) findViewById(R.id.complain_tag);
        // The loading dialog stays up until the type list arrives; on failure the activity
        // finishes instead.
        getDialogManager().show(this, "");
        HeraApis.create().complainTypeList().subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserver<BaseRsp<List<ComplainTypeInfo>>>() {
            @Override
            public void onData(BaseRsp<List<ComplainTypeInfo>> rsp) {
                // Only code 1 counts as success. Any other code goes through onApiException, so it
                // shows a toast and closes just like a network failure.
                if (rsp.getCode() != 1) {
                    onApiException(new ApiException("Error rsponse code:" + rsp.getCode()));
                    return;
                }
                CommentComplainActivity.this.getDialogManager().dismiss();
                CommentComplainActivity.this.renderTags(rsp.getData());
            }

            @Override
            public void onApiException(ApiException e) {
                super.onApiException(e);
                ToastUtils.showShort(R.string.load_data_fail);
                CommentComplainActivity.this.finish();
            }
        });
    }

    private void onMaskClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // Consumes clicks on the dialog body so they don't reach the mask
    private static void onContainerClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        List<ComplainTypeInfo> types = getSelectedTypes();
        // With nothing toggled, no request is sent and the dialog stays open for another try.
        if (CollectionUtils2.isEmpty(types)) {
            ToastUtils.showShort("请选择举报原因");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Only the first selected type is sent, in row order with left before right. For example,
        // with the second and third tags toggled, only the second tag's type goes out.
        HeraApis.create().complainComment(this.commentId, types.get(0).type).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserver<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {
                if (rsp.getCode() != 1) {
                    onApiException(new ApiException("Response error:" + rsp.getCode()));
                    return;
                }
                ToastUtils.showShort("举报成功");
                CommentComplainActivity.this.finish();
            }

            @Override
            public void onApiException(ApiException e) {
                // Unlike a failed load, a failed submit only shows a toast and leaves the dialog
                // open, so the user can retry.
                super.onApiException(e);
                ToastUtils.showShort(R.string.load_data_fail);
            }
        });
        // The click is tracked after the request is started; the response is handled later on the
        // main thread.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.complain_activity;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        WindowUtils.setTranslucent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    private void renderTags(List<ComplainTypeInfo> infos) {
        // The rows are cleared first, so a repeat call rebuilds the list rather than appending to
        // it.
        this.tagContainer.removeAllViews();
        if (CollectionUtils2.isEmpty(infos)) {
            return;
        }
        // Stepping by two packs the types into rows of two. With five types, rows start at 0, 2
        // and 4, and the last row's right cell gets null.
        for (int pos = 0; pos < infos.size(); pos += 2) {
            LinearLayout line = new LinearLayout(this);
            line.setDividerDrawable(getResources().getDrawable(R.drawable.complain_tag_item_divider_horizontal));
            // A divider appears only between the two cells.
            line.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // Both cells share these params, width 0 and weight 1, so each takes half the row even
            // when one cell is empty.
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            slp.weight = 1.0f;
            ItemView itemView = new ItemView(this);
            itemView.bind(infos.get(pos), false);
            line.addView(itemView, slp);
            ItemView itemView2 = new ItemView(this);
            // bind returns early on null, so that cell keeps no info, a blank label and an
            // unselected state, and getSelectedTypes never adds it.
            itemView2.bind(pos + 1 < infos.size() ? infos.get(pos + 1) : null, false);
            line.addView(itemView2, slp);
            this.tagContainer.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private List<ComplainTypeInfo> getSelectedTypes() {
        List<ComplainTypeInfo> ret = new ArrayList<>();
        // Each row must hold exactly two ItemView children, as renderTags builds them; any other
        // child would break the casts below.
        for (int pos = 0; pos < this.tagContainer.getChildCount(); pos++) {
            LinearLayout line = (LinearLayout) this.tagContainer.getChildAt(pos);
            ItemView left = (ItemView) line.getChildAt(0);
            if (left.isSelected()) {
                ret.add(left.getInfo());
            }
            ItemView right = (ItemView) line.getChildAt(1);
            if (right.isSelected()) {
                ret.add(right.getInfo());
            }
        }
        return ret;
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    /**
     * A toggleable tag cell holding one complaint type. Its selection is kept in its own field,
     * and the label's selected state mirrors it for display.
     */
    static class ItemView extends FbLinearLayout {
        private ComplainTypeInfo info;
        private TextView label;
        private boolean selected;

        /**
         * The tag reports the bound type rather than a separately stored tag object, and is null
         * until bind gets a non-null type.
         */
        @Override
        public Object getTag() {
            return getInfo();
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
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            inflater.inflate(R.layout.complain_tag_item, this);
            this.label = (TextView) findViewById(R.id.tag_item);
            // The listener on the whole cell only tracks the click; selection changes come from
            // the label's listener set in bind.
            setOnClickListener(view -> trackClick(view));
        }

        private static void trackClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public boolean isSelected() {
            return this.selected;
        }

        public ComplainTypeInfo getInfo() {
            return this.info;
        }

        public void bind(ComplainTypeInfo info, boolean selected) {
            if (CollectionUtils2.isNull(info)) {
                return;
            }
            this.info = info;
            this.selected = selected;
            this.label.setText(info.desc);
            this.label.setSelected(selected);
            // Each bind replaces this listener, so the captured info always matches the current
            // binding.
            this.label.setOnClickListener(view -> onLabelClick(info, view));
        }

        private void onLabelClick(ComplainTypeInfo info, View v) {
            // Toggling goes through bind again, which flips the flag and the label's look
            // together.
            bind(info, !this.selected);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
