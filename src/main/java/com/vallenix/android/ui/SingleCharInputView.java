/*
 * A horizontal row of one-character EditText boxes that work together as a single code-entry
 * field. The constructor reads the styled attributes over the field defaults and then creates
 * charCount boxes, each tagged with its index. A watcher on each box keeps one character and
 * reports the box's index, which moves focus forward and tells the listener the joined string. The
 * delete key clears the current box or steps back to the previous one. With cursorMovable false,
 * every touch is routed to the first empty box so entry stays in order.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.DensityUtils2;
import unnamed.StringUtils2;
import unnamed.ValueConsumer;

/**
 * 单字符输入框，一组单字符输入框
 */
public class SingleCharInputView extends LinearLayout {

    /**
     * 字符输入框个数
     */
    private int charCount = 4;

    /**
     * 字体大小
     */
    private int charTextSize = DensityUtils2.spToPx(28f);

    /**
     * 字体颜色
     */
    private int charTextColor = 0xFF3C464F;

    /**
     * 字体是否加粗
     */
    private boolean charBold = false;

    /**
     * EditText cursor是否可见
     */
    private boolean cursorVisible = true;

    /**
     * EditText cursor是否可移动，false不可移动，一直显示在最后一个字符后面
     */
    private boolean cursorMovable = false;

    /**
     * 键盘输入类型
     */
    private int inputType = InputType.TYPE_CLASS_NUMBER;

    /**
     * 单个字符输入框背景
     */
    private int charBgNormal;

    /**
     * 单个字符输入框聚焦状态背景
     */
    private int charBgFocused;

    /**
     * 单个字符输入框宽度
     */
    private int charWidth = DensityUtils2.dpToPx(25f);

    /**
     * 单个字符输入框高度
     */
    private int charHeight = DensityUtils2.dpToPx(54f);

    /**
     * 字符输入框间隔
     */
    private int charPadding = DensityUtils2.dpToPx(15f);

