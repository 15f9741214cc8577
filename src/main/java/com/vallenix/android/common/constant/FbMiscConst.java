package com.vallenix.android.common.constant;

/**
 * Further constants the app gives the shared framework through its singleton factory.
 */
public abstract class FbMiscConst {
}
