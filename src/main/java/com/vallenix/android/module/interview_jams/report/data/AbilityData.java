/*
 * InterviewReport.getItems builds this class for type 7. It keeps the type and title from
 * ReportItem and adds a show flag, a hint and one Ability per factor.
 */
package com.vallenix.android.module.interview_jams.report.data;

import java.util.List;

/** Ability block (type 7): the user's score per ability factor, with a suggestion for each. */
public class AbilityData extends ReportItem {
    private boolean show;
    private List<Ability> factorAbilities;
    private String hint;

    public boolean isShow() {
        return show;
    }

    public List<Ability> getFactorAbilities() {
        return factorAbilities;
    }

    public String getHint() {
        return hint;
    }

    /**
     * userScore is read against totalScore for the same factor, and suggest is that factor's own
     * advice.
     */
    public static class Ability {
        private String name;
        private float userScore;
        private float totalScore;
        private String suggest;

        public String getName() {
            return name;
        }

        public float getUserScore() {
            return userScore;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public String getSuggest() {
            return suggest;
        }
    }
}
