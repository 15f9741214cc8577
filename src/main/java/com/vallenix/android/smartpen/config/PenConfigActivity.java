/*
 * Settings screen for one bound pen, looked up by the macAddress route parameter. It shows alias,
 * address and battery, and it mirrors the live connection state through a PenManager delegate. It
 * builds thickness and colour option rows whose single-select groups write each choice straight
 * into the pen object. Alias edits go to the name screen under request code 1001 and come back
 * through onNameResult. Changes are persisted in onStop, and the delegate is removed in onDestroy.
 */
package com.vallenix.android.smartpen.config;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrilor.bpen.command.BiBiCommand;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.smartpen.R;
import com.vallenix.android.smartpen.manager.Pen;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.List;

import unnamed.BlueDelegateAdapter;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.OptionSelectHelper;
import unnamed.PenManager;
import unnamed.PenRepository;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * 笔配置界面.
 *
 * @see PenNameActivity
 */
public class PenConfigActivity extends BaseActivity {

    @BindView(R.id.config_alias)
    TextView aliasView;
    @BindView(R.id.config_address)
    TextView macAddressView;
    @BindView(R.id.config_battery)
    TextView batteryView;
    @BindView(R.id.config_thickness)
    ViewGroup thicknessGroupView;
    @BindView(R.id.config_color)
    ViewGroup colorGroupView;
    @BindView(R.id.twinkle)
    RoundCornerButton twinkView;
    @BindView(R.id.delete)
    RoundCornerButton deleteView;

    @RequestParam
    String macAddress;

    private OptionSelectHelper.SingleSelectGroup<Pen.PenThickness> thicknessSelector;
    private OptionSelectHelper.SingleSelectGroup<Pen.PenColor> colorSelector;

    private Pen pen;

    /**
     * Connect and disconnect repaint the screen only when the device address matches macAddress.
     * The disconnect toast and battery updates are not filtered by address.
     */
    private BlueDelegateAdapter connectListener = new BlueDelegateAdapter() {
        @Override
        public void didConnect(BluetoothDevice device, int arg1, int arg2) {
            if (device.getAddress().equals(macAddress)) {
                showConnected();
            }
        }

        @Override
        public void didDisconnect(BluetoothDevice device, int arg1, int arg2) {
            if (device.getAddress().equals(macAddress)) {
                showDisconnected();
            }
            ToastUtils.showShort("笔连接中断");
        }

        @Override
        public void notifyBattery(int battery) {
            updateBattery(battery);
        }

        @Override
        public void notifyModel(String s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pen = PenRepository.getInstance().getPen(macAddress);
        // With no stored pen, the screen shows a message and closes once the dialog is dismissed.
        // Returning here skips the delegate registration and all view setup.
        if (pen == null) {
            AlertDialog.DialogFactory.show(
                    this,
                    getDialogManager(),
                    "",
                    "没有这支笔的信息",
                    "确定",
                    "",
                    false,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    }).show();
            return;
        }

        // The delegate is registered first, and the initial button state comes from isConnectedTo
        // instead of waiting for a callback.
        PenManager.getInstance().addDelegate(connectListener);
        if (PenManager.getInstance().isConnectedTo(macAddress)) {
            showConnected();
        } else {
            showDisconnected();
        }

        aliasView.setText(pen.alias);
        macAddressView.setText(pen.macAddress);

        // A battery value of zero or below leaves the battery text as laid out.
        if (pen.battery > 0) {
            updateBattery(pen.battery);
        }

        // receives the new alias from the name screen
        addHighlight(this::onNameResult);
        aliasView.setOnClickListener(this::onAliasClick);
        // Disabled after the listener is set, so the alias tap handler does not fire while the
        // view stays disabled.
        aliasView.setEnabled(false);
        twinkView.setOnClickListener(this::onTwinkClick);
        deleteView.setOnClickListener(this::onDeleteClick);

        thicknessSelector = new OptionSelectHelper.SingleSelectGroup<>();
        // The listener is set before options are added and selected. Any callback raised by the
        // initial select below therefore reaches onThicknessSelected, which writes back the value
        // the pen already has.
        thicknessSelector.setStateListener(this::onThicknessSelected);

        List<Pen.PenThickness> thickness = Arrays.asList(
                Pen.PenThickness.THIN,
                Pen.PenThickness.NORMAL,
                Pen.PenThickness.THICK);

        // d is the side of each square option in pixels. Thickness buttons get radius d / 2, so if
        // d is 56, each one is a circle of radius 28.
        int d = DensityUtils2.dp2px(28.0f);
        for (Pen.PenThickness thick : thickness) {
            PenThicknessItemView itemView = new PenThicknessItemView(this);
            thicknessGroupView.addView(itemView, d, d);

            itemView.withRadius(d / 2);
            itemView.setGravity(Gravity.CENTER);
            itemView.setOptionSelected(thick, false);

            thicknessSelector.addOption(itemView);

            // Only the item equal to the pen's saved thickness is pre-selected; if none matches,
            // none is selected.
            if (pen.penThickness.equals(thick)) {
                thicknessSelector.select(itemView);
            }
        }

        colorSelector = new OptionSelectHelper.SingleSelectGroup<>();
        colorSelector.setStateListener(this::onColorSelected);
        List<Pen.PenColor> colors = Arrays.asList(
                Pen.PenColor.BLACK,
                Pen.PenColor.RED,
                Pen.PenColor.BLUE);

        for (Pen.PenColor color : colors) {
            PenColorItemView itemView = new PenColorItemView(this);
            colorGroupView.addView(itemView, d, d);

            itemView.setOptionSelected(color, false);

            colorSelector.addOption(itemView);

            if (pen.penColor.equals(color)) {
                colorSelector.select(itemView);
            }
        }
    }

