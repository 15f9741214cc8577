/*
 * Maps list positions to rows: up to two header rows come first (the card at position 0 when
 * present, then the menu header), and tree nodes follow, shifted by getHeaderCount. The tree
 * adapter owns the expand state. A toggle returns an index, a count and a status, which become
 * range insert or remove notifications. Each click handler looks up its node from the holder's
 * current adapter position at tap time, not from the position it was bound at, so rows that moved
 * after an expand or collapse still reach the right node.
 */
package com.vallenix.android.module.home.tiku;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ExerciseSettingMenuView;
import unnamed.HomeCardController;
import unnamed.KeypointTreeAdapter;
import unnamed.NodeTree;
import unnamed.TreeNode;

/**
 * The home list of a course studied by key point: the card (banner and menus) and the exercise
 * setting header when given, then one row per visible node of the key point tree. Tapping a row
 * with children expands or collapses it; its practice button and a long press go to the listener.
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only TYPE_KEYPOINT rows are inflated here; card and header rows wrap views that their
     * controller and menu own.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_KEYPOINT = 2;

    /**
     * isInLastExercise decides whether a row's continue button shows. A leaf tap, the arrow and
     * the continue button call onKeypointClick, and a long press calls onSolutionClick; this
     * adapter always passes showTipIfNeeded as false.
     */
    public interface OnKeypointClickListener {
        void onKeypointClick(Keypoint keypoint, boolean showTipIfNeeded);

        void onSolutionClick(Keypoint keypoint, boolean showTipIfNeeded);

        boolean isInLastExercise(Keypoint keypoint);
    }

    private final KeypointTreeAdapter<Keypoint> treeAdapter;
    private final HomeCardController cardController;
    private final ExerciseSettingMenuView menuView;
    private final OnKeypointClickListener listener;

    /**
     * cardController and menuView may be null; their rows are then left out.
     */
    public HomePageAdapter(KeypointTreeAdapter treeAdapter, HomeCardController cardController,
                           ExerciseSettingMenuView menuView, OnKeypointClickListener listener) {
        this.treeAdapter = treeAdapter;
        this.cardController = cardController;
        this.menuView = menuView;
        this.listener = listener;
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public KeypointTreeAdapter<Keypoint> getTreeAdapter() {
        return treeAdapter;
    }

    /**
     * Gives 0, 1 or 2. With both card and menu it is 2, so tree node 0 sits at list position 2.
     */
    private int getHeaderCount() {
        return (cardController != null ? 1 : 0) + (menuView != null ? 1 : 0);
    }

    /**
     * The index in the tree of the node shown at a list position.
     */
    protected int getNodeIndex(int position) {
        // With two headers, position 2 maps to index 0. Header positions give negative values, so
        // call this only for key point rows.
        return position - getHeaderCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + treeAdapter.getNodeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (cardController != null && position == 0) {
            return TYPE_CARD;
        }
        // The header is the last header slot: position 1 when the card is also shown, and position
        // 0 when the menu is alone.
        if (menuView != null && position == getHeaderCount() - 1) {
            return TYPE_HEADER;
        }
        return TYPE_KEYPOINT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CARD:
                return new RecyclerView.ViewHolder(cardController.getView()) {};
            case TYPE_HEADER:
                ViewGroup header = menuView.getView();
                // Gives the menu view full width and its own height inside the list.
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(header) {};
            default:
                return new KeyPointVH(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Card and header views are filled by their owners, so only key point rows are bound.
        if (!(holder instanceof KeyPointVH)) {
            return;
        }
        KeyPointVH vh = (KeyPointVH) holder;
        TreeNode<Keypoint> node = treeAdapter.getNode(getNodeIndex(position));
        Keypoint keypoint = node.value;

        // Indents by tree depth. With a level of 2 and a 16dp indent at density 2 (32px), the left
        // padding is 64px, and the other sides are reset to 0.
        vh.itemView.setPadding(node.level * vh.indent, 0, 0, 0);
        vh.name.setText(keypoint.getName());
        vh.answerCount.setVisibility(View.GONE);
        vh.homeCapacityProgress.setVisibility(View.VISIBLE);
        // Keeps the max at least 1, so a key point with a count of 0 still gets a valid, empty
        // bar.
        vh.homeCapacityProgress.setMax(Math.max(keypoint.getCount(), 1));
        vh.homeCapacityProgress.setProgress(keypoint.getAnswerCount());
        vh.actionArrow.setVisibility(View.VISIBLE);
        vh.continuePractice.setVisibility(listener != null && listener.isInLastExercise(keypoint) ? View.VISIBLE : View.GONE);

        // The listeners capture the holder, not the position, and are set again on every bind.
        vh.itemView.setOnClickListener(v -> onRowClick(vh, v));
        vh.itemView.setOnLongClickListener(v -> onRowLongClick(vh));
        vh.actionArrow.setOnClickListener(v -> onPracticeClick(vh, v));
        vh.continuePractice.setOnClickListener(v -> onPracticeClick(vh, v));
    }

    /**
     * Returns null while the holder has no position, for example during a removal; callers then do
     * nothing.
     */
    private TreeNode<Keypoint> nodeOf(KeyPointVH vh) {
        int position = vh.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : treeAdapter.getNode(getNodeIndex(position));
    }

    /**
     * A node without children has nothing to expand, so the tap practises it.
     */
    private void onRowClick(KeyPointVH vh, View v) {
        TreeNode<Keypoint> node = nodeOf(vh);
        if (node != null) {
            // A positive count with a valid index means the node had children and rows changed.
            // Status 2 is treated as rows shown; any other status as rows hidden. For example,
            // with two headers, index 3 and count 4, rows 5 to 8 are inserted.
            NodeTree.OperationResult result = treeAdapter.toggle(node);
            if (result.count > 0 && result.index >= 0) {
                int first = getHeaderCount() + result.index;
                if (result.status == 2) {
                    notifyItemRangeInserted(first, result.count);
                } else {
                    notifyItemRangeRemoved(first, result.count);
                }
                // Rebinds the tapped row itself after its children are shown or hidden.
                notifyItemChanged(vh.getAdapterPosition());
            } else if (listener != null) {
                listener.onKeypointClick(node.value, false);
            }
        }
        // Tracking runs even when no node was found.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean onRowLongClick(KeyPointVH vh) {
        TreeNode<Keypoint> node = nodeOf(vh);
        if (node == null || listener == null) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
        listener.onSolutionClick(node.value, false);
        return true;
    }

    /**
     * Shared by the arrow and the continue button, so both open practice the same way.
     */
    private void onPracticeClick(KeyPointVH vh, View v) {
        TreeNode<Keypoint> node = nodeOf(vh);
        if (node != null && listener != null) {
            listener.onKeypointClick(node.value, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class KeyPointVH extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ProgressBar homeCapacityProgress;
        public final View actionArrow;
        public final View continuePractice;
        public final TextView answerCount;
        final int indent;

        public KeyPointVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_keypoint_item, parent, false));
            name = itemView.findViewById(R.id.keypoint_name);
            homeCapacityProgress = itemView.findViewById(R.id.home_capacity_progress);
            actionArrow = itemView.findViewById(R.id.action_arrow);
            continuePractice = itemView.findViewById(R.id.continue_practice);
            answerCount = itemView.findViewById(R.id.answer_count);
            // 16dp in pixels, for example 48px at density 3.
            indent = (int) (16 * parent.getResources().getDisplayMetrics().density);
        }
    }
}
