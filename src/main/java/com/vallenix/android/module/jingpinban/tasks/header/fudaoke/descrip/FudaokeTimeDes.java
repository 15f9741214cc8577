package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The tutoring (fudaoke) time of a prime lecture: the total and remaining time, the time of each
 * phase and subject, and the teachers the user can talk to. Times are durations as the server
 * sends them; endTime is epoch milliseconds.
 */
public class FudaokeTimeDes extends BaseData {

    /** Reached from Java as {@code FudaokeTimeDes.Companion}. */
    public static final Companion Companion = new Companion();

    public long totalTime;
    public long remainTime;
    public List<PhaseVolume> phaseVolumes;
    public List<Teachers> teachers;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The label of a phase's expiry: 2 is expiring soon, 3 has expired; type 1 (valid) shows
         * no label and any other type gives "".
         */
        public String getExpireTypeText(int expireType) {
            switch (expireType) {
                case 2:
                    return "即将过期";
                case 3:
                    return "已过期";
                default:
                    return "";
            }
        }
    }

    public static class Phase extends BaseData {
        public String title;
    }

    public static class Subject extends BaseData {
        public String title;
    }

    public static class PhaseVolume extends BaseData {
        public Phase phase;
        public long endTime;
        public int expireType;
        public long totalTime;
        public long remainTime;
        public List<SubjectVolume> subjectVolumes;
    }

    public static class SubjectVolume extends BaseData {
        public Subject subject;
        public long totalTime;
        public long hasUsedTime;
        public long remainTime;
    }

    /** A teacher of one subject. */
    public static class Teachers extends BaseData {
        public Teacher teacher;
        public Subject subject;
    }
}
