/*
 * Wraps the list of sale entrances. Each entry carries an icon URL, title, subtitle, jump URL,
 * corner hint and an integer sale status meant to match the constants below.
 */
package com.vallenix.android.uni.feature.prime_entrance.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PrimeServiceSaleEntrance extends BaseData {

    private List<Entrance> entrances;

    public List<Entrance> getEntrances() {
        return entrances;
    }

    public static class Entrance extends BaseData {
        /**
         * Status values for the status field; the code here only defines them and never checks the
         * field against them.
         */
        public static final int SALE_STATUS_NONE = 0;
        public static final int SALE_STATUS_ON_SALE = 1;
        public static final int SALE_STATUS_NOT_SALE = 2;

        private String serviceIconUrl;
        private String title;
        private String subTitle;
        private String jumpUrl;
        private String cornerHint;
        /**
         * Defaults to 0, equal to SALE_STATUS_NONE, when never set.
         */
        private int status;

        public String getServiceIconUrl() {
            return serviceIconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getCornerHint() {
            return cornerHint;
        }

        public int getStatus() {
            return status;
        }
    }
}
