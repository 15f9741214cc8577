// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.RobotMenuInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A robot menu message (msgtype "choice"): a title and the items to choose from.
 */
public class RobotMenuInfo {
    private final String title;
    private final List<Item> items = new ArrayList<>();

    public RobotMenuInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String id;
        private final String name;

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
