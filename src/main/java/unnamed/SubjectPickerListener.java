/*
 * Callbacks from a subject picker: closing, tapping or long-pressing a subject, choosing a quiz
 * for a subject, and changes in loading state.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.module.course.subject.Subject;

public interface SubjectPickerListener {
    void onClose();

    void onSubjectSelected(View view, Subject subject);

    void onQuizChosen(Subject subject, Quiz quiz);

    void onLoadingChanged(boolean isLoading);

    void onSubjectLongPress(View view, Subject subject);
}
