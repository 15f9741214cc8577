/*
 * A holder, extending BaseData, for five values read and written through plain getters and
 * setters: recite status, day records, sign info, hint configuration and easy-learn data. It does
 * no checks and no copying, so each getter returns the reference last set, or null if it was never
 * set.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.reciteword.data.DayRecord;
import com.vallenix.android.module.kaoyan.reciteword.data.HintConfigData;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.UserReciteStatus;
import com.vallenix.android.module.kaoyan.reciteword.home.easylearn.EasyLearnData;

import java.util.List;

public class HomeData extends BaseData {

    private UserReciteStatus userReciteStatus;

    /**
     * The setter keeps the caller's list, so later changes to that list show up through
     * getDayRecords.
     */
    private List<DayRecord> dayRecords;

    private SignInfo signInfo;

    private HintConfigData hintConfigData;

    private EasyLearnData easyLearnData;

    public UserReciteStatus getUserReciteStatus() {
        return userReciteStatus;
    }

    public void setUserReciteStatus(UserReciteStatus userReciteStatus) {
        this.userReciteStatus = userReciteStatus;
    }

    public List<DayRecord> getDayRecords() {
        return dayRecords;
    }

    public void setDayRecords(List<DayRecord> dayRecords) {
        this.dayRecords = dayRecords;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public HintConfigData getHintConfigData() {
        return hintConfigData;
    }

    public void setHintConfigData(HintConfigData hintConfigData) {
        this.hintConfigData = hintConfigData;
    }

    public EasyLearnData getEasyLearnData() {
        return easyLearnData;
    }

    public void setEasyLearnData(EasyLearnData easyLearnData) {
        this.easyLearnData = easyLearnData;
    }
}
