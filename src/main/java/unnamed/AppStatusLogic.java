package unnamed;

/**
 * The older home's switches as the server last gave them: whether mock exams, forecast reports,
 * homework, secret papers and week reports are offered, and the exercise counts after which the
 * mock-exam enroll prompt shows.
 */
public class AppStatusLogic {
    private static final AppStatusLogic INSTANCE = new AppStatusLogic();

    /** null until {@link AppStatusApi} has loaded it. */
    public AppStatus appStatus;

    public static AppStatusLogic getInstance() {
        return INSTANCE;
    }

    public boolean isMkdsEnabled() {
        return appStatus != null && appStatus.mkdsEnabled;
    }

    public boolean isForecastEnabled() {
        return appStatus != null && appStatus.forecastEnabled;
    }

    public boolean isHomeworkEnabled() {
        return appStatus != null && appStatus.homeworkEnabled;
    }

    public boolean isMijuanEnabled() {
        return appStatus != null && appStatus.mijuanEnabled;
    }

    public boolean isWeekReportEnabled() {
        return appStatus != null && appStatus.weekReportEnabled;
    }

    public static class AppStatus {
        private boolean mkdsEnabled;
        private boolean forecastEnabled;
        private boolean homeworkEnabled;
        private boolean mijuanEnabled;
        private boolean weekReportEnabled;
        private Params params = new Params();

        public Params getParams() {
            return params;
        }
    }

    public static class Params {
        private int mkdsEnrollRemindFirst = 1;
        private int mkdsEnrollRemindSecond = 100;

        public int getMkdsEnrollRemindFirst() {
            return mkdsEnrollRemindFirst;
        }

        public int getMkdsEnrollRemindSecond() {
            return mkdsEnrollRemindSecond;
        }
    }
}
