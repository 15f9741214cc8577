/*
 * Holds two read-only lists of UserMainPageInfo, firstPartUsers and secondPartUsers. With no
 * setters, they stay null unless something writes the fields directly, and neither getter guards
 * against null.
 */
package com.vallenix.android.moment.post.create.at;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

import java.util.List;

public class AtUserList extends BaseData {
    private List<UserMainPageInfo> firstPartUsers;
    private List<UserMainPageInfo> secondPartUsers;

    /**
     * A package-private no-argument constructor, so code in other packages cannot create
     * instances.
     */
    AtUserList() {
    }

    public List<UserMainPageInfo> getFirstPartUsers() {
        return firstPartUsers;
    }

    public List<UserMainPageInfo> getSecondPartUsers() {
        return secondPartUsers;
    }
}