    /**
     * Each attribute falls back to its field's initializer, so an unset attribute keeps that
     * default.
     */
    public SingleCharInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.SingleCharInputView);

        charCount = typedArray.getInt(R.styleable.SingleCharInputView_charCount, charCount);
        charTextSize = typedArray.getDimensionPixelSize(R.styleable.SingleCharInputView_android_textSize,
                charTextSize);
        charTextColor = typedArray.getColor(R.styleable.SingleCharInputView_android_textColor, charTextColor);
        charBold = typedArray.getBoolean(R.styleable.SingleCharInputView_charBold, charBold);
        cursorVisible = typedArray.getBoolean(R.styleable.SingleCharInputView_android_cursorVisible, cursorVisible);
        cursorMovable = typedArray.getBoolean(R.styleable.SingleCharInputView_cursorMovable, cursorMovable);
        inputType = typedArray.getInt(R.styleable.SingleCharInputView_android_inputType, inputType);
        charWidth = typedArray.getDimensionPixelSize(R.styleable.SingleCharInputView_charWidth, charWidth);
        charHeight = typedArray.getDimensionPixelSize(R.styleable.SingleCharInputView_charHeight, charHeight);
        charPadding = typedArray.getDimensionPixelSize(R.styleable.SingleCharInputView_charPadding, charPadding);
        charBgNormal = typedArray.getResourceId(R.styleable.SingleCharInputView_charBgNormal, charBgNormal);
        charBgFocused = typedArray.getResourceId(R.styleable.SingleCharInputView_charBgFocused, charBgFocused);

        typedArray.recycle();

        // Boxes are created only after every attribute is read, since each box copies these fields
        // when it is built.
        buildCharInputs();
    }

    public SingleCharInputView(Context context) {
        this(context, null);
    }

    public SingleCharInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void buildCharInputs() {
        setOrientation(HORIZONTAL);
        // Removes earlier boxes so a rebuild never adds a second set.
        removeAllViews();
        for (int i = 0; i < charCount; i++) {
            final EditText editText = new EditText(getContext());
            // The tag holds the box's position; the watcher and the key handler read it to find
            // the neighbouring boxes.
            editText.setTag(i);
            editText.setTextColor(charTextColor);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, charTextSize);
            editText.setTypeface(charBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            editText.setCursorVisible(cursorVisible);
            editText.setInputType(inputType);
            editText.setGravity(Gravity.CENTER);
            // When no normal background id is given, transparent is used here; the focus handler,
            // by contrast, applies the ids exactly as stored.
            editText.setBackgroundResource(charBgNormal != 0 ? charBgNormal : android.R.color.transparent);
            editText.addTextChangedListener(new SingleCharTextWatcher(editText, this::onCharTextChanged));
            editText.setOnFocusChangeListener(this::onCharFocusChanged);
            editText.setOnKeyListener(this::onCharKey);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(charWidth, charHeight);
            // Only the gaps between boxes get the margin, so the total width is charCount *
            // charWidth + (charCount - 1) * charPadding. With the defaults that is 4 * 25dp + 3 *
            // 15dp = 145dp.
            if (i != charCount - 1) {
                layoutParams.rightMargin = charPadding;
            }
            addView(editText, layoutParams);
        }
    }

    /**
     * Called when a box becomes exactly one character. Focus moves to the next box unless this is
     * the last one. isFull compares the joined length with the box count: with 4 boxes holding 1,
     * 2, 3, 4 the string is "1234", length 4, so it is true, and any empty box makes it false.
     */
    private void onCharTextChanged(int changedIndex) {
        if (changedIndex < getChildCount() - 1) {
            getChildAt(changedIndex).clearFocus();
            getChildAt(changedIndex + 1).requestFocus();
        }

        if (textChangeListener != null) {
            final String currentString = getCurrentString();
            boolean isFull = currentString.length() == getChildCount();
            textChangeListener.onTextChanged(currentString, isFull);
        }
    }

    private void onCharFocusChanged(View v, boolean hasFocus) {
        final EditText editText = (EditText) v;
        if (hasFocus) {
            // Moves the caret to the end of the box's text, then swaps between the focused and
            // normal background ids.
            editText.setSelection(editText.getText().length());
            editText.setBackgroundResource(charBgFocused);
        } else {
            editText.setBackgroundResource(charBgNormal);
        }
    }

    private boolean onCharKey(View v, int keyCode, KeyEvent event) {
        // Both delete keys are handled on key down and consumed, so the EditText's own deletion
        // never runs. A filled box is cleared in place. An empty box hands focus to the previous
        // box and clears it, so delete in the empty third box of "1", "2", "" leaves "1". Clearing
        // fires the watcher with empty text, which does not move focus forward, and the listener
        // is then told the string is not full.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL)) {
            final EditText editText = (EditText) v;
            if (!StringUtils2.isEmpty(editText.getText())) {
                editText.setText("");
            } else {
                int index = (int) editText.getTag();
                if (index > 0) {
                    editText.clearFocus();
                    getChildAt(index - 1).requestFocus();
                    ((EditText) getChildAt(index - 1)).setText("");
                }
            }
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(getCurrentString(), false);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取输入框当前组合字符串
     */
    public String getCurrentString() {
        // Empty boxes are skipped, so the result can be shorter than the box count and does not
        // keep positions: boxes "1", "", "3" give "13".
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            final EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() != 0) {
                stringBuilder.append(editText.getText().charAt(0));
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Focuses the first box on attach so typing starts at the beginning.
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }

    private OnTextChangeListener textChangeListener;

    public void setTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The whole event goes to the first empty box; if every box is filled, the loop ends with
        // the last box selected. Children never receive the touch through normal dispatch, so the
        // user cannot place the cursor in an earlier box.
        if (!cursorMovable) {
            EditText editText = null;
            for (int i = 0; i < getChildCount(); i++) {
                editText = (EditText) getChildAt(i);
                if (StringUtils2.isEmpty(editText.getText())) {
                    break;
                }
            }
            if (editText == null) {
                editText = (EditText) getChildAt(getChildCount() - 1);
            }
            return editText.onTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Only unfocused boxes get the new normal background now; the focused box picks it up when it
     * loses focus.
     */
    public SingleCharInputView setCharBgNormal(int charBgNormal) {
        this.charBgNormal = charBgNormal;
        for (int j = 0; j < getChildCount(); j++) {
            EditText editText = (EditText) getChildAt(j);
            if (!editText.hasFocus()) {
                editText.setBackgroundResource(charBgNormal);
            }
        }
        return this;
    }

    /**
     * Only the focused box is repainted now; the other boxes get the new id when they next gain
     * focus.
     */
    public SingleCharInputView setCharBgFocused(int charBgFocused) {
        this.charBgFocused = charBgFocused;
        for (int j = 0; j < getChildCount(); j++) {
            EditText editText = (EditText) getChildAt(j);
            if (editText.hasFocus()) {
                editText.setBackgroundResource(charBgFocused);
            }
        }
        return this;
    }

    public interface OnTextChangeListener {

        void onTextChanged(String s, boolean isFull);
    }

    /**
     * Keeps its box at one character and reports the box's tag index through the consumer whenever
     * the box holds exactly one character.
     */
    static class SingleCharTextWatcher implements TextWatcher {

        private final EditText editText;
        private final ValueConsumer<Integer> consumer;

        public SingleCharTextWatcher(EditText editText, ValueConsumer<Integer> consumer) {
            this.editText = editText;
            this.consumer = consumer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When an insertion leaves more than one character, only the first inserted character
            // is kept. Example: a box holding "3" that receives "7" at the end has start 1 and
            // count 1, so its text becomes "7". The setText call fires this watcher again with
            // one-character text, and that nested call reports the index.
            if (s.length() > 1 && count > 0) {
                final char key = s.subSequence(start, start + count).charAt(0);
                editText.setText(String.valueOf(key));
                editText.setSelection(editText.getText().length());
            }
            // A box that deletion has emptied does not report, so clearing never advances focus.
            if (s.length() == 1) {
                consumer.accept((int) editText.getTag());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
