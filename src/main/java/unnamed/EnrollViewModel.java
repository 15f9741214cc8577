/*
 * Loads the weekly interview home, single-day groups and enrollment results through MsfdApis, and
 * publishes each into its own MutableLiveData. Every request subscribes on the IO scheduler and
 * observes on the main thread, so each setValue runs on the main thread. chooseWeek refreshes the
 * chosen tag, rewrites the week into seven daily entries, then publishes the home and the current
 * day's group. loadDailyGroup replaces only the day group, and enrollInterview2 wraps each
 * outcome, success or error, in an EnrollResult.
 */
package unnamed;

import com.vallenix.android.module.msfd.MsfdApis;
import com.vallenix.android.module.msfd.enroll.data.DailyInterviewGroupSummary;
import com.vallenix.android.module.msfd.enroll.data.InterviewTag;
import com.vallenix.android.module.msfd.enroll.data.UserDailyInterviewGroup;
import com.vallenix.android.module.msfd.enroll.data.UserWeeklyInterviewDetail;
import com.vallenix.android.module.msfd.enroll.data.WeeklyInterviewHome;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.MutableLiveData;

public class EnrollViewModel extends BaseViewModel {

    /**
     * Replaced by chooseWeek only when the server reports a different chosen tag id, and set to
     * null on a failed or non-success response.
     */
    private MutableLiveData<InterviewTag> tagLiveData = new MutableLiveData<>();
    private MutableLiveData<WeeklyInterviewHome> homeLiveData = new MutableLiveData<>();
    private MutableLiveData<UserDailyInterviewGroup> dailyGroupLiveData = new MutableLiveData<>();
    private MutableLiveData<EnrollResult> enrollResultLiveData = new MutableLiveData<>();

    public MutableLiveData<InterviewTag> getTagLiveData() {
        return tagLiveData;
    }

    public MutableLiveData<WeeklyInterviewHome> getHomeLiveData() {
        return homeLiveData;
    }

    public MutableLiveData<UserDailyInterviewGroup> getDailyGroupLiveData() {
        return dailyGroupLiveData;
    }

    public MutableLiveData<EnrollResult> getEnrollResultLiveData() {
        return enrollResultLiveData;
    }

    /**
     * A timestamp of 0 means no day was given, so the current daily group's start time becomes the
     * selected day.
     */
    public void chooseWeek(String ticket, int tagId) {
        chooseWeek(ticket, tagId, 0L);
    }

