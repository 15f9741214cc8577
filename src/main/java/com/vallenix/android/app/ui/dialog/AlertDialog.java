/*
 * A general-purpose dialog with an optional title, an optional message and up to two buttons.
 * Callers set it up through Builder, or through the DialogFactory shortcut, and build passes every
 * setting to the private constructor. onCreate inflates the layout, binds the views with
 * ButterKnife and applies the settings, hiding any part whose text is empty. A button click
 * dismisses the dialog, calls the ButtonListener held by BaseDialog, then logs the click with the
 * Sensors Data tracker.
 */
package com.vallenix.android.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.DensityUtils2;
import unnamed.StringUtils2;

/**
 * 通用对话框
 */
public class AlertDialog extends BaseDialog {

    @BindView(R.id.dialog_mask)
    View maskView;
    @BindView(R.id.dialog_title)
    TextView titleView;
    @BindView(R.id.dialog_message)
    TextView messageView;
    @BindView(R.id.dialog_positive_btn)
    RoundCornerButton positiveBtn;
    @BindView(R.id.dialog_negative_btn)
    RoundCornerButton negativeBtn;

    private CharSequence title;
    private CharSequence message;
    /**
     * Builder supplies its own matching defaults, and those are the values that reach the
     * constructor; an empty text hides that button.
     */
    private CharSequence positiveText = "确定";
    private CharSequence negativeText = "取消";
    /**
     * Zero means the layout's own color is kept, since onCreate applies only non-zero values for
     * these three fields.
     */
    private int positiveTextColor;
    private int negativeTextColor;
    private int buttonBackground;
    boolean cancelable = true;
    /**
     * Gravity values for the title and message views, passed to setGravity; Builder defaults both
     * to Gravity.CENTER.
     */
    int titleGravity, messageGravity;

