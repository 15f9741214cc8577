/*
 * A class with no fields or methods, so its instances carry no state.
 */
package com.vallenix.android.common.ubb.renderer;

public class FListItem {

}
