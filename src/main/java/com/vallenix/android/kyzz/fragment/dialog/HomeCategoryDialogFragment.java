/*
 * Lists the course's category names as a single-choice dialog, filled from the delegate rather
 * than from arguments. The list is filled when the dialog is created if the delegate is already
 * set, or later when setDelegate is called on a dialog that exists, so either call order works.
 * Tapping a row reports its position and closes the dialog.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

/** The high-school home's category picker: the course's categories, the current one checked. */
public class HomeCategoryDialogFragment extends FbDialogFragment {

    public interface HomeCategoryDialogDelegate {
        List<Keypoint> getCategories();

        int getCurrentCategoryIndex();

        void onCategorySelected(int categoryIndex);
    }

    private HomeCategoryDialogDelegate delegate;

    public void setDelegate(HomeCategoryDialogDelegate delegate) {
        this.delegate = delegate;
        if (getDialog() != null) {
            render((AlertDialog) getDialog());
        }
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        // An empty single-choice list is created so that the AlertDialog has a ListView whose
        // adapter render can replace later.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(new String[0], -1, null).create();
        if (delegate != null) {
            render(dialog);
        }
        return dialog;
    }

    private void render(AlertDialog dialog) {
        List<Keypoint> categories = delegate.getCategories();
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = categories.get(i).getName();
        }
        dialog.getListView().setAdapter(new android.widget.ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, names));
        dialog.getListView().setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
        // The names keep the order of getCategories, so the checked row and any reported position
        // index the same list the delegate returned.
        dialog.getListView().setItemChecked(delegate.getCurrentCategoryIndex(), true);
        dialog.getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view,
                                    int position, long id) {
                delegate.onCategorySelected(position);
                // The delegate is told before the dialog is dismissed, so it receives the choice
                // while the dialog is still attached.
                dismiss();
            }
        });
    }
}
