/*
 * A search input bar inflated from its own layout, made of an EditText, a clear button and an
 * action button. The clear button is shown only while the trimmed text is non-empty. Every text
 * change and every clear tap re-evaluates it. On key-up of Search or Enter, blank input is
 * rejected with a toast; otherwise, when a listener is set, the soft keyboard is hidden.
 * getSearchContent supplies the trimmed text that both checks use.
 */
package com.vallenix.android.uni.ui.bar;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

import unnamed.UiUtils;

public class SearchBar extends FbLinearLayout {
    EditText searchInput;
    private View deleteButton;
    private View actionButton;
    /**
     * Whether this is non-null decides if a Search or Enter press hides the soft keyboard.
     */
    ViewPager.OnPageChangeListener listener;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFocus() {
        // Skips the focus request when init has not yet assigned the input.
        if (this.searchInput != null) {
            this.searchInput.requestFocus();
        }

    }

    public String getSearchContent() {
        // Requires init to have run. Trimming turns "  ab " into "ab" and all-space text into "",
        // which the empty checks treat as having no keyword.
        return this.searchInput.getText().toString().trim();
    }

    @Override
    protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot is true, so the inflated children belong to this bar and the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.search_bar, this, true);
        this.searchInput = (EditText)this.findViewById(R.id.textInput);
        this.deleteButton = this.findViewById(R.id.imageDelete);
        this.actionButton = this.findViewById(R.id.btnAction);
        this.searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moves the cursor to the end when the field gains focus, e.g. for "math" the
                    // selection becomes index 4, so typing appends.
                    SearchBar.this.searchInput.setSelection(SearchBar.this.searchInput.getText().length());
                }

            }
        });
        this.searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up of Search or Enter; any other key
                // returns false so the EditText still handles it normally.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                } else {
                    // Blank input is consumed (returns true) after the toast, so the Enter key
                    // does not also reach the EditText.
                    if (TextUtils.isEmpty(SearchBar.this.getSearchContent())) {
                        UiUtils.toast(R.string.tip_empty_search_keyword);
                        return true;
                    }

                    if (SearchBar.this.listener != null) {
                        ((InputMethodManager)SearchBar.this.getContext().getSystemService("input_method"))
                                .hideSoftInputFromWindow(SearchBar.this.searchInput.getWindowToken(), 0);
                    }
                }

                return true;

            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText, so the clear button
                // follows the content.
                SearchBar.this.updateClearButton();
            }
        });
        this.deleteButton.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                SearchBar.this.searchInput.setText("");
                SearchBar.this.updateClearButton();
            }
        });
        this.actionButton.setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
            }
        });
        // Sets the initial clear-button visibility for whatever text the layout starts with.
        this.updateClearButton();
    }

    /**
     * The button shows only for non-blank text, so "   " hides it.
     */
    final void updateClearButton() {
        if (TextUtils.isEmpty(this.getSearchContent())) {
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.deleteButton.setVisibility(View.VISIBLE);
        }

    }
}
