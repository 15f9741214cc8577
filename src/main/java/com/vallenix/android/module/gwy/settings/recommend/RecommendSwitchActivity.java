/*
 * Settings screen with four toggle rows, each tied by name to a boolean field of RecommendConfig.
 * onCreate inflates the rows, then loads the config on the IO scheduler and binds every row on the
 * main thread. If the load fails, the screen closes. Turning a row on happens at once, but turning
 * it off first asks for confirmation in a dialog. Each change writes the field into the one config
 * object the rows share, by reflection, and posts that whole object back to the server.
 */
package com.vallenix.android.module.gwy.settings.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ReflectUtils;
import com.vallenix.android.app.ui.SwitchView;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.gwy.settings.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ViewUtils;

public class RecommendSwitchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is final so the observer below can reach it. Each key must name a boolean field
        // of RecommendConfig, because bind reads that field by reflection and casts it to boolean.
        final List<RecommendSwitchItem> items = new ArrayList<>();
        items.add(new RecommendSwitchItem(this, "\u4f18\u60e0\u4fe1\u606f", "discount"));
        items.add(new RecommendSwitchItem(this, "\u8bfe\u7a0b\u63a8\u8350", "lecture"));
        items.add(new RecommendSwitchItem(this, "\u901a\u77e5\u63d0\u793a", "notify"));
        items.add(new RecommendSwitchItem(this, "\u793e\u533a\u5185\u5bb9", "community"));

        ViewGroup container = findViewById(R.id.switch_container);

        // Each row takes the full container width and a fixed height of 44dp.
        int height = DimenUtils.dp2px(44);
        for (RecommendSwitchItem item : items) {
            ViewUtils.addViewWithSize(container, item.getView(), LinearLayout.LayoutParams.MATCH_PARENT, height);
        }

        getDialogManager().refresh();

        // Loading runs on the IO scheduler and results arrive on the main scheduler, because bind
        // changes views.
        RecommendConfigApi.create().recommendConfig()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<RecommendConfig>>(this) {
                    @Override
                    public void onData(BaseRsp<RecommendConfig> data) {
                        // The same config instance goes to every row, so a later POST from any one
                        // row carries the current value of all four switches.
                        RecommendConfig config = data.getData();
                        for (RecommendSwitchItem item : items) {
                            item.bind(config);
                        }
                        getDialogManager().refresh();
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        // Closing on error means the screen never stays open with switches that
                        // have no loaded value and no listeners, since listeners are only set in
                        // bind.
                        finish();
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.settings_recommend_switch;
    }

    /**
     * One toggle row. Its view, label and key are set in the constructor; config and reflectUtils
     * stay null until bind runs.
     */
    static class RecommendSwitchItem {
        FbActivity activity;
        View itemView;
        String label;
        // name of the RecommendConfig field this switch reads and writes by reflection
        String key;
        SwitchView switchView;
        RecommendConfig config;
        ReflectUtils reflectUtils;

        RecommendSwitchItem(FbActivity activity, String label, String key) {
            this.activity = activity;
            // The given label is wrapped in a fixed format string, and the result is reused in the
            // dialog's title and message.
            this.label = String.format("\u4e2a\u6027\u5316%s", label);
            this.key = key;
            itemView = ViewUtils.inflateView(activity, R.layout.settings_switch_item_view);
            switchView = itemView.findViewById(R.id.switch_view);
            TextView labelView = itemView.findViewById(R.id.switch_label);
            labelView.setText(this.label);
        }

        View getView() {
            return itemView;
        }

        /**
         * Sets the switch from the field's current value. The click and change listeners are only
         * installed here, so before the data arrives a row reacts to nothing.
         */
        void bind(RecommendConfig config) {
            this.config = config;
            reflectUtils = ReflectUtils.reflect(config);
            switchView.setChecked((boolean) reflectUtils.field(key).get());
            switchView.setOnClickListener(this::onSwitchClick);
            switchView.setSwitchListener(checked -> onSwitchChanged(config, checked));
        }

        /**
         * Decides from the stored field, not from the switch's look. If the field is false, the
         * switch turns on straight away. If it is true, a dialog opens and the switch turns off
         * only on the positive button. Both paths report the click to the analytics helper.
         */
        private void onSwitchClick(View view) {
            if (!(boolean) reflectUtils.field(key).get()) {
                switchView.turnOn();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .title(String.format("\u786e\u5b9a\u8981\u5173\u95ed%s\u5417", label))
                    .message(String.format("\u5173\u95ed\u540e\u60a8\u770b\u5230\u7684%s\u6570\u91cf\u5c06\u4fdd\u6301\u4e0d\u53d8\uff0c\u4f46\u662f\u5c55\u793a\u7684\u76f8\u5173\u5ea6\u4f1a\u964d\u4f4e", label))
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            switchView.turnOff();
                        }
                    }).build().show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Reached through the switch listener. The guard covers any change before bind has set
         * reflectUtils.
         */
        private void onSwitchChanged(RecommendConfig config, boolean checked) {
            if (reflectUtils == null) {
                return;
            }
            // Writes the new state into the shared config object before it is sent, so the POST
            // carries it.
            reflectUtils.field(key, checked);
            // Both subscribing and observing use the IO scheduler, and onData is empty, so the
            // response is ignored.
            RecommendConfigApi.create().recommendConfig(config)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(IoScheduler.get())
                    .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                        @Override
                        public void onData(BaseRsp<Boolean> data) {
                        }
                    });
        }
    }
}
