/*
 * Contract for any object that exposes an integer id through getId.
 */
package com.vallenix.android.kyzz.data;

public interface IIdentifiable {
    public int getId();
}
