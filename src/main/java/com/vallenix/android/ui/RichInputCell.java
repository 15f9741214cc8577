/*
 * Builds a labelled text-input row: it inflates a layout, reads the RichInputCell styled
 * attributes into fields, and applies them to the label, input, description and divider views.
 * init does the inflate, the child-view lookup and the attribute read before applyAttributes and
 * bindFocusListener, so both can rely on the views and fields being set. The section divider's
 * background follows input focus through getDividerColor and getFocusedDividerColor, which
 * subclasses can override along with getLayoutId and applyAttributes. The public methods let
 * callers read and replace the label and input text.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.StringUtils;

/**
 * 表示一个有 TextView 标签的输入项
 */
public class RichInputCell extends FbLinearLayout {

    protected TextView labelView;
    protected TextView dividerLabelView;
    protected EditText inputView;
    protected View sectionDividerView;
    protected TextView descView;

    /**
     * Attribute values read once in init; the views do not reflect later changes to these fields
     * until applyAttributes runs again.
     */
    protected String label;
    protected int labelBgResId;
    protected String inputHint;
    protected String inputType;
    /**
     * Zero, the default, adds no length filter of its own; for the typed inputs below it can only
     * raise that type's minimum cap.
     */
    protected int maxLength;
    protected String desc;
    protected int labelWidth;
    protected boolean labelDividerVisible;
    protected boolean sectionDividerVisible;
    protected boolean inputEditable;

    public RichInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RichInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichInputCell(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Attaches the layout's children directly to this view, so the findViewById calls below
        // search it; a subclass layout from getLayoutId must define the same ids, since
        // applyAttributes uses each of them.
        inflater.inflate(getLayoutId(), this, true);

        labelView = (TextView) findViewById(R.id.text_label);
        dividerLabelView = (TextView) findViewById(R.id.divider_label);
        inputView = (EditText) findViewById(R.id.text_input);
        sectionDividerView = findViewById(R.id.divider_section);
        descView = (TextView) findViewById(R.id.text_desc);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RichInputCell, 0, 0);
        label = ta.getString(R.styleable.RichInputCell_label);
        labelBgResId = ta.getResourceId(R.styleable.RichInputCell_labelBg, 0);
        inputHint = ta.getString(R.styleable.RichInputCell_inputHint);
        inputType = ta.getString(R.styleable.RichInputCell_inputType);
        maxLength = ta.getInt(R.styleable.RichInputCell_maxLength, 0);
        desc = ta.getString(R.styleable.RichInputCell_desc);
        // getDimension returns pixels and the cast truncates; 0 means the layout's own label width
        // is kept.
        labelWidth = (int) ta.getDimension(R.styleable.RichInputCell_labelWidth, 0);
        // Both dividers and editing default to on when the attribute is absent.
        labelDividerVisible = ta.getBoolean(R.styleable.RichInputCell_labelDividerVisible, true);
        sectionDividerVisible = ta.getBoolean(R.styleable.RichInputCell_sectionDividerVisible, true);
        inputEditable = ta.getBoolean(R.styleable.RichInputCell_inputEditable, true);
        ta.recycle();

        applyAttributes();
        bindFocusListener();
    }

    protected int getLayoutId() {
        return R.layout.view_rich_input_cell;
    }

    protected void applyAttributes() {
        if (labelWidth > 0) {
            labelView.setWidth(labelWidth);
        }
        // Either a non-empty label or a label background shows the label and its divider;
        // labelDividerVisible, checked afterwards, can still hide that divider.
        if (StringUtils.isNotEmpty(label)) {
            labelView.setText(label);
            labelView.setVisibility(VISIBLE);
            dividerLabelView.setVisibility(VISIBLE);
        }
        if (labelBgResId != 0) {
            labelView.setBackgroundResource(labelBgResId);
            labelView.setVisibility(VISIBLE);
            dividerLabelView.setVisibility(VISIBLE);
        }
        setSectionDividerBgColor(getDividerColor());

        if (!labelDividerVisible) {
            // INVISIBLE rather than GONE keeps the divider's space in the row.
            dividerLabelView.setVisibility(INVISIBLE);
        }
        if (!sectionDividerVisible) {
            sectionDividerView.setVisibility(GONE);
        }
        inputView.setHint(inputHint);
        // Any typed branch below that calls setFilters replaces this filter, because setFilters
        // swaps the whole array.
        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength)
            });
        }

        // An inputType not matched here keeps the layout's input type and the filter set above.
        if ("account".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        } else if ("password".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else if ("phone".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Math.max makes the type's length a floor: maxLength 0 gives an 11-character cap,
            // while maxLength 15 gives 15.
            inputView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(Math.max(11, maxLength))
            });
        } else if ("vericode".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(Math.max(6, maxLength))
            });
        } else if ("nick".equals(inputType)) {
            // nick changes only the length cap, not the keyboard type.
            inputView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(Math.max(12, maxLength))
            });
        } else if ("number".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(Math.max(10, maxLength))
            });
        } else if ("decimal".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputView.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(Math.max(10, maxLength))
            });
        }

        inputView.setEnabled(inputEditable);
        if (StringUtils.isNotEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }

        setSectionDividerBgColor(getDividerColor());
    }

    /**
     * Returns a color resource id, not a color value, because it is passed to
     * setBackgroundResource.
     */
    protected int getDividerColor() {
        return R.color.rich_input_divider;
    }

    protected int getFocusedDividerColor() {
        return R.color.rich_input_divider_focused;
    }

    private void setSectionDividerBgColor(int color) {
        sectionDividerView.setBackgroundResource(color);
    }

    /**
     * Focus changes switch the section divider between the focused and normal colors, so it is
     * highlighted while the input is being edited.
     */
    protected void bindFocusListener() {
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setSectionDividerBgColor(getFocusedDividerColor());
                } else {
                    setSectionDividerBgColor(getDividerColor());
                }
            }
        });
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    public void setLabel(Spannable text) {
        labelView.setText(text);
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * Leading and trailing whitespace is removed, so an input of only spaces reads as an empty
     * string.
     */
    public String getInputText() {
        return inputView.getText().toString().trim();
    }

    /**
     * desiredCursorToEnd puts the cursor after the last character; for null text the field is
     * empty and the cursor goes to 0.
     */
    public void setInputText(String text, boolean desiredCursorToEnd) {
        inputView.setText(text);
        if (desiredCursorToEnd) {
            if (text == null) {
                inputView.setSelection(0);
            } else {
                inputView.setSelection(text.length());
            }
        }
    }

    public TextView getDescView() {
        return descView;
    }

}
