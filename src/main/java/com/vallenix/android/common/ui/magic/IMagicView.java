package com.vallenix.android.common.ui.magic;

import unnamed.Exposable;

/**
 * A view that plays its animation once it is scrolled into sight: an {@link Exposable} under the
 * report screens' name.
 */
public interface IMagicView extends Exposable {
}
