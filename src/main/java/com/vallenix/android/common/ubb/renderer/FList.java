/*
 * Abstract FParagraph subtype that declares no members of its own.
 */
package com.vallenix.android.common.ubb.renderer;

public abstract class FList extends FParagraph {

}
