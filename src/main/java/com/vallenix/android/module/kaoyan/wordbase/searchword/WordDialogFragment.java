/*
 * Extends the word lookup with placement. The factory adds the text size and the word's rect to
 * the base arguments and keeps the dismiss callback and text render in plain fields. After the
 * base class builds the view, onViewCreated sizes the word and moves the panel down to the rect's
 * bottom. dismiss removes the fragment and then tells the callback.
 */
package com.vallenix.android.module.kaoyan.wordbase.searchword;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.kaoyan.wordbase.R;

import unnamed.TextRender;
import unnamed.ValueConsumer;

/**
 * The word lookup shown for a word selected in a text: the panel opens just below the word's
 * rect, the word in the text's size. onDismiss hears when it closes.
 */
public class WordDialogFragment extends WordDetailDialogFragment {
    private static final String KEY_TEXT_SIZE = "key.text.size";
    private static final String KEY_RECT = "key.rect";

    /**
     * These are not in the arguments, so a fragment recreated by the framework has both fields
     * null; dismiss checks onDismiss for that.
     */
    private ValueConsumer<Void> onDismiss;
    private TextRender textRender;

    public static WordDialogFragment createWithRect(String type, int collectType, String word, float textSize,
                                                    Rect wordRect, ValueConsumer<Void> onDismiss,
                                                    TextRender textRender) {
        WordDialogFragment fragment = new WordDialogFragment();
        Bundle args = createArguments(type, collectType, word);
        args.putFloat(KEY_TEXT_SIZE, textSize);
        args.putParcelable(KEY_RECT, wordRect);
        fragment.setArguments(args);
        fragment.onDismiss = onDismiss;
        fragment.textRender = textRender;
        return fragment;
    }

    /**
     * The selected word's render in the text, as given when the lookup was opened.
     */
    public TextRender getTextRender() {
        return textRender;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        float textSize = args.getFloat(KEY_TEXT_SIZE);
        // getFloat returns 0 when the key is missing, so a missing or non-positive size keeps the
        // layout's size. The size is in pixels.
        if (textSize > 0) {
            ((TextView) view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        Rect wordRect = args.getParcelable(KEY_RECT);
        View content = view.findViewById(R.id.content);
        // Only margin layout params have a top margin to set; otherwise the panel stays where the
        // layout puts it. The rect's bottom is used as is, so it must be in this view's
        // coordinates: a word ending at 480 px puts the panel 480 px down.
        if (wordRect != null && content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin = wordRect.bottom;
            // Changing the params object in place does not lay the view out again by itself.
            content.requestLayout();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on each call, after the base class has handled removal, whether or not the fragment
        // was still added.
        if (onDismiss != null) {
            onDismiss.accept(null);
        }
    }
}
