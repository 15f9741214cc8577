package com.vallenix.android.common.ui.magic;

/** A view holding several magic views, handed to the scroll view that starts them. */
public interface IMagicGroup {
    IMagicView[] getMagics();
}