    public void chooseWeek(String ticket, int tagId, long timestamp) {
        MsfdApis.getInstance().weeklyChoose(ticket, tagId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new RspObserver<WeeklyInterviewHome>() {
                    @Override
                    public void onRspSuccess(WeeklyInterviewHome response) {
                        InterviewTag chosenTag = tagLiveData.getValue();
                        // Skipping the update when the id is unchanged avoids a needless emission
                        // to tag observers. If no tag in the response matches, the previous value
                        // stays.
                        if (chosenTag == null || chosenTag.getTagId() != response.getChosenTagId()) {
                            for (InterviewTag interviewTag : response.getInterviewTags()) {
                                if (interviewTag.getTagId() == response.getChosenTagId()) {
                                    tagLiveData.setValue(interviewTag);
                                    break;
                                }
                            }
                        }
                        UserWeeklyInterviewDetail weeklyInterviewDetail = response
                                .getUserWeeklyInterviewDetail();
                        UserDailyInterviewGroup dailyInterviewGroup = weeklyInterviewDetail
                                .getCurrentDailyInterviewGroup();
                        // 未指定时间时选中当前的小组
                        List<DailyInterviewGroupSummary> summaries = buildWeekSummaries(
                                weeklyInterviewDetail.getStartTime(),
                                timestamp > 0 ? timestamp : dailyInterviewGroup.getStartTime(),
                                weeklyInterviewDetail.getDailyInterviewGroupSummaries());
                        // The server's list is replaced by the seven-entry week before the home is
                        // published, so home observers always see a full week.
                        weeklyInterviewDetail.setDailyInterviewGroupSummaries(summaries);
                        homeLiveData.setValue(response);
                        // This is the response's current group even when a timestamp selected
                        // another day; the caller must call loadDailyGroup for that day.
                        dailyGroupLiveData.setValue(dailyInterviewGroup);
                    }

                    @Override
                    public void onRspResult(BaseRsp<WeeklyInterviewHome> rsp) {
                        // This override and onError both clear the tag and home to null, so
                        // observers must handle null. dailyGroupLiveData keeps its last value.
                        super.onRspResult(rsp);
                        tagLiveData.setValue(null);
                        homeLiveData.setValue(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tagLiveData.setValue(null);
                        homeLiveData.setValue(null);
                    }
                });
    }

    /**
     * Returns exactly seven entries, starting at startTime and stepping one day at a time. A day
     * matched by findSummary reuses the server's summary, marked hasLecture. Other days get a
     * blank summary carrying only that start time. An entry is selected only when its own start
     * time equals timestamp exactly, not merely on the same day. For example, with a Monday 00:00
     * start and a timestamp equal to Wednesday's server start time, index 2 is selected.
     */
    private List<DailyInterviewGroupSummary> buildWeekSummaries(long startTime, long timestamp,
                                                                List<DailyInterviewGroupSummary> summaries) {
        List<DailyInterviewGroupSummary> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            DailyInterviewGroupSummary summary = findSummary(startTime, summaries);
            if (summary != null) {
                summary.setHasLecture(true);
            } else {
                summary = new DailyInterviewGroupSummary();
                summary.setStartTime(startTime);
            }
            if (summary.getStartTime() == timestamp) {
                summary.setSelected(true);
            }
            list.add(summary);
            // The step is a fixed 86,400,000 ms, which fits in int, so the arithmetic does not
            // overflow before it is widened to long.
            startTime += 24 * 60 * 60 * 1000;
        }
        return list;
    }

    /**
     * A linear scan that returns the first summary MsfdDateFormatUtils.isSameDay places on the
     * same day, or null if none does.
     */
    private DailyInterviewGroupSummary findSummary(long startTime,
                                                   List<DailyInterviewGroupSummary> summaries) {
        for (DailyInterviewGroupSummary summary : summaries) {
            if (MsfdDateFormatUtils.isSameDay(startTime, summary.getStartTime())) {
                return summary;
            }
        }
        return null;
    }

    /**
     * Only success updates dailyGroupLiveData; failures leave the previous group in place.
     */
    public void loadDailyGroup(String token, int tagId, long timestamp) {
        MsfdApis.getInstance().dailyInterviewGroup(token, tagId, timestamp)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new RspObserver<UserDailyInterviewGroup>() {
                    @Override
                    public void onRspSuccess(UserDailyInterviewGroup response) {
                        dailyGroupLiveData.setValue(response);
                    }
                });
    }

    /**
     * Both outcomes publish an EnrollResult carrying interviewId in its timestamp field, plus the
     * type. An error sets the response to null, which is how observers tell a failure apart from a
     * server reply.
     */
    public void enrollInterview2(String token, long interviewId, int type) {
        MsfdApis.getInstance().enrollInterview(token, interviewId, type)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Boolean>>() {
                    @Override
                    public void onNext(BaseRsp<Boolean> baseRsp) {
                        super.onNext(baseRsp);
                        EnrollResult result = new EnrollResult();
                        result.setTimestamp(interviewId);
                        result.setResponse(baseRsp);
                        result.setType(type);
                        enrollResultLiveData.setValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EnrollResult result = new EnrollResult();
                        result.setTimestamp(interviewId);
                        result.setResponse(null);
                        result.setType(type);
                        enrollResultLiveData.setValue(result);
                    }
                });
    }

    /**
     * A mutable result holder; enrollInterview2 stores the interview id in timestamp.
     */
    public static class EnrollResult {
        private long timestamp;
        private int type;
        private BaseRsp<Boolean> response;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public BaseRsp<Boolean> getResponse() {
            return response;
        }

        public void setResponse(BaseRsp<Boolean> response) {
            this.response = response;
        }
    }
}
