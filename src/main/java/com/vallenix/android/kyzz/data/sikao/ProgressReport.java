package com.vallenix.android.kyzz.data.sikao;

import com.vallenix.android.common.data.BaseData;

/**
 * One progress entry of a keypoint, shown by the progress report dialog.
 */
public class ProgressReport extends BaseData {
}
