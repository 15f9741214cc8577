/*
 * Describes a product page on top of SalesViewDescription: a title with tags, a content summary, a
 * head element, a list of modules and a list of navigation entries. Each module is a
 * SaleElementGroup that gathers SalesElement items under a type code; SalesApis.getDetail fetches
 * one such group by module id. TitleTags can prepend a fixed tag to the list it is given.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.business.sales_view.SalesElement;
import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class ProductDescription extends SalesViewDescription {

    private TitleTags titleTags;
    private ContentSummary contentSummary;

    private SalesElement headSummary;
    private List<SaleElementGroup> modules;
    private List<NavData> navs;

    public SalesElement getHeadSummary() {
        return headSummary;
    }

    /**
     * Unlike SaleElementGroup.getElements, this getter and getNavs can return null.
     */
    public List<SaleElementGroup> getModules() {
        return modules;
    }

    public List<NavData> getNavs() {
        return navs;
    }

    public void setTitleTags(TitleTags titleTags) {
        this.titleTags = titleTags;
    }

    public void setContentSummary(ContentSummary contentSummary) {
        this.contentSummary = contentSummary;
    }

    public ContentSummary getContentSummary() {
        return contentSummary;
    }

    public TitleTags getTitleTags() {
        return titleTags;
    }

    // ----- inner class ---------------------------------------------------------------------------

    public static class NavData extends BaseData {
        private String title;
        private long nav2ModuleId;

        public String getTitle() {
            return title;
        }

        public long getNav2ModuleId() {
            return nav2ModuleId;
        }
    }

    public static class SaleElementGroup extends BaseData {

        /**
         * Values compared with type, running from 10 to 60 in steps of 10.
         */
        public static final int TYPE_TEACHER = 10;
        public static final int TYPE_SERVICE = 20;
        public static final int TYPE_PLAN = 30;
        public static final int TYPE_COMMENT = 40;
        public static final int TYPE_DETAIL = 50;
        public static final int TYPE_BUY_TIPS = 60;

        private long id;
        private String title;
        private int type;
        private boolean hasDetail;
        private List<SalesElement> elements;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isHasDetail() {
            return hasDetail;
        }

        /**
         * A null list gives a new empty list on each call, so additions to that returned list are
         * not kept.
         */
        public List<SalesElement> getElements() {
            return elements == null ? new ArrayList<SalesElement>() : elements;
        }
    }

    public static class TitleTags extends BaseData {
        private String title;
        private List<String> tags;

        /**
         * Keeps the caller's list itself rather than a copy of it.
         */
        public TitleTags(String title, List<String> tags, boolean needPointTag) {
            this.title = title;
            this.tags = tags;
            // The fixed tag is inserted at index 0 of the caller's list, so the caller sees it
            // too; tags must then be non-null and mutable, or add throws (NullPointerException, or
            // UnsupportedOperationException for a list from Arrays.asList).
            if (needPointTag) {
                tags.add(0, "选择");
            }
        }

        public String getTitle() {
            return title;
        }

        public List<String> getTags() {
            return tags;
        }

    }
}
