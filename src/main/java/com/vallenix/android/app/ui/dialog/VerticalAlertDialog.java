/*
 * Builds a modal alert with an optional title, an optional message and up to two buttons, all
 * taken from a layout resource. Builder collects the texts, the cancel flag, the listener and the
 * layout, and create passes them to the constructor, which only stores them. onCreate then
 * inflates the layout, binds the views and applies each stored value. An empty text hides its
 * view, and a button click dismisses the dialog, calls the matching DialogButtonListener method
 * and then records the click for analytics.
 */
package com.vallenix.android.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.StringUtils2;

public class VerticalAlertDialog extends BaseDialog {

    @BindView(R.id.dialog_mask)
    View maskView;

    @BindView(R.id.dialog_message)
    protected TextView messageView;

    @BindView(R.id.dialog_title)
    TextView titleView;

    @BindView(R.id.dialog_positive_btn)
    RoundCornerButton positiveBtn;

    @BindView(R.id.dialog_negative_btn)
    RoundCornerButton negativeBtn;

    private String title;

    private CharSequence message;

    private String positiveText = "确定";

    private String negativeText = "取消";

    boolean cancelable = true;

    /**
     * A value of 0 means keep the colour set in the layout, because onCreate applies only non-zero
     * values.
     */
    private int positiveTextColor;
    private int negativeTextColor;
    /**
     * Used as the negative button's border colour and as the positive button's fill colour.
     */
    private int buttonBackground;

    /**
     * Inflated in onCreate; the layout must contain every id bound by ButterKnife, or binding
     * throws.
     */
    protected int layoutRes;

    /**
     * Both callbacks default to no-ops, so a listener overrides only the button it needs.
     */
    public interface DialogButtonListener extends DialogListener {
        default void onPositive() {

        }

        default void onNegative() {

        }
    }

    /**
     * Only stores the values; no view exists until onCreate runs, so nothing here touches the UI.
     */
    protected VerticalAlertDialog(Context context, DialogManager dialogManager, String title, CharSequence message, String positiveText, String negativeText, int positiveTextColor, int negativeTextColor, int buttonBackground, boolean cancelable, DialogButtonListener listener, int layoutRes) {
        super(context, dialogManager, listener);
        this.dialogManager = dialogManager;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveTextColor = positiveTextColor;
        this.negativeTextColor = negativeTextColor;
        this.buttonBackground = buttonBackground;
        this.cancelable = cancelable;
        this.layoutRes = layoutRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must follow this inflation and come before every view access below, since the
        // bound fields are looked up under this root.
        View rootView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);
        setCancelable(cancelable);

        // When the dialog is cancelable, a tap that reaches the root view itself cancels it,
        // acting like a tap outside the content.
        if (cancelable) {
            rootView.setOnClickListener(this::onOutsideClick);
        }

        titleView.setText(title);
        // A null or empty title removes the view entirely instead of leaving a blank gap.
        titleView.setVisibility(StringUtils2.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(StringUtils2.isEmpty(message) ? View.GONE : View.VISIBLE);

        // An empty label removes that button; its click listener is still attached below, but a
        // GONE view cannot receive taps.
        if (StringUtils2.isEmpty(negativeText)) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            // A value of 0 means no override; the same colour borders the negative button here and
            // fills the positive button below.
            if (buttonBackground != 0) {
                negativeBtn.withBorderColor(buttonBackground);
            }
            if (negativeTextColor != 0) {
                negativeBtn.setTextColor(negativeTextColor);
            }
            negativeBtn.setText(negativeText);
        }

        if (StringUtils2.isEmpty(positiveText)) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            if (buttonBackground != 0) {
                positiveBtn.withBackgroundColor(buttonBackground);
            }
            if (positiveTextColor != 0) {
                positiveBtn.setTextColor(positiveTextColor);
            }
            positiveBtn.setText(positiveText);
        }

        positiveBtn.setOnClickListener(this::onPositiveClick);
        negativeBtn.setOnClickListener(this::onNegativeClick);
    }

    private void onOutsideClick(View v) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dismisses first, so the dialog is already closing when the callback runs. The cast below
     * holds because the constructor only accepts a DialogButtonListener.
     */
    private void onPositiveClick(View v) {
        dismiss();
        if (listener != null) {
            ((DialogButtonListener) listener).onPositive();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNegativeClick(View v) {
        dismiss();
        if (listener != null) {
            ((DialogButtonListener) listener).onNegative();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collects settings with the same defaults as the dialog, and each setter returns the builder
     * for chaining. The colour fields have no setters here, so they stay 0 unless a subclass
     * assigns them, and 0 keeps the layout's colours.
     */
    public static class Builder {

        protected Context context;

        protected DialogManager dialogManager;

        protected String title;

        protected CharSequence message;

        protected String positiveText = "确定";

        protected String negativeText = "取消";

        protected boolean cancelable = true;

        protected int positiveTextColor;
        protected int negativeTextColor;
        protected int buttonBackground;

        /**
         * setLayoutRes can swap in any layout that has the same bound ids.
         */
        protected int layoutRes = R.layout.alert_dialog_default_normal;

        protected DialogButtonListener listener;

        public Builder(Context context) {
            this.context = context;
            // A non-Activity context is only logged, not rejected; the dialog is still built with
            // it.
            if (! (context instanceof Activity)) {
                Log.e(Builder.class.getName(), "context is not Activity");
            }
        }

        public Builder setDialogManager(DialogManager dialogManager) {
            this.dialogManager = dialogManager;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setListener(DialogButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values, so one builder can produce
         * several dialogs.
         */
        public VerticalAlertDialog create() {
            return new VerticalAlertDialog(context, dialogManager, title, message, positiveText, negativeText, positiveTextColor, negativeTextColor, buttonBackground, cancelable, listener, layoutRes);
        }
    }
}
