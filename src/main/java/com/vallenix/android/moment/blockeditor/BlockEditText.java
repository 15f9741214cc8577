/*
 * Mirrors a BlockTextModel in an editable field. Every user edit goes to an optional interceptor,
 * or else to the model as a range replace. The whole text is then re-rendered from the model and
 * the cursor is restored from it. Selections are likewise snapped to ranges the model resolves.
 */
package com.vallenix.android.moment.blockeditor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.BlockTextModel;
import unnamed.CharSegment;
import unnamed.TabSpec;

public class BlockEditText extends AppCompatEditText {

    /**
     * Null until setEngine runs, and nulled again for the length of each re-render so that the
     * watcher and the selection hook ignore that re-render.
     */
    private BlockTextModel engine;

    private OnTextChangedInterceptor interceptor;

    private OnTextDeleteListener deleteListener;

    public BlockEditText(Context context) {
        super(context);
    }

    public BlockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEngine(BlockTextModel engine) {
        // The watcher is attached once and stays attached. The engine is unset during setText so
        // that the re-render is not sent back into the model as a new edit.
        if (this.engine == null) {
            attachTextWatcher();
        }
        this.engine = null;
        setText(engine.getCount());
        this.engine = engine;
    }

    private void attachTextWatcher() {
        addTextChangedListener(textWatcher);
    }

    public BlockTextModel getEngine() {
        return engine;
    }

    public void setOnTextChangedInterceptor(OnTextChangedInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setOnTextDeleteListener(OnTextDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (engine == null) {
                return;
            }
            // A true return skips the model update; because the text is re-rendered from the model
            // next, the keystroke then vanishes unless the interceptor changed the model itself.
            // Example: typing one character at offset 3 gives start 3, before 0, count 1, which
            // replaces zero model characters at 3 with that character.
            if (interceptor == null || !interceptor.intercept(engine, s, start, before, count)) {
                CharSequence subtext = s.subSequence(start, start + count);
                engine.replace(start, before, new CharSegment(subtext), deleteListener);
            }
            setEngine(engine);
            int cursor = engine.getCursor();
            // The model's cursor can exceed the rendered length, and setSelection needs an
            // in-range offset.
            if (cursor >= getText().length()) {
                cursor = getText().length();
            }
            setSelection(cursor);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (engine == null) {
            return;
        }
        // Only a range that the model changes is set again, so a selection the model already
        // accepts is left alone.
        Pair<Integer, Integer> position = engine.resolvePosition(selStart, selEnd);
        if (position.first != selStart || position.second != selEnd) {
            setSelection(position.first, position.second);
        }
    }

    public interface OnTextDeleteListener {

        void onTextDelete(TabSpec tabSpec);
    }

    /**
     * Returning true means the interceptor has handled the change itself, including any model
     * update it needs.
     */
    public interface OnTextChangedInterceptor {

        boolean intercept(BlockTextModel engine, CharSequence s, int start, int before, int count);
    }
}
