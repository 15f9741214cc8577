/*
 * Groups the pieces of one report: a sign-in result, the sign-in status, a list of day records and
 * a ChallengeResult. Each field has only a plain getter and setter, so any of them stays null
 * until it is set or parsed.
 */
package com.vallenix.android.module.kaoyan.reciteword.report.challenge;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.reciteword.data.DayRecord;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.SignResult;

import java.util.List;

public class ReportData extends BaseData {
    private SignResult signResult;
    private SignInfo signInfo;                      // 打卡情况
    /**
     * The getter and setter pass the same list reference through, so edits made by a caller change
     * this object's list.
     */
    private List<DayRecord> dayRecords;             // 记录
    private ChallengeResult challengeResult;        // 闯关结果

    public SignResult getSignResult() {
        return signResult;
    }

    public void setSignResult(SignResult signResult) {
        this.signResult = signResult;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public List<DayRecord> getDayRecords() {
        return dayRecords;
    }

    public void setDayRecords(List<DayRecord> dayRecords) {
        this.dayRecords = dayRecords;
    }

    public ChallengeResult getChallengeResult() {
        return challengeResult;
    }

    public void setChallengeResult(ChallengeResult challengeResult) {
        this.challengeResult = challengeResult;
    }

}
