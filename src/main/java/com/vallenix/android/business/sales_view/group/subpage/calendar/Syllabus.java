/*
 * Read-only data model for a lecture syllabus, arranged as a tree: a Syllabus holds Phases, each
 * Phase holds Subjects, and each Subject holds TaskSets. All of these classes implement
 * Serializable and expose only getters, so their values come from the response data.
 */
package com.vallenix.android.business.sales_view.group.subpage.calendar;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

public class Syllabus extends BaseData implements Serializable {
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
         * Start and end timestamps bounding the phase.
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
        /**
         * Used by the list adapter as an epoch-millisecond timestamp for both the displayed date
         * and the today check.
         */
        private long dayTime;
        private int finishCount;
        /**
         * The list adapter treats a total of 0 or less as no tasks, finishCount below totalCount
         * as in progress, and any other value as complete.
         */
        private int totalCount;

        private String title;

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
