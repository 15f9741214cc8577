/*
 * Holds the four parts of a prime entrance response: lecture entrances, the user's ongoing
 * services, sale entrances and a list of history entrances. There are no setters and no
 * constructor, so each getter returns null until something fills the private fields.
 */
package com.vallenix.android.uni.feature.prime_entrance.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PrimeEntrance extends BaseData {

    private PrimeLectureEntrance primeLectureEntrance;
    private UserProceedPrimeService userProceedPrimeService;
    private PrimeServiceSaleEntrance primeServiceSaleEntrance;
    private List<PrimeHistoryEntrance> primeServiceHistoryEntrance;

    public PrimeLectureEntrance getPrimeLectureEntrance() {
        return primeLectureEntrance;
    }

    public UserProceedPrimeService getUserProceedPrimeService() {
        return userProceedPrimeService;
    }

    public PrimeServiceSaleEntrance getPrimeServiceSaleEntrance() {
        return primeServiceSaleEntrance;
    }

    public List<PrimeHistoryEntrance> getPrimeServiceHistoryEntrance() {
        return primeServiceHistoryEntrance;
    }
}
