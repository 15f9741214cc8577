package com.vallenix.android.module.vip.ebook.list.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * One e-book category tab: its title, the member types that jump to it, and its sub-categories.
 * It is passed to its fragment as a Serializable.
 */
public class CategoryItemBean extends BaseData implements Serializable {
    private String title;
    private List<Integer> jumpMemberTypes;
    private List<CatsBean> cats;

    public String getTitle() {
        return title;
    }

    public List<Integer> getJumpMemberTypes() {
        return jumpMemberTypes;
    }

    public List<CatsBean> getCats() {
        return cats;
    }

    public static class CatsBean extends BaseData implements Serializable {
        private long id;
        private String title;
        private int memberType;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getMemberType() {
            return memberType;
        }
    }
}
