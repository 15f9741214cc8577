/*
 * A node in a district tree: a Value holding the name, plus child Districts of the same type, so
 * nesting can go any depth. Neither class has setters, and unset fields read as null.
 */
package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class District extends BaseData {
    private Value value;
    private List<District> children;

    public Value getValue() {
        return value;
    }

    public List<District> getChildren() {
        return children;
    }

    public static class Value extends BaseData {
        private String name;

        public String getName() {
            return name;
        }
    }
}
