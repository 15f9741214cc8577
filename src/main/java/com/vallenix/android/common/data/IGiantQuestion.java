/*
 * A subtype of IQuestion that adds no members of its own.
 */
package com.vallenix.android.common.data;

public interface IGiantQuestion extends IQuestion {
}
