/*
 * Extends RichInputCell with a trailing sign icon inside a clickable container, for the login and
 * registration forms. applyAttributes binds the two views, styles the text, and routes container
 * clicks to whichever Delegate is set, then records the click with the Sensors analytics helper.
 * setDeleteSign turns the sign into a clear button: it installs clearInput as the delegate and
 * shows the container only while the text is non-empty. The fields are bound inside
 * applyAttributes, so setInputSign, setInputSignVisible and setDeleteSign need that hook to have
 * run first.
 */
package com.vallenix.android.module.account.common;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.account.R;
import com.vallenix.android.ui.RichInputCell;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.StringUtils2;

/** 登录注册页输入框,输入框还可以进行输入样式设定，或者设置删除样式 */
public class LoginInputCell extends RichInputCell {

    /**
     * Clickable wrapper around the sign icon. setInputSignVisible toggles this wrapper, so hiding
     * it also removes the click target.
     */
    @BindView(R.id.input_sign_container)
    ViewGroup inputSignContainer;

    @BindView(R.id.input_sign)
    ImageView inputSignView;
    /**
     * Receives sign clicks. When it is null, clicks are only tracked. setDeleteSign overwrites it
     * with clearInput.
     */
    private Delegate delegate;

    public LoginInputCell(android.content.Context context, android.util.AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginInputCell(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginInputCell(Context context) {
        super(context);
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        // Binding happens in this hook rather than in the constructors, so the @BindView fields
        // stay null until it runs.
        ButterKnife.bind(this);
        dividerLabelView.setText("   ");
        inputView.setTextColor(getResources().getColor(R.color.login_text_edit));
        inputView.setHintTextColor(getResources().getColor(R.color.login_text_edit_hint));

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing. The
        // value is in ems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputView.setLetterSpacing((float) 0.05);
        }
        inputSignContainer.setOnClickListener(this::onInputSignClicked);

    }

    /**
     * The delegate runs before tracking, so a delegate that throws also skips the analytics call.
     */
    private void onInputSignClicked(View view) {
        if (delegate != null) {
            delegate.onInputSignClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setInputSignVisible(boolean inputSignVisible) {
        inputSignContainer.setVisibility(inputSignVisible ? View.VISIBLE : View.GONE);
    }

    public void setInputSign(int drawRes) {
        inputSignView.setImageResource(drawRes);
    }

    /** 设置输入框为删除样式 */
    public void setDeleteSign() {
        inputSignView.setImageResource(R.drawable.account_login_input_delete);
        setDelegate(this::clearInput);
        getInputView()
                .addTextChangedListener(
                        new TextWatcher() {
                            public void onTextChanged(
                                    CharSequence s, int start, int before, int count) {}

                            public void beforeTextChanged(
                                    CharSequence s, int start, int count, int after) {}

                            public void afterTextChanged(Editable s) {
                                setInputSignVisible(!StringUtils2.isEmpty(s.toString()));
                            }
                        });
    }

    private void clearInput() {
        getInputView().setText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_login_input_cell_view;
    }

    @Override
    public int getDividerColor() {
        return R.color.login_input_divider;
    }

    /**
     * Divider color used while the cell has focus. The unfocused color comes from getDividerColor.
     */
    @Override
    public int getFocusedDividerColor() {
        return R.color.fb_blue;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A single-method callback, so a method reference such as this::clearInput can serve as one.
     */
    public interface Delegate {
        void onInputSignClick();
    }
}
