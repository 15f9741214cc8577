/*
 * A plain class with no members and no superclass other than Object.
 */
package com.vallenix.android.common.ubb.renderer;

public class FUnorderedList {

}
