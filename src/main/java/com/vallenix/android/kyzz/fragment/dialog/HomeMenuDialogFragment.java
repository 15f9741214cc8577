/*
 * Builds the older home's menu as a list dialog whose rows depend on the arguments and on whether
 * a delegate is set. Without a delegate it lists the papers and, if the course has big questions,
 * those too, and a tap opens the screen itself through ActivityUtils. With a delegate it adds
 * error practice first and the exercise profile last, and hands every tap to the delegate.
 * setDelegate must run before the dialog is created, because the rows are fixed then.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The older home's menu for the current course: its papers, and its big questions when the
 * course has them.
 */
public class HomeMenuDialogFragment extends FbDialogFragment {

    private static final String ARG_COURSE_ID = "course_id";
    private static final String ARG_HAS_SPRINT = "has_sprint";
    private static final String ARG_HAS_GIANT = "has_giant";

    /**
     * The course's id, sprint flag and big-question flag are copied into the arguments, so the
     * menu is built from them without keeping the course object.
     */
    public static Bundle newBundle(com.vallenix.android.kyzz.data.CourseConfig course) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_COURSE_ID, course.getId());
        bundle.putBoolean(ARG_HAS_SPRINT, course.hasSprint());
        bundle.putBoolean(ARG_HAS_GIANT, course.hasGiant());
        return bundle;
    }

    /** The four rows of the root older home's menu, handed to its delegate. */
    public interface HomeMenuDialogDelegate {
        void onErrorPracticeClick();

        void onExamPracticeClick();

        void onGiantBrowseClick();

        void onExerciseProfileClick();
    }

    private HomeMenuDialogDelegate delegate;

    /** With a delegate the menu also lists error practice and the exercise profile, and hands every tap to it. */
    public void setDelegate(HomeMenuDialogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        final int courseId = getArguments().getInt(ARG_COURSE_ID);
        final boolean hasSprint = getArguments().getBoolean(ARG_HAS_SPRINT);
        // Rows are kept as string resource ids, so a tapped index maps back to its meaning by id
        // rather than by position. With a delegate and big questions the order is error practice,
        // exams, giants, profile; without big questions, index 2 is the profile instead.
        final List<Integer> items = new ArrayList<Integer>();
        if (delegate != null) {
            items.add(R.string.home_menu_error_practice);
        }
        items.add(R.string.home_menu_exams);
        if (getArguments().getBoolean(ARG_HAS_GIANT)) {
            items.add(R.string.home_menu_giants);
        }
        if (delegate != null) {
            items.add(R.string.home_menu_exercise_profile);
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = getString(items.get(i));
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index from the list picks the resource id in items, which has the
                        // same order as labels.
                        int item = items.get(which);
                        if (delegate != null) {
                            if (item == R.string.home_menu_error_practice) {
                                delegate.onErrorPracticeClick();
                            } else if (item == R.string.home_menu_exams) {
                                delegate.onExamPracticeClick();
                            } else if (item == R.string.home_menu_giants) {
                                delegate.onGiantBrowseClick();
                            } else {
                                delegate.onExerciseProfileClick();
                            }
                        } else if (item == R.string.home_menu_exams) {
                            ActivityUtils.toExams(getActivity(), courseId, hasSprint);
                        } else {
                            ActivityUtils.toGaint(getActivity(), courseId);
                        }
                    }
                }).create();
    }
}
