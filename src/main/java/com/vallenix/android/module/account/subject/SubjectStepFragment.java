/*
 * Shows one selection step as a RecyclerView: an optional header item above a list of child items,
 * both passed in as Parcelable fragment arguments. Taps arrive through onItemSelected. A child tap
 * clears a previously selected child, marks the new one and calls StepCallback.onStepNext. A
 * header tap unselects the header and calls onStepBack.
 */
package com.vallenix.android.module.account.subject;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;

import java.util.ArrayList;

import unnamed.SubjectSelectAdapter;

public class SubjectStepFragment extends FbFragment {
    private Selectable header;
    private ArrayList<Selectable> children;
    private SubjectSelectAdapter adapter;
    /**
     * Set by the host right after newInstance and not kept in the arguments, so every call through
     * it is null-checked.
     */
    private StepCallback cb;
    private RecyclerView recyclerView;

    public static SubjectStepFragment newInstance(Selectable header, ArrayList<? extends Selectable> children) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("header", header);
        bundle.putParcelableArrayList("children", children);
        SubjectStepFragment fragment = new SubjectStepFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(StepCallback cb) {
        this.cb = cb;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(root.getContext());
        if (recyclerView.getItemAnimator() != null)
            recyclerView.getItemAnimator().setChangeDuration(0L);
        // Without arguments no adapter is created, so the list stays empty and no selection can
        // arrive.
        if (getArguments() == null) return recyclerView;
        children = getArguments().getParcelableArrayList("children");
        header = getArguments().getParcelable("header");
        adapter = SubjectSelectAdapter.createAdapter(recyclerView, header, children, this::onItemSelected);
        return recyclerView;
    }

    private void onItemSelected(Selectable item) {
        // The header is matched by reference, not by equality.
        if (item == header) {
            item.setSelected(false);
            if (cb != null) cb.onStepBack();
        } else {
            if (children != null) {
                // Only the first selected child found is cleared and redrawn, which keeps one
                // selection per step.
                for (Selectable child : children) {
                    if (child.isSelected()) {
                        child.setSelected(false);
                        adapter.updateSelection(child);
                        break;
                    }
                }
                adapter.updateSelection(item);
            }

            item.setSelected(true);
            if (cb != null) cb.onStepNext();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Item decorations are recomputed so spacing fits the new configuration.
        recyclerView.invalidateItemDecorations();
    }

    public interface StepCallback {
        void onStepNext();

        void onStepBack();
    }
}
