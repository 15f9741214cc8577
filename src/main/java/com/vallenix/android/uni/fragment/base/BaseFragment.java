package com.vallenix.android.uni.fragment.base;

import com.vallenix.android.common.fragment.FbFragment;

/**
 * Base for the app's fragments: an FbFragment, whose content view, dialogs and broadcasts they use.
 */
public class BaseFragment extends FbFragment {
}
