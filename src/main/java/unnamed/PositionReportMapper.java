/*
 * Converts a position report into the data for the position statistics view, or returns null when
 * there is no report, no position info, or enrollMode is 0.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.gwy.mkds.data.PositionReport;
import com.vallenix.android.gwy.question.exercise.report.PositionStatisticsRender;

public class PositionReportMapper {

    public static PositionStatisticsRender.Data toStatisticsData(PositionReport report) {
        if (report == null || report.getJamEnrollPositionVO() == null || report.getEnrollMode() == 0) {
            return null;
        }
        String positionString = "";
        // Names are joined with a leading separator that is then cut off; for example, names A and
        // B give " - A - B" and then "A - B". With no metas, the string stays empty.
        for (JamEnrollPositionMeta meta : report.getJamEnrollPositionVO().getMetas()) {
            positionString += " - " + meta.getPositionName();
        }
        if (positionString.startsWith(" - ")) {
            positionString = positionString.substring(3);
        }
        // In enroll mode 2, the position id goes on its own line above the names.
        if (report.getEnrollMode() == 2) {
            positionString = report.getPositionId() + "\n" + positionString;
        }

        return new PositionStatisticsRender.Data(
                true,
                "岗位模考情况",
                positionString,
                report.getRank(),
                report.getTotal(),
                report.getHighestScore(),
                report.getAvgScore());
    }
}
