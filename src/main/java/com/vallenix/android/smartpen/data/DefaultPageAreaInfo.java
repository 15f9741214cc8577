package com.vallenix.android.smartpen.data;

/**
 * An area of a page type with no extra fields.
 */
public class DefaultPageAreaInfo extends PageAreaInfo {
}