    private AlertDialog(Context context, DialogManager dialogManager, CharSequence title,
            CharSequence message, CharSequence positiveText, CharSequence negativeText,
            int positiveTextColor, int negativeTextColor, int buttonBackground, boolean cancelable,
            ButtonListener listener, int titleGravity, int messageGravity) {
        super(context, dialogManager, listener);
        // Also stores the manager in the inherited dialogManager field.
        this.dialogManager = dialogManager;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveTextColor = positiveTextColor;
        this.negativeTextColor = negativeTextColor;
        this.buttonBackground = buttonBackground;
        this.cancelable = cancelable;
        this.titleGravity = titleGravity;
        this.messageGravity = messageGravity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_default, null);
        setContentView(root);
        // Binding must come before the views are used below, because the fields are null until
        // this call.
        ButterKnife.bind(this, root);
        setCancelable(cancelable);
        // The root tap listener is installed only when the dialog is cancelable, and it calls
        // cancel(), not dismiss().
        if (cancelable) {
            root.setOnClickListener(this::onBackgroundClick);
        }
        titleView.setText(title);
        titleView.setVisibility(StringUtils2.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setGravity(titleGravity);
        messageView.setText(message);
        messageView.setVisibility(StringUtils2.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageView.setGravity(messageGravity);
        // With no negative text, the positive button is widened to 160x44 (via dp2px) and stands
        // alone; with two buttons, both are 115x40. If both texts are empty, both buttons are
        // hidden.
        if (StringUtils2.isEmpty(negativeText)) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setWidth(DensityUtils2.dp2px(160f));
            positiveBtn.setHeight(DensityUtils2.dp2px(44f));
        } else {
            positiveBtn.setWidth(DensityUtils2.dp2px(115f));
            positiveBtn.setHeight(DensityUtils2.dp2px(40f));
            negativeBtn.setWidth(DensityUtils2.dp2px(115f));
            negativeBtn.setHeight(DensityUtils2.dp2px(40f));
            // One color is used for both buttons: it becomes the negative button's border and the
            // positive button's fill.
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
        // Listeners are set even on hidden buttons; a GONE view receives no clicks.
        positiveBtn.setOnClickListener(this::onPositiveClick);
        negativeBtn.setOnClickListener(this::onNegativeClick);
    }

    private void onBackgroundClick(View view) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismisses before calling back, so a listener that opens another dialog does so after this
     * one's dismiss call. The cast holds because the constructor only accepts a ButtonListener.
     */
    private void onPositiveClick(View view) {
        dismiss();
        if (listener != null) {
            ((ButtonListener) listener).onPositive();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNegativeClick(View view) {
        dismiss();
        if (listener != null) {
            ((ButtonListener) listener).onNegative();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Both callbacks default to no-ops, so callers override only what they need. It also inherits
     * DialogListener, whose onCancel DialogManager overrides.
     */
    public interface ButtonListener extends BaseDialog.DialogListener {
        default void onPositive() {
        }

        default void onNegative() {
        }
    }

    /**
     * A ButtonListener under the names some screens write: onPositiveClick and onNegativeClick.
     */
    public interface Listener extends ButtonListener {
        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }

        /**
         * Routes the ButtonListener callbacks to the Listener names, so when AlertDialog calls
         * onPositive it reaches an overridden onPositiveClick.
         */
        @Override
        default void onPositive() {
            onPositiveClick();
        }

        @Override
        default void onNegative() {
            onNegativeClick();
        }
    }

    /**
     * Returns the result of build() with default colors and centered gravity; the caller gets the
     * dialog object back.
     */
    public static class DialogFactory {
        public static AlertDialog show(
                Activity context, DialogManager dialogManager,
                String title, String message,
                String positiveText, String negativeText,
                boolean cancelable,
                AlertDialog.ButtonListener buttonListener) {
            return new AlertDialog.Builder(context)
                    .dialogManager(dialogManager)
                    .title(title)
                    .message(message)
                    .positiveText(positiveText)
                    .negativeText(negativeText)
                    .cancelable(cancelable)
                    .listener(buttonListener)
                    .build();
        }
    }

    /**
     * Collects the settings with defaults for the button texts, centered gravity, cancelable true
     * and zero colors. Every setter returns this for chaining, and each build() call creates a new
     * dialog from the current values.
     */
    public static class Builder {
        Context context;
        DialogManager dialogManager;
        CharSequence title;
        CharSequence message;
        CharSequence positiveText = "确定";
        CharSequence negativeText = "取消";
        private int positiveTextColor;
        private int negativeTextColor;
        private int buttonBackground;
        ButtonListener listener;
        int titleGravity = Gravity.CENTER, messageGravity = Gravity.CENTER;

        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            // A non-Activity context only logs an error; the builder goes on using it.
            if (!(context instanceof Activity)) {
                Log.e(Builder.class.getName(), "context is not Activity");
            }
        }

        public Builder dialogManager(DialogManager dialogManager) {
            this.dialogManager = dialogManager;
            return this;
        }

        public Builder title(CharSequence value) {
            this.title = value;
            return this;
        }

        /**
         * Resource overloads resolve the string right away with the builder's context, then use
         * the CharSequence setter.
         */
        public Builder title(int titleRes) {
            return title(context.getResources().getString(titleRes));
        }

        public Builder message(CharSequence value) {
            this.message = value;
            return this;
        }

        public Builder message(int messageRes) {
            return message(context.getResources().getString(messageRes));
        }

        public Builder positiveText(CharSequence value) {
            this.positiveText = value;
            return this;
        }

        public Builder positiveText(int messageRes) {
            return positiveText(context.getResources().getString(messageRes));
        }

        public Builder messageGravity(int value) {
            messageGravity = value;
            return this;
        }

        public Builder titleGravity(int value) {
            titleGravity = value;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int messageRes) {
            return negativeText(context.getResources().getString(messageRes));
        }

        /** The same as {@link #positiveText(CharSequence)}. */
        public Builder positiveButton(CharSequence value) {
            return positiveText(value);
        }

        /** The same as {@link #negativeText(CharSequence)}. */
        public Builder negativeButton(CharSequence text) {
            return negativeText(text);
        }

        public Builder negativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder buttonBackground(int color) {
            this.buttonBackground = color;
            return this;
        }

        public Builder listener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPositiveTextRes(int messageRes) {
            return positiveText(messageRes);
        }

        public Builder setNegativeTextRes(int messageRes) {
            return negativeText(messageRes);
        }

        /**
         * Alias for build().
         */
        public AlertDialog create() {
            return build();
        }

        public AlertDialog build() {
            return new AlertDialog(context, dialogManager, title, message, positiveText,
                    negativeText, positiveTextColor, negativeTextColor, buttonBackground,
                    cancelable, listener, titleGravity, messageGravity);
        }
    }

}
