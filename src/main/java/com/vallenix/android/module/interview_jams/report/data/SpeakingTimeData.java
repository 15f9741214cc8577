package com.vallenix.android.module.interview_jams.report.data;

/** Speaking-time block (type 8): per exam phase, its length and how long the user spoke. */
public class SpeakingTimeData extends ReportItem {
    private PhaseState[] examPhaseStats;

    public PhaseState[] getExamPhaseStats() {
        return examPhaseStats;
    }

    public static class PhaseState {
        private Phase phase;
        private long duration;
        private long userDuration;

        public Phase getPhase() {
            return phase;
        }

        /** The phase's name. */
        public String name() {
            return phase == null ? null : phase.name;
        }

        public long getDuration() {
            return duration;
        }

        public long getUserDuration() {
            return userDuration;
        }
    }

    public static class Phase {
        public String name;
        public String iconUrl;
    }
}
