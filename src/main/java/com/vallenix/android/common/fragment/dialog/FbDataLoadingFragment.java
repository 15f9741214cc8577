/*
 * Abstract fragment base, typed by a BaseData subtype, that declares no members.
 */
package com.vallenix.android.common.fragment.dialog;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;

public abstract class FbDataLoadingFragment<T extends BaseData> extends FbFragment {
}
