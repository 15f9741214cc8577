/*
 * Provides a reusable search input made of an inflated text field and a delete icon, and forwards
 * text edits and search submissions to one optional listener. Construction inflates the layout and
 * binds the views before wiring any listeners, so the text watcher and key listener exist from the
 * start. Each text change toggles the delete icon and reports the current query. Pressing search
 * or enter (on key release) hides the keyboard and submits, and tapping delete clears the text and
 * submits an empty query.
 */
package com.vallenix.android.im.search.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.im.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.KeyboardUtils;
import unnamed.StringUtils2;

public class SearchBar extends FrameLayout {
    @BindView(R.id.search_bar_edit_text)
    EditText editText;

    @BindView(R.id.search_bar_delete_icon)
    View deleteIcon;

    /**
     * Null until setSearchListener is called; every callback checks for null, so events before
     * that are dropped.
     */
    private SearchListener searchListener;

    public interface SearchListener {
        /**
         * Default no-op, so a caller that only cares about submitted searches can pass a lambda
         * for onSearch.
         */
        default void onQueryChanged(String newQuery) {}

        void onSearch(String newQuery);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates with this view as the attached root, so the layout's children become children
        // of this frame; ButterKnife.bind must come after this because the bound fields are looked
        // up among these inflated views.
        LayoutInflater.from(getContext()).inflate(R.layout.im_search_bar, this);
        ButterKnife.bind(this);

        editText.setOnKeyListener(this::handleKeyEvent);
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(
                            CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The icon shows only when there is text, e.g. "" gives GONE and "a" gives
                        // VISIBLE.
                        deleteIcon.setVisibility(
                                StringUtils2.isEmpty((CharSequence) editable.toString()) ? GONE : VISIBLE);
                        if (searchListener != null) {
                            searchListener.onQueryChanged(editable.toString());
                        }
                    }
                });

        // Starts hidden because the field starts empty and afterTextChanged has not run yet.
        deleteIcon.setVisibility(GONE);
        deleteIcon.setOnClickListener(this::onDeleteClicked);
    }

    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        // Only key release submits, so one press fires onSearch once; down events return false and
        // pass through untouched.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
                editText.clearFocus();
                KeyboardUtils.hideSoftInput(editText);
                if (searchListener != null) {
                    searchListener.onSearch(((EditText) view).getText().toString());
                }
                return true;
            }
        }
        return false;
    }

    private void onDeleteClicked(View view) {
        // Setting empty text runs afterTextChanged, which hides the icon and sends
        // onQueryChanged("") before onSearch("") below.
        editText.setText("");
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
        if (searchListener != null) {
            searchListener.onSearch("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public EditText getEditText() {
        return editText;
    }
}
