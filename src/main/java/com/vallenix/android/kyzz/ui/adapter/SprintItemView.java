/*
 * Declares SprintItemView as a class with no fields or methods.
 */
package com.vallenix.android.kyzz.ui.adapter;

public class SprintItemView {
}
