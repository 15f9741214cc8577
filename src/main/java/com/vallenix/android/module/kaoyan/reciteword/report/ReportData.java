package com.vallenix.android.module.kaoyan.reciteword.report;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.reciteword.data.DayRecord;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.SignResult;

import java.util.List;

/**
 * Everything the report page needs: signResult comes from the sign call, the other three from the
 * zipped requests. Any of them is null when its response has no data.
 */
public class ReportData extends BaseData {
    private SignResult signResult;

    private SignInfo signInfo;

    private List<DayRecord> dayRecords;

    private ChallengeResult challengeResult;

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