    /**
     * Handles only request code 1001, the one onAliasClick uses. It returns true for that code
     * whether or not the name screen returned RESULT_OK, and false for any other code. The new
     * alias is kept in pen and written to the repository in onStop.
     */
    private boolean onNameResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                pen.alias = data.getStringExtra("name");
                aliasView.setText(pen.alias);
            }
            return true;
        }
        return false;
    }

    private void onAliasClick(View view) {
        // The current alias is passed as the name parameter so the name screen can prefill it.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/smartpen/config/name")
                .putParam("name", pen.alias)
                .setRequestCode(1001)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTwinkClick(View view) {
        BiBiCommand.notifyFlashLight(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClick(View view) {
        AlertDialog.DialogFactory.show(
                this,
                getDialogManager(),
                "",
                "确认解除绑定吗",
                "确定",
                "取消",
                true,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Unbinding happens before finish, so the field is already cleared when
                        // the screen stops.
                        unbindPen();
                        finish();
                    }
                }).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The group reports its selection as a list. An empty list leaves the pen's thickness
     * unchanged; otherwise the first item is taken.
     */
    private void onThicknessSelected(List<Pen.PenThickness> thickness) {
        if (CollectionUtils2.isEmpty(thickness)) {
            return;
        }
        pen.penThickness = thickness.get(0);
    }

    private void onColorSelected(List<Pen.PenColor> colors) {
        if (CollectionUtils2.isEmpty(colors)) {
            return;
        }
        pen.penColor = colors.get(0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_config_activity;
    }

    @Override
    public void onStop() {
        // pen is null both when no stored pen was found and after unbinding, so nothing is saved
        // in either case.
        if (pen != null) {
            PenRepository.getInstance().savePen(pen);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        PenManager.getInstance().removeDelegate(connectListener);
        super.onDestroy();
    }


    private void updateBattery(int battery) {
        // The percent sign is escaped, so 85 is shown as 85%.
        batteryView.setText(String.format("%s%%", battery));
    }

    /**
     * The flash button is enabled and blue only while connected. The battery text colour also
     * signals the state: grey here, red when disconnected.
     */
    private void showConnected() {
        twinkView.setEnabled(true);
        twinkView.withBackgroundColor(getResources().getColor(R.color.fb_blue));
        twinkView.setTextColor(getResources().getColor(R.color.fb_white));
        twinkView.invalidate();
        batteryView.setTextColor(getResources().getColor(R.color.fb_gray));
    }

    private void showDisconnected() {
        twinkView.setEnabled(false);
        twinkView.withBackgroundColor(getResources().getColor(R.color.fb_divider_gray));
        twinkView.setTextColor(0xffc7c8d1);

        twinkView.invalidate();
        batteryView.setTextColor(getResources().getColor(R.color.fb_red));
    }

    private void unbindPen() {
        // Clearing pen before removing it stops onStop from saving the removed pen back to the
        // repository.
        pen = null;

        PenRepository.getInstance().removePen(macAddress);
    }
}
