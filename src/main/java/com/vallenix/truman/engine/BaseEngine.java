/*
 * Loads three native libraries once, when any subclass first initializes.
 */
package com.vallenix.truman.engine;

public class BaseEngine {
    static {
        System.loadLibrary("c++_shared");
        System.loadLibrary("engine");
        System.loadLibrary("truman_engine");
    }
}
