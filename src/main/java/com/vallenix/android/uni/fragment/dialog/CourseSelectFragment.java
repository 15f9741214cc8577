/*
 * Course picker dialog. createArgs flattens the course configs into two parallel lists of ids and
 * names, plus the current id, inside a Bundle. createDialog reads these back, checks the row whose
 * id equals the current one, and on a tap broadcasts the id at that row's index. cancelDialog
 * sends the cancel action after the base cancellation has run.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.data.CourseConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRuntime;

/**
 * The older home's course picker: the courses of the course set, the current one checked. A pick
 * broadcasts "home.course.selected" with the course id under "args"/"selected.course.id"; closing
 * it otherwise broadcasts "home.course.select.cancel".
 */
public class CourseSelectFragment extends FbDialogFragment {
    /**
     * These keys are shared by createArgs and createDialog and must match in both.
     */
    private static final String ARG_IDS = "course.ids";
    private static final String ARG_NAMES = "course.names";
    private static final String ARG_CURRENT = "course.current";

    /** configs may be null while the courses are not loaded: the picker is then empty. */
    public static Bundle createArgs(List<CourseConfig> configs, int currentCourseId) {
        // The two lists stay parallel: index i of ids and index i of names come from the same
        // config.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        // A null configs gives two empty lists, so createDialog still receives non-null lists.
        if (configs != null) {
            for (CourseConfig config : configs) {
                ids.add(config.getId());
                names.add(config.getName());
            }
        }
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IDS, ids);
        args.putStringArrayList(ARG_NAMES, names);
        args.putInt(ARG_CURRENT, currentCourseId);
        return args;
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        final ArrayList<Integer> ids = getArguments().getIntegerArrayList(ARG_IDS);
        ArrayList<String> names = getArguments().getStringArrayList(ARG_NAMES);
        // indexOf returns -1 when the current id is not among the ids, and the single-choice list
        // then shows no row checked. For example, ids [3, 7, 9] with current id 7 checks row 1.
        int checked = ids.indexOf(getArguments().getInt(ARG_CURRENT));
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle args = new Bundle();
                        args.putInt("selected.course.id", ids.get(which));
                        AppRuntime.getInstance().sendLocalBroadcast(
                                new Intent("home.course.selected").putExtra("args", args));
                    }
                })
                .create();
    }

    @Override
    public void cancelDialog() {
        // The base cancellation runs first, and the cancel action is sent after it.
        super.cancelDialog();
        AppRuntime.getInstance().sendAction("home.course.select.cancel");
    }
}
