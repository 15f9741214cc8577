/*
 * An FParagraph subtype that adds no members and inherits all of its parent's behaviour unchanged.
 */
package com.vallenix.android.common.ubb.renderer;

public class FQuote extends FParagraph {

}
