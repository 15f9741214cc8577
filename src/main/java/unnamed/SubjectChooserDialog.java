/*
 * show flattens the teacher's subject sets into two parallel lists, the subjects and their labels,
 * skipping sets without subjects. It also records the index of the selected subject. An
 * AlertDialog lists the labels as single-choice items. Tapping one closes the dialog and passes
 * the subject at that same index to onChosen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;
import com.vallenix.android.one_to_one.reservation.data.O2OTeacherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a teacher's subjects, set by set ("set title · subject"), with the selected one checked;
 * the picked subject goes to the callback.
 */
public class SubjectChooserDialog {
    private final Activity activity;
    private final List<O2OTeacherInfo.TeacherSubjectSet> subjectSets;
    private final ValueConsumer<O2OSubject> onChosen;

    public SubjectChooserDialog(Activity activity, DialogManager dialogManager,
                                List<O2OTeacherInfo.TeacherSubjectSet> subjectSets,
                                ValueConsumer<O2OSubject> onChosen) {
        this.activity = activity;
        this.subjectSets = subjectSets;
        this.onChosen = onChosen;
    }

    public void show() {
        List<O2OSubject> subjects = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // -1 leaves no item checked; if several subjects are selected, the last one wins.
        int checked = -1;
        for (O2OTeacherInfo.TeacherSubjectSet set : subjectSets) {
            if (CollectionUtils2.isEmpty(set.getSubjects())) {
                continue;
            }
            for (O2OSubject subject : set.getSubjects()) {
                if (subject.isSelected()) {
                    // Taken before the add, so it equals the position this subject is about to
                    // get.
                    checked = subjects.size();
                }
                subjects.add(subject);
                // A set titled "A" with subject "B" gives "A · B"; an empty set title leaves the
                // subject title alone.
                titles.add(CollectionUtils2.isEmpty(set.getTitle()) ? subject.getTitle()
                        : set.getTitle() + " · " + subject.getTitle());
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(titles.toArray(new String[0]), checked, (dialog, which) -> {
                    dialog.dismiss();
                    // which indexes both lists alike because they were filled together.
                    onChosen.accept(subjects.get(which));
                })
                .show();
    }
}
