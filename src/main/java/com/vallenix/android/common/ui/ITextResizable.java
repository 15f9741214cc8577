package com.vallenix.android.common.ui;

/** A view whose text follows the reader's chosen font size. */
public interface ITextResizable {
    void adjustFontSize(int size);
}
