// Stand-in for AndroidSwipeLayout's util.Attributes (com.daimajia.swipe:library, not served): the swipe modes.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
