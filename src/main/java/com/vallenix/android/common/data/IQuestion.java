package com.vallenix.android.common.data;

/**
 * A question that a question fragment renders.
 */
public interface IQuestion {
}
