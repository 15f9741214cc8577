/*
 * Describes one entry on the books page: its id, its title, whether it was recited last, and its
 * progress counts. BooKItem adds a user count and a list of child subjects, and the activity uses
 * this type to choose between selecting a book and opening a subject.
 */
package com.vallenix.android.module.recite.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class SubjectItem extends BaseData {
    private long id;
    private String title;
    private boolean lastRecite;
    private RememberProcess rememberProcess;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLastRecite() {
        return lastRecite;
    }

    public RememberProcess getRememberProcess() {
        return rememberProcess;
    }

    /**
     * setSubjects stores the given list itself, and getSubjects returns that same list.
     */
    public static class BooKItem extends SubjectItem {
        private int userCount;
        private List<SubjectItem> subjects;

        public int getUserCount() {
            return userCount;
        }

        public List<SubjectItem> getSubjects() {
            return subjects;
        }

        public void setSubjects(List<SubjectItem> subjects) {
            this.subjects = subjects;
        }
    }
}
