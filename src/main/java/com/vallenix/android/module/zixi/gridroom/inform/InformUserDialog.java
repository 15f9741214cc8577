/*
 * Shows a report dialog for one user, with their avatar, their name and a two-column grid of
 * reasons, and passes the chosen reason to a listener. The constructor only stores the inputs.
 * onCreate inflates the layout, binds the views and wires the grid and the buttons, so none of the
 * views can be used before onCreate runs. The selection state lives in ReasonAdapter, and the
 * confirm button reads it back through getSelectedReason. Confirm calls the listener and dismisses
 * only when a reason is chosen, while cancel notifies any listener and always dismisses.
 */
package com.vallenix.android.module.zixi.gridroom.inform;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.zixi.R;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils;
import unnamed.ImageLoader;

public class InformUserDialog extends BaseDialog {
    @BindView(R.id.avatar_shadow) View avatarShadow;
    @BindView(R.id.avatar) SelectableRoundedImageView avatarView;
    @BindView(R.id.name) TextView nameView;
    @BindView(R.id.prime_room_inform_reason_recycler) RecyclerView informReasonRecycler;
    @BindView(R.id.inform_user_cancel) View cancelBtn;
    @BindView(R.id.inform_user_confirm) View confirmBtn;
    private InformListener listener;
    private final String avatarUrl;
    private final String userName;
    /**
     * Reason labels supplied by the caller; a null array here makes ReasonAdapter fall back to its
     * built-in list.
     */
    private String[] reasons;
    /**
     * Handed back unchanged as the first argument of onConfirm; the dialog uses it nowhere else.
     */
    private long userLectureId;
    private ReasonAdapter adapter;

    public InformUserDialog(Context context, DialogManager dialogManager,
                            final long userLectureId,
                            final String avatarUrl,
                            final String userName,
                            final String[] reasons,
                            final InformListener listener) {
        super(context, dialogManager, null);
        this.userLectureId = userLectureId;
        this.listener = listener;
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.reasons = reasons;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View informUserDialog = View.inflate(getContext(), R.layout.zixi_inform_user_dialog, null);
        setContentView(informUserDialog);
        // Fills the @BindView fields from the inflated view, and every view access below depends
        // on this call having run.
        ButterKnife.bind(this, informUserDialog);
        // The default avatar is shown both while the image loads and if the load fails.
        ImageLoader.with(getContext()).load(avatarUrl).placeholder(R.drawable.user_avatar_default)
                .error(R.drawable.user_avatar_default).into(avatarView);
        // Only a non-empty name replaces the layout's text, so a null or empty name leaves the
        // text as inflated.
        if (CollectionUtils2.isNotEmpty(userName)) {
            nameView.setText(userName);
        }
        informReasonRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2,
                GridLayoutManager.VERTICAL, false));
        adapter = new ReasonAdapter(reasons);
        informReasonRecycler.setAdapter(adapter);
        informReasonRecycler.addItemDecoration(new ReasonSpacingDecoration());
        cancelBtn.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        confirmBtn.setOnClickListener(view -> {
            if (listener != null) {
                // A null or empty selection keeps the dialog open and shows a toast instead. With
                // no listener set, confirm does nothing except track the click, and the dialog
                // stays open.
                if (CollectionUtils2.isNotEmpty(adapter.getSelectedReason())) {
                    listener.onConfirm(userLectureId, adapter.getSelectedReason());
                    dismiss();
                } else {
                    ToastUtils.showLong("请先选择举报原因");
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Receives the dialog's result. onCancel has an empty default, so callers only need to
     * implement onConfirm.
     */
    public interface InformListener {
        void onConfirm(long userLectureId, String reason);

        default void onCancel() {}
    }

    /**
     * Spaces out the two-column grid. Even positions, in the left column, get spacing on their
     * right, and odd positions get it on their left, so the gap between the columns is twice the
     * spacing. Every position from 2 on gets a top gap of spacing shifted left by one, which
     * doubles it. Example with spacing at 5dp: position 3 is odd, so left = 5dp, and 3 >= 2, so
     * top = 10dp. Position 0 only gets right = 5dp.
     */
    static class ReasonSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing = DensityUtils.dpToPx(5.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (childAdapterPosition % 2 == 0) {
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
            }
            if (childAdapterPosition >= 2) {
                outRect.top = spacing << 1;
            }
        }
    }

    /**
     * Holds a single choice: selectedReason is its label and selectedIndex its position, where -1
     * means nothing has been chosen yet. Rows are drawn from selectedIndex, so a click updates
     * both fields and re-binds the rows affected.
     */
    static class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {
        private String[] reasons = {"反动发言", "谩骂、骚扰", "涉黄发言", "画面不雅", "遮挡镜头", "其他"};
        private String selectedReason;
        private int selectedIndex = -1;

        /**
         * A null array keeps the default labels. Any non-null array replaces them, even an empty
         * one, which leaves the grid empty.
         */
        public ReasonAdapter(String[] reasons) {
            if (reasons != null) {
                this.reasons = reasons;
            }
        }

        public String getSelectedReason() {
            return selectedReason;
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReasonViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            holder.bind(reasons[position], position);
        }

        @Override
        public int getItemCount() {
            return reasons.length;
        }

        class ReasonViewHolder extends RecyclerView.ViewHolder {
            TextView reasonView = itemView.findViewById(R.id.inform_reason);

            public ReasonViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_inform_reason_item,
                        parent, false));
                itemView.setOnClickListener(view -> {
                    // The position is read when the click happens rather than captured at
                    // creation, because a holder gets reused for different rows.
                    selectedReason = reasons[getLayoutPosition()];
                    int lastSelectedIndex = selectedIndex;
                    selectedIndex = getLayoutPosition();
                    // Re-binding the previous row clears its highlight and re-binding the new row
                    // sets it. Clicking the already selected row re-binds that row, and the
                    // selection stays as it was.
                    notifyItemChanged(lastSelectedIndex);
                    notifyItemChanged(selectedIndex);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }

            void bind(String reason, int position) {
                reasonView.setText(reason);
                // The selected flag and the text colour both follow selectedIndex, so at most one
                // row looks selected.
                reasonView.setSelected(position == selectedIndex);
                if (position == selectedIndex) {
                    reasonView.setTextColor(0xFFFFFFFF);
                } else {
                    reasonView.setTextColor(0xFF3C464F);
                }
            }
        }
    }
}
