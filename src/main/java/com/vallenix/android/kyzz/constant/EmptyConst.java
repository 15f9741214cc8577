package com.vallenix.android.kyzz.constant;

import com.vallenix.android.common.constant.FbEmptyConst;

/**
 * The app's empty constants: the shared empty form and callbacks of FbEmptyConst.
 */
public class EmptyConst extends FbEmptyConst {
}
