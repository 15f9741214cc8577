/*
 * Splits trees of keypoint reports into groups of reports whose capacity rose and groups whose
 * capacity fell. process walks each top-level report and its descendants depth-first, collecting
 * both kinds into one pair of lists per root. A root's list is kept only if it is non-empty.
 * Callers must call process before the getters; before that the getters return empty lists, and
 * each further call appends the same groups again.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.business.question.data.report.ExerciseKeypointReport;

import java.util.ArrayList;
import java.util.List;

public class KeypointReportSplitter {
    @NonNull
    private final ExerciseKeypointReport[] reports;
    /**
     * One inner list per top-level report that had at least one rise; the getter returns this list
     * itself, not a copy.
     */
    @NonNull
    private final List<List<ExerciseKeypointReport>> increasedGroups;
    @NonNull
    private final List<List<ExerciseKeypointReport>> decreasedGroups;

    public KeypointReportSplitter(@NonNull ExerciseKeypointReport[] reports) {
        this.reports = reports;

        increasedGroups = new ArrayList<>();
        decreasedGroups = new ArrayList<>();
    }

    @NonNull
    public KeypointReportSplitter process() {
        collectReports(reports);
        return this;
    }

    @NonNull
    public List<List<ExerciseKeypointReport>> getIncreasedGroups() {
        return increasedGroups;
    }

    @NonNull
    public List<List<ExerciseKeypointReport>> getDecreasedGroups() {
        return decreasedGroups;
    }

    private void collectReports(@Nullable ExerciseKeypointReport[] reports) {
        if (CollectionUtils.isEmpty(reports)) {
            return;
        }
        for (ExerciseKeypointReport report : reports) {
            // New lists for each root, so reports from different trees never share a group.
            List<ExerciseKeypointReport> increased = new ArrayList<>();
            List<ExerciseKeypointReport> decreased = new ArrayList<>();
            collectReportTree(report, increased, decreased);

            if (!CollectionUtils.isEmpty(increased)) {
                increasedGroups.add(increased);
            }
            if (!CollectionUtils.isEmpty(decreased)) {
                decreasedGroups.add(decreased);
            }
        }
    }

    private void collectReportTree(ExerciseKeypointReport parent, List<ExerciseKeypointReport> increased,
                                   List<ExerciseKeypointReport> decreased) {
        // Pre-order: a parent is classified before its children, so each group lists reports in
        // depth-first order.
        classifyReport(parent, increased, decreased);

        ExerciseKeypointReport[] children = parent.getChildren();
        if (CollectionUtils.isEmpty(children)) {
            return;
        }

        for (ExerciseKeypointReport child : children) {
            collectReportTree(child, increased, decreased);
        }
    }

    private void classifyReport(@NonNull ExerciseKeypointReport parent,
                                @NonNull List<ExerciseKeypointReport> increased,
                                @NonNull List<ExerciseKeypointReport> decreased) {
        // Compares current with old capacity: 5 against 3 goes to increased, 2 against 3 to
        // decreased, and equal values go to neither list.
        if (parent.getCapacity() > parent.getOldCapacity()) {
            increased.add(parent);
        } else if (parent.getCapacity() < parent.getOldCapacity()) {
            decreased.add(parent);
        }
    }
}
