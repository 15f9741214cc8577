/*
 * Search title bar with a text field, a clear button and a cancel button; it reports events
 * through SearchBarListener. The constructor reads the hint, whether the hint may serve as the
 * query, and whether cancel is visible, then inflates and binds the layout and wires the field's
 * listeners. On key-up of search or enter, it trims the text and falls back to the hint when
 * enabled. It then either runs the search or handles the empty case. showKeyboard and hideKeyboard
 * move focus, the cursor and the soft keyboard together.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.KeyboardUtils;
import unnamed.ShapeBackgroundDrawable;
import unnamed.StringUtils2;

public class SearchBar extends BackBar {

    @BindView(R.id.search_bar_edit_bg)
    View editBgView;

    @BindView(R.id.search_bar_edit)
    EditText editView;

    @BindView(R.id.search_bar_edit_delete)
    View deleteView;

    @BindView(R.id.search_bar_cancel)
    View cancelView;

    private String hint;
    /**
     * When true, an empty field searches with its hint text instead.
     */
    private boolean searchHintEnabled;
    private boolean cancelVisible;
    private SearchBarListener listener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SearchBar, defStyle, 0);
        hint = typedArray.getString(R.styleable.SearchBar_SearchBar_hint);
        // The hint is null when the attribute is absent. By default hint search is off and the
        // cancel button is shown.
        searchHintEnabled = typedArray.getBoolean(R.styleable.SearchBar_SearchBar_search_hint, false);
        cancelVisible = typedArray.getBoolean(R.styleable.SearchBar_SearchBar_cancel_visible, true);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.title_bar_search, this);
        ButterKnife.bind(this);

        cancelView.setVisibility(cancelVisible ? VISIBLE : GONE);
        editBgView.setBackground(new ShapeBackgroundDrawable(getResources().getColor(R.color.search_bar_bg), 0, 0, DensityUtils2.dpToPx(15.0F)));
        editView.setHint(hint);
        editView.setOnTouchListener(this::onEditTouch);
        editView.setOnFocusChangeListener(this::onEditFocusChange);
        editView.setOnKeyListener(this::onEditKey);
        editView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text becomes empty, whether it is typed away, cleared by the
                // delete button or set to an empty string.
                if (s.length() == 0 && listener != null) {
                    listener.onTextCleared();
                }
            }
        });

        deleteView.setOnClickListener(this::onDeleteClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    private boolean onEditTouch(View view, MotionEvent event) {
        // Returns false so the field still handles the touch normally. This runs for every touch
        // event of a tap, so onFocus can be called several times per tap.
        showKeyboard();
        return false;
    }

    private void onEditFocusChange(View view, boolean focus) {
        if (focus) {
            // Puts the cursor after the last character whenever the field gains focus.
            editView.setSelection(editView.getText().length());
        }
    }

    private boolean onEditKey(View view, int keyCode, KeyEvent event) {
        // Only key-up is acted on; the matching key-down returns false and passes through.
        if (KeyEvent.ACTION_UP != event.getAction()) {
            return false;
        }

        if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
            // 回车，进行搜索
            String text = getSearchText();
            // If the query is still empty after the hint fallback, the keyboard just closes when
            // the listener intercepts empty searches; otherwise a toast prompt is shown.
            if (StringUtils2.isEmpty(text)) {
                if (listener != null && listener.shouldInterceptEmptySearch()) {
                    hideKeyboard();
                } else {
                    ToastUtils.showShort("请输入要查询的关键词");
                }
            } else {
                // When the field was blank and the hint supplied the query, the hint is copied
                // into the field so it shows what was searched. For example, with a blank field,
                // hint "coffee" and hint search on, the field becomes "coffee" and onSearch
                // receives "coffee".
                if (StringUtils2.isEmpty(editView.getText().toString().trim())) {
                    setSearchText(text);
                }
                hideKeyboard();
                if (listener != null) {
                    listener.onSearch(text);
                }
            }
            // Search and enter are consumed on key-up whether or not a search ran.
            return true;
        }
        return false;
    }

    private void onDeleteClick(View v) {
        // Clearing triggers onTextCleared through the watcher, and showKeyboard then calls
        // onFocus.
        editView.setText("");
        showKeyboard();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCancelClick(View v) {
        // The keyboard is hidden before any navigation; a true result from handleBack stops
        // goBack.
        hideKeyboard();
        if (listener == null || !listener.handleBack()) {
            goBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public String getSearchText() {
        String text = editView.getText().toString().trim();
        // Uses the hint only when hint search is enabled and a hint exists. The result is trimmed
        // either way, so input of only spaces counts as empty.
        if (StringUtils2.isEmpty(text) && searchHintEnabled && editView.getHint() != null) {
            text = editView.getHint().toString().trim();
        }
        return text;
    }

    public void setEnalbeSearchHint(boolean enalbeSearchHint) {
        this.searchHintEnabled = enalbeSearchHint;
    }

    /**
     * key must be non-null, because its length is read to place the cursor at the end.
     */
    public void setSearchText(String key) {
        editView.setText(key);
        editView.setSelection(key.length());
    }

    public void setSearchHint(String hint) {
        editView.setHint(hint);
    }

    /**
     * Clears focus and hides the cursor along with the keyboard; no listener is notified.
     */
    public void hideKeyboard() {
        editView.clearFocus();
        editView.setCursorVisible(false);
        KeyboardUtils.hideSoftInput(editView);
    }

    public void showKeyboard() {
        editView.requestFocus();
        editView.setCursorVisible(true);
        KeyboardUtils.showSoftInput(editView);
        // onFocus is called on every call, even if the field already had focus.
        if (listener != null) {
            listener.onFocus();
        }
    }

    /**
     * Leaves shouldInterceptEmptySearch at false, so an empty search still shows the toast.
     */
    public static class EmptySearchBarListener implements SearchBarListener {

        @Override
        public void onSearch(String text) {

        }

        @Override
        public boolean handleBack() {
            return false;
        }

        @Override
        public void onFocus() {

        }
    }

    public interface SearchBarListener {
        void onSearch(String text);

        boolean handleBack();

        void onFocus();

        default boolean shouldInterceptEmptySearch() {
            return false;
        }

        default void onTextCleared() {

        }
    }
}
