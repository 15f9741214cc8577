package com.vallenix.android.kefu.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A helpdesk menu entry: its id and name, its depth in the tree (level), the title of the menu
 * its children form, and for a leaf the helpdesk account and skill group that serve it.
 */
public class KefuConfigItem extends BaseData {
    public long id;
    public String name;
    public int level;
    public String menuTitle;
    public KeFuConfig keFuConfig;

    public static class KeFuConfig extends BaseData {
        public String imServiceAccount;
        public String skillGroup;
    }
}
