/*
 * Describes a study plan as a tree: the syllabus holds phases, each phase holds subjects, and each
 * subject holds task sets with finished and total counts. Every level implements Serializable so
 * the whole tree can travel in a Bundle, as the calendar dialog uses it.
 */
package com.vallenix.android.module.jingpinban.home.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

public class Syllabus extends BaseData implements Serializable {

    /**
     * The getter returns this list itself, not a copy; null means no phases, which the dialog
     * checks for.
     */
    private ArrayList<Phase> phases;

    private String latestProcessHint;

    public String getLatestProcessHint() {
        return latestProcessHint;
    }

    public ArrayList<Phase> getPhases() {
        return phases;
    }

    public static class Phase extends BaseData implements Serializable {

        private long id;
        /**
         * Start and end of the phase as raw long values; nothing here converts them.
         */
        private long startDayTime;
        private long endDayTime;
        private String title;
        private ArrayList<Subject> subjects;

        public long getId() {
            return id;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public long getStartDayTime() {
            return startDayTime;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<Subject> getSubjects() {
            return subjects;
        }
    }

    public static class Subject extends BaseData implements Serializable {

        private String title;
        private ArrayList<TaskSet> tasks;

        public String getTitle() {
            return title;
        }

        public ArrayList<TaskSet> getTasks() {
            return tasks;
        }
    }

    public static class TaskSet extends BaseData implements Serializable {

        private String title;
        private long dayTime;
        /**
         * Progress counts for one task set; nothing here keeps finishCount within totalCount.
         */
        private int finishCount;
        private int totalCount;

        public String getTitle() {
            return title;
        }

        public long getDayTime() {
            return dayTime;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
