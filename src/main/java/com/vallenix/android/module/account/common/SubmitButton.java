/*
 * Wraps a TextView button and a shadow view in a FrameLayout that starts disabled and enables
 * itself only when every related, visible LoginInputCell holds text. setRelatedInputView attaches
 * a watcher to each cell, and each edit calls refreshSubmitState. That method passes its result to
 * the overridden setEnabled, which also dims the button and hides the shadow. Click listeners go
 * to the inner TextView, so a disabled button rejects taps through that view's own enabled state.
 */
package com.vallenix.android.module.account.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.account.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StringUtils2;

/** 登录注册输入框页面，提交按钮，可以配置相关联的输入框，当输入框没有填写信息的时候，提交按钮不可用。 */
public class SubmitButton extends FrameLayout {

    @BindView(R.id.submit_btn)
    TextView submitBtn;

    @BindView(R.id.btn_shadow)
    View shadowView;

    /**
     * Cells checked by refreshSubmitState. setRelatedInputView replaces the whole list.
     */
    private List<LoginInputCell> cells = new ArrayList<>();

    private String submitText;
    /**
     * Read from the shadow attribute, default true. The shadow shows only when this is true and
     * the button is enabled.
     */
    private boolean shadowEnabled;

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                getContext()
                        .obtainStyledAttributes(attrs, R.styleable.SubmitButton, defStyleAttr, 0);

        submitText = typedArray.getString(R.styleable.SubmitButton_commitText);

        shadowEnabled = typedArray.getBoolean(R.styleable.SubmitButton_shadow, true);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.account_submit_view, this);
        ButterKnife.bind(this);
        // An empty or missing commitText attribute keeps the layout's own button text.
        if (!StringUtils2.isEmpty(submitText)) {
            submitBtn.setText(submitText);
        }
        shadowView.setVisibility(shadowEnabled ? VISIBLE : INVISIBLE);
        // Starts disabled until refreshSubmitState sees filled inputs. This must come after
        // binding because the override touches submitBtn and shadowView.
        setEnabled(false);
    }

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled gives alpha 0.5 and an invisible shadow, even when shadowEnabled is true.
        // Enabled restores alpha 1.0.
        submitBtn.setAlpha(enabled ? 1.0f : 0.5f);
        submitBtn.setEnabled(enabled);
        shadowView.setVisibility((shadowEnabled && enabled) ? VISIBLE : INVISIBLE);
        super.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        submitBtn.setOnClickListener(l);
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
        submitBtn.setText(submitText);
    }

    /**
     * Clears and refills the cell list, then hooks a watcher to each cell. The button state is
     * first recomputed on the next edit, not here.
     */
    public void setRelatedInputView(LoginInputCell... inputCell) {
        cells.clear();
        cells.addAll(Arrays.asList(inputCell));
        for (LoginInputCell cell : cells) {
            cell.getInputView()
                    .addTextChangedListener(
                            new TextWatcher() {
                                public void onTextChanged(
                                        CharSequence s, int start, int before, int count) {}

                                public void beforeTextChanged(
                                        CharSequence s, int start, int count, int after) {}

                                public void afterTextChanged(Editable s) {
                                    refreshSubmitState();
                                }
                            });
        }
    }

    /**
     * Cells that are not VISIBLE are skipped, so a hidden field never blocks submit. The first
     * visible empty cell disables the button and ends the scan. Cells A ("abc") and B ("", GONE)
     * give enabled. An empty list also gives enabled.
     */
    private void refreshSubmitState() {
        for (LoginInputCell cell : cells) {
            if (cell.getVisibility() != VISIBLE) {
                continue;
            }
            if (StringUtils2.isEmpty(cell.getInputText())) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }
}
