/*
 * Shows a dialog that lists difficulty levels, lets the user mark one, and passes the marked level
 * to a listener on confirm. showWithSelection stores the list and the starting choice, flags each
 * item's chosen state, and only then shows the dialog, so onCreate and onStart both see the list.
 * A tap on a row goes from ItemHolder through the adapter's listener into onDifficultySelected,
 * which flags the shared list again and refreshes the adapter so the rows recolor. Confirm hands
 * the current choice to the constructor's listener and dismisses; cancel only dismisses.
 */
package com.vallenix.android.module.vip.cram.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.cram.data.CramItemBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.CramHelper;
import unnamed.DensityUtils2;

public class ModelSelectorDialog extends BaseDialog{
    private int maxListHeight = DensityUtils2.dpToPx(288.0F);
    private Adapter adapter = new Adapter();
    private DifficultySelectListener listener;
    /**
     * Shared with the adapter: updateItems hands this same list over, and rows read the chosen
     * flags written here when they are bound.
     */
    private List<CramItemBean.DifficultyBean> difficulties = new ArrayList<>();
    private CramItemBean.DifficultyBean selectedDifficulty; //这个字段来记录用户选择难度

    public interface DifficultySelectListener {
        void onSelectDifficult(CramItemBean.DifficultyBean difficulty);
    }

    /**
     * listener must be non-null, since confirm calls it without a check.
     */
    public ModelSelectorDialog(Context context, DialogManager dialogManager,
                               DifficultySelectListener listener) {
        super(context, dialogManager, null);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_cram_model_selector_dialog);

        findViewById(R.id.cancelBtn).setOnClickListener(this::onCancelClick);
        findViewById(R.id.confirmBtn).setOnClickListener(this::onConfirmClick);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView
                .getLayoutParams();
        // onCreate runs on the first show, after showWithSelection has stored the list, so its
        // size is known here; with seven or more items the list is held at 288dp and scrolls,
        // otherwise it wraps its rows.
        if (difficulties != null && difficulties.size() > 6) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = maxListHeight;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(layoutParams);

        adapter.setListener(this::onDifficultySelected);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the description follows the latest list; it is hidden when the
        // helper reports the text empty.
        String contentDesc = CramHelper.getUnlockDescription(difficulties);
        TextView contentTv = findViewById(R.id.contentDesc);
        contentTv.setText(contentDesc);
        contentTv.setVisibility(CollectionUtils2.isNotEmpty(contentDesc) ? View.VISIBLE : View.GONE);
    }

    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmClick(View view) {
        // Sends selectedDifficulty as it stands: the value given to showWithSelection, unless a
        // row was tapped since then.
        listener.onSelectDifficult(selectedDifficulty);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDifficultySelected(CramItemBean.DifficultyBean difficulty) {
        //选中的逻辑
        selectedDifficulty = difficulty;
        updateItems(difficulties, selectedDifficulty); //更新选中状态
    }

    static final class Adapter extends RecyclerView.Adapter {

        private List<CramItemBean.DifficultyBean> items = new ArrayList<>();
        private DifficultySelectListener listener;

        private Adapter() {}

        void setListener(DifficultySelectListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bind(items.get(position), listener);
            }
        }

        void setItems(List<CramItemBean.DifficultyBean> items) {
            if (items != null) {
                this.items = items;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One row: a name label whose click reads the row's difficulty back from the item view's tag,
     * so bind must have run first.
     */
    public static final class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        private DifficultySelectListener listener;

        ItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vip_cram_model_selector_dialog_item, parent, false));
        }

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click listener sits on the label, not the whole row, and calls the listener
            // stored by the latest bind.
            name.setOnClickListener(v -> onItemClick(itemView, v));
        }


        private void onItemClick(View itemView, View v) {
            CramItemBean.DifficultyBean difficulty = (CramItemBean.DifficultyBean)
                    itemView.getTag();
            listener.onSelectDifficult(difficulty);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        void bind(CramItemBean.DifficultyBean difficulty,
                  DifficultySelectListener listener) {

            // A null entry returns early, leaving the label, tag and listener from the previous
            // bind in place.
            if (difficulty == null) {
                return;
            }

            boolean selected = difficulty.isLocalIsChosen();
            boolean unlock = false;
            // Status 0 sets unlock, which disables the label and gives it the faded color, ahead
            // of the chosen blue.
            if(difficulty.getStatus()== 0) { //判断难度是否已解锁
                unlock = true;
            }

            name.setText(CramHelper.buildDifficultyLabel(difficulty));
            name.setSelected(selected);
            name.setEnabled(!unlock);
            if(unlock){
                name.setTextColor(0x668A9095); //未解锁的字体颜色
            } else if (selected) {
                name.setTextColor(0xFF3C7CFC); //选中时蓝色
            } else {
                name.setTextColor(0xFF8A9095); //默认灰色
            }
            itemView.setTag(difficulty);

            this.listener = listener;
        }
    }

    public void showWithSelection(List<CramItemBean.DifficultyBean> difficulties,
                                  CramItemBean.DifficultyBean selectedDifficulty) {

        // The list is flagged before super.show() so the first onCreate sees it when sizing the
        // list.
        updateItems(difficulties, selectedDifficulty);
        super.show();
    }

    private void updateItems(List<CramItemBean.DifficultyBean> difficulties,
                             CramItemBean.DifficultyBean selectedDifficulty) {
        this.selectedDifficulty = selectedDifficulty; //当前的难度
        // A null list keeps the one already stored, and the flags below are recomputed on that
        // list.
        if (difficulties != null) {
            this.difficulties = difficulties;
        }
        //目的：遍历cram model dialog，修改选中状态
        for (int i = 0; i < this.difficulties.size(); i ++) {
            CramItemBean.DifficultyBean difficulty = this.difficulties.get(i);
            // Marks exactly the items whose type equals the chosen one's: with types 1, 2, 3 and a
            // choice of type 2 the flags become false, true, false. selectedDifficulty must be
            // non-null whenever the list has items, because its type is read for each item.
            difficulty.setLocalIsChosen(difficulty.getType() == selectedDifficulty.getType());
        }
        // Passes the argument, not the field; when it is null the adapter also keeps its current
        // items and only rebinds.
        adapter.setItems(difficulties);
    }
}
