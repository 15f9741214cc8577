/*
 * Holds a guide center with an id, a title, a prefix string and a list of sale guides. Each
 * SaleGuide pairs content and product descriptions with a list of sale centers, but exposes only
 * the first of them. Reading the guides through getSaleGuides copies the center's kePrefix into
 * every guide, so guides should be read through that getter and not kept from setSaleGuides.
 * SaleCenter adds a sale mode and price-display fields to SaleInfo, and SaleContentExt nests an
 * SPU summary with label groups and default content.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class GuideCenter extends BaseData {
    private int id;
    private String title;
    private String kePrefix;
    private List<SaleGuide> saleGuides;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKePrefix() {
        return kePrefix;
    }

    public void setSaleGuides(List<SaleGuide> saleGuides) {
        this.saleGuides = saleGuides;
    }

    /**
     * Overwrites the prefix of every guide on each call, even one set directly on a guide, with
     * the center's value, which may be null. A null list is returned as null and nothing is
     * changed.
     */
    public List<SaleGuide> getSaleGuides() {
        if (saleGuides != null) {
            for (SaleGuide guide : saleGuides) {
                guide.setKePrefix(kePrefix);
            }
        }
        return saleGuides;
    }

    // ----- inner class ---------------------------------------------------------------------------

    public static class SaleGuide extends BaseData {
        private int id;
        private String title;
        private List<GuideCenter.SaleCenter> saleCenters;
        private String kePrefix;
        private ContentDescription contentDescription;
        private ProductDescription productDescription;
        private String saleFAQUrl;
        /**
         * Held only on the guide and changed only through setSelected; no other field sets it.
         */
        private boolean selected;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSaleCenters(List<GuideCenter.SaleCenter> saleCenters) {
            this.saleCenters = saleCenters;
        }

        public void setKePrefix(String kePrefix) {
            this.kePrefix = kePrefix;
        }

        public void setContentDescription(ContentDescription contentDescription) {
            this.contentDescription = contentDescription;
        }

        public String getKePrefix() {
            return kePrefix;
        }

        public ProductDescription getProductDescription() {
            return productDescription;
        }

        public void setSaleFAQUrl(String saleFAQUrl) {
            this.saleFAQUrl = saleFAQUrl;
        }

        public String getSaleFAQUrl() {
            return saleFAQUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public ContentDescription getContentDescription() {
            return contentDescription;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the first sale center, or null when CollectionUtils2.isEmpty reports the list
         * empty; any later centers are never returned here.
         */
        public GuideCenter.SaleCenter getSaleCenter() {
            return CollectionUtils2.isEmpty(saleCenters) ? null : saleCenters.get(0);
        }
    }

    public static class SaleCenter extends SaleInfo {

        /**
         * Values compared with saleMode; other mode numbers have no named constant here.
         */
        public static final int SALE_MODE_SIMPLE = 1;
        public static final int SALE_MODE_NORMAL = 10;

        /**
         * Values compared with priceDisplayType.
         */
        public static final int TYPE_PRICE_DISPLAY_SINGLE = 0;
        public static final int TYPE_PRICE_DISPLAY_RANGE = 1;

        /**
         * These fields are public as well as readable through getters, so callers can write them
         * directly.
         */
        public int saleMode;
        public SaleContentExt saleContent;
        public int id;
        public int priceDisplayType;
        public float topPrice;
        public float floorPrice;

        public int getId() {
            return id;
        }

        public int getPriceDisplayType() {
            return priceDisplayType;
        }

        public float getFloorPrice() {
            return floorPrice;
        }

        public float getTopPrice() {
            return topPrice;
        }

        public int getSaleMode() {
            return saleMode;
        }
    }

    public static class SaleContentExt extends BaseData {

        private int type;
        private GuideCenter.SaleContentExt.ContentSPUSummary contentSPUSummary;

        public int getType() {
            return type;
        }

        public GuideCenter.SaleContentExt.ContentSPUSummary getContentSPUSummary() {
            return contentSPUSummary;
        }

        public static class ContentSPUSummary extends BaseData {
            private String title;
            private List<SPULabelGroup> labels;
            private ContentSummary defaultContent;

            public String getTitle() {
                return title;
            }

            /**
             * A null list gives a new empty list on each call, so anything added to that returned
             * list is not kept.
             */
            public List<SPULabelGroup> getLabels() {
                return labels == null ? new ArrayList<SPULabelGroup>() : labels;
            }

            public ContentSummary getDefaultContent() {
                return defaultContent;
            }
        }
    }
}
