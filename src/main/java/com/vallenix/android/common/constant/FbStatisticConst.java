/*
 * An empty interface that declares no constants or methods.
 */
package com.vallenix.android.common.constant;

public interface FbStatisticConst {
}
