/*
 * Holds the paper-list types a package offers. The contains method does a linear search by
 * identity, which suffices because enum constants are singletons.
 */
package com.vallenix.android.kyzz.config;

import com.vallenix.android.common.data.BaseData;

/**
 * Which paper lists the package offers (recommended papers, all papers).
 */
public class PaperConfig extends BaseData {
    private PaperListType[] paperLists;

    public PaperListType[] getPaperLists() {
        return paperLists;
    }

    public boolean contains(PaperListType type) {
        // A null list, as when none was set, makes contains return false instead of throwing.
        if (paperLists != null) {
            for (PaperListType t : paperLists) {
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public enum PaperListType {
        RECOMMEND("推荐真题"),
        ALL("全部真题");

        private final String name;

        PaperListType(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
