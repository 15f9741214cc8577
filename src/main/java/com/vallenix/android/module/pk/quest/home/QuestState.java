package com.vallenix.android.module.pk.quest.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's state in a quest camp: the user's own standing, how many take part, the share link, the
 * comment shown as the camp's to-do, and a refund (red packet) reminder when one is due.
 */
public class QuestState extends BaseData {
    private QuestUser questUser;
    private int userCount;
    private String shareUrl;
    private String comment;
    private QuestRefundReminder questRefundReminder;

    public QuestUser getQuestUser() {
        return questUser;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getComment() {
        return comment;
    }

    public QuestRefundReminder getQuestRefundReminder() {
        return questRefundReminder;
    }

    /** One user in a quest: standing, score, bonus, the challenges left today and the current and next quests. */
    public static class QuestUser extends BaseData {
        private long userId;
        private String userName;
        private String icon;
        private int rank;
        private long score;
        private long bonus;
        private long upperBonus;
        private int winCount;
        private int vitality;
        private boolean enable;
        private Quest currentTask;
        private Quest nextTask;
        private VitalityDetail vitalityDetail;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }

        public int getRank() {
            return rank;
        }

        public long getScore() {
            return score;
        }

        public long getBonus() {
            return bonus;
        }

        public long getUpperBonus() {
            return upperBonus;
        }

        public int getWinCount() {
            return winCount;
        }

        public int getVitality() {
            return vitality;
        }

        /** False once the camp has ended for the user. */
        public boolean enable() {
            return enable;
        }

        public Quest getCurrentTask() {
            return currentTask;
        }

        public Quest getNextTask() {
            return nextTask;
        }

        public VitalityDetail getVitalityDetail() {
            return vitalityDetail;
        }
    }

    /** A quest and the times it is open for battles. */
    public static class Quest extends BaseData {
        private int questId;
        private String questName;
        private String icon;
        private List<OpenTime> openTimes;

        public int getQuestId() {
            return questId;
        }

        public String getQuestName() {
            return questName;
        }

        public String getIcon() {
            return icon;
        }

        public List<OpenTime> getOpenTimes() {
            return openTimes;
        }
    }

    /** Start and end in milliseconds. */
    public static class OpenTime extends BaseData {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    /** How many challenges each source gives: every day, the first share, an extreme task. */
    public static class VitalityDetail extends BaseData {
        private int commonVitality;
        private int firstShareVitality;
        private int extremeTaskVitality;
        private int total;

        public int getTotal() {
            return total;
        }

        public int getCommonVitality() {
            return commonVitality;
        }

        public int getFirstShareVitality() {
            return firstShareVitality;
        }

        public int getExtremeTaskVitality() {
            return extremeTaskVitality;
        }
    }

    /** A red packet won on a day (type 1, by rank) or in a week (type 2, by wins), shown when its flag is set. */
    public static class QuestRefundReminder extends BaseData {
        private boolean showFlag;
        private int type;
        private int day;
        private String shareUrl;
        private int winCount;
        private int rank;
        private float bonus;

        public boolean showFlag() {
            return showFlag;
        }

        public int getType() {
            return type;
        }

        public int getDay() {
            return day;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getWinCount() {
            return winCount;
        }

        public int getRank() {
            return rank;
        }

        public float getBonus() {
            return bonus;
        }
    }
}
