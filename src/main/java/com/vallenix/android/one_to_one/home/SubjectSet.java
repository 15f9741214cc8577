/*
 * Holds the list of subjects a user can switch between and finds the one the server marked as
 * selected.
 */
package com.vallenix.android.one_to_one.home;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

import unnamed.CollectionUtils2;

public class SubjectSet extends BaseData {

    private List<Subject> subjectSets;

    public List<Subject> getSubjectSets() {
        return subjectSets;
    }

    /**
     * Returns the index of the first selected subject. A null or empty list, or no selection,
     * gives 0; for example, flags [false, true, true] give 1.
     */
    int getSelectedPosition() {
        if (CollectionUtils2.isEmpty(subjectSets)) {
            return 0;
        }
        for (int i = 0; i < subjectSets.size(); i++) {
            if (subjectSets.get(i).selected) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Serializable. tiCourse is the only field with a setter.
     */
    public static class Subject extends BaseData implements Serializable {
        private String tiCourse;
        private int id;
        private String title;
        private boolean selected;

        public String getTiCourse() {
            return tiCourse;
        }

        public void setTiCourse(String tiCourse) {
            this.tiCourse = tiCourse;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
