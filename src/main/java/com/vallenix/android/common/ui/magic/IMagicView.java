package com.vallenix.android.common.ui.magic;

import unnamed.LoadMoreCallback;

/**
 * A view that plays its animation once it is scrolled into sight: an {@link unnamed.Exposable}
 * under the report screens' names (the newer screens call it {@link LoadMoreCallback}).
 */
public interface IMagicView extends LoadMoreCallback {
}
