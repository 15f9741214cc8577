/*
 * Wraps the list of lecture entrances, each a title, a description image URL and a jump URL.
 */
package com.vallenix.android.uni.feature.prime_entrance.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PrimeLectureEntrance extends BaseData {

    private List<Entrance> entrances;

    public List<Entrance> getEntrances() {
        return entrances;
    }

    /**
     * Shares its simple name with PrimeServiceSaleEntrance.Entrance, so code that uses both must
     * qualify it.
     */
    public static class Entrance extends BaseData {
        private String title;
        private String descImageUrl;
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public String getDescImageUrl() {
            return descImageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

}
