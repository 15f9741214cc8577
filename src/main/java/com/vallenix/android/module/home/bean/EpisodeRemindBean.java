/*
 * Models episode reminders. RemindInstantResp is the server reply, carrying a reminder type plus a
 * live reminder and a today reminder. EpisodeRemindBean gathers live episodes and today's reminder
 * into one holder. The holder starts with non-null defaults, and its setter and list adder ignore
 * null or empty input. Its getters therefore return non-null values, except livePrompt after
 * setLivePrompt(null).
 */
package com.vallenix.android.module.home.bean;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class EpisodeRemindBean extends BaseData {
    /**
     * The defaults spare callers null checks: an empty prompt, an empty list, and a
     * TodayEpisodeReminder whose flag is false and whose prompt is null.
     */
    private String livePrompt = "";
    private List<LiveEpisodeBean> liveEpisodeList = new ArrayList<>();
    private TodayEpisodeReminder todayEpisodeReminder = new TodayEpisodeReminder();

    public String getLivePrompt() {
        return livePrompt;
    }

    public void setLivePrompt(String livePrompt) {
        this.livePrompt = livePrompt;
    }

    /**
     * Adds the element as given, without rejecting null, unlike the list overload, which returns
     * early when CollectionUtils2.isEmpty reports the list empty.
     */
    public void addLiveEpisodeBean(LiveEpisodeBean liveEpisodeBean) {
        liveEpisodeList.add(liveEpisodeBean);
    }

    public void addLiveEpisodeBean(List<LiveEpisodeBean> liveEpisodeBeans) {
        if(CollectionUtils2.isEmpty(liveEpisodeBeans)){
            return;
        }
        liveEpisodeList.addAll(liveEpisodeBeans);
    }

    /**
     * Returns the internal list itself, so a caller's changes to it alter this bean.
     */
    public List<LiveEpisodeBean> getLiveEpisodeList() {
        return liveEpisodeList;
    }

    public TodayEpisodeReminder getTodayEpisodeReminder() {
        return todayEpisodeReminder;
    }

    /**
     * Null is ignored so the default or previous reminder stays, which keeps
     * getTodayEpisodeReminder non-null.
     */
    public void setTodayEpisodeReminder(TodayEpisodeReminder todayEpisodeReminder) {
        if (todayEpisodeReminder == null) {
            return;
        }
        this.todayEpisodeReminder = todayEpisodeReminder;
    }

    /**
     * This class is non-static, so creating one in code needs an enclosing EpisodeRemindBean
     * instance. Its fields have no defaults and stay null when the reply omits them.
     */
    public class RemindInstantResp extends BaseData {
        private String reminderType;
        private LiveEpisodeReminder liveEpisodeReminder;
        private TodayEpisodeReminder todayEpisodeReminder;

        public String getReminderType() {
            return reminderType;
        }

        public void setReminderType(String reminderType) {
            this.reminderType = reminderType;
        }

        public LiveEpisodeReminder getLiveEpisodeReminder() {
            return liveEpisodeReminder;
        }

        public void setLiveEpisodeReminder(LiveEpisodeReminder liveEpisodeReminder) {
            this.liveEpisodeReminder = liveEpisodeReminder;
        }

        public TodayEpisodeReminder getTodayEpisodeReminder() {
            return todayEpisodeReminder;
        }

        public void setTodayEpisodeReminder(TodayEpisodeReminder todayEpisodeReminder) {
            this.todayEpisodeReminder = todayEpisodeReminder;
        }
    }

    /**
     * Live reminder from the reply. prompt and liveEpisodes have no defaults, so they may be null,
     * and hasEpisodesLive defaults to false.
     */
    public static class LiveEpisodeReminder extends BaseData {
        private boolean hasEpisodesLive;
        private String prompt;
        private List<LiveEpisodeBean> liveEpisodes;

        public boolean isHasEpisodesLive() {
            return hasEpisodesLive;
        }

        public void setHasEpisodesLive(boolean hasEpisodesLive) {
            this.hasEpisodesLive = hasEpisodesLive;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public List<LiveEpisodeBean> getLiveEpisodes() {
            return liveEpisodes;
        }

        public void setLiveEpisodes(List<LiveEpisodeBean> liveEpisodes) {
            this.liveEpisodes = liveEpisodes;
        }
    }

    /**
     * Today's reminder; hasEpisodesToday defaults to false and prompt to null.
     */
    public static class TodayEpisodeReminder extends BaseData {
        private boolean hasEpisodesToday;
        private String prompt;

        public boolean isHasEpisodesToday() {
            return hasEpisodesToday;
        }

        public void setHasEpisodesToday(boolean hasEpisodesToday) {
            this.hasEpisodesToday = hasEpisodesToday;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }

    /**
     * The same entry type appears in LiveEpisodeReminder.liveEpisodes and in the holder's
     * liveEpisodeList, so a reply's list can be passed straight to addLiveEpisodeBean(List).
     */
    public static class LiveEpisodeBean extends BaseData {
        private long bizId;
        private int bizType;
        private String contentTitle;
        private String contentType;
        private String kePrefix;
        private long contentId;
        private long courseId;
        private Episode episode;

        public long getBizId() {
            return bizId;
        }

        public void setBizId(long bizId) {
            this.bizId = bizId;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getKePrefix() {
            return kePrefix;
        }

        public void setKePrefix(String kePrefix) {
            this.kePrefix = kePrefix;
        }

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public Episode getEpisode() {
            return episode;
        }

        public void setEpisode(Episode episode) {
            this.episode = episode;
        }
    }
}
