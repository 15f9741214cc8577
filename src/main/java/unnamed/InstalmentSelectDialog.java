/*
 * Dialog that lets the user pick one instalment plan from a list. onCreate sets up closing on an
 * outside tap or the back button. It makes sure one plan is selected, defaulting to the first, and
 * gives the list to an adapter built on SingleSelection. Every way of closing goes through the
 * overridden dismiss: outside tap, back, or tapping a row. That dismiss reports the adapter's
 * current selection to the listener before closing, so the listener hears a plan even when the
 * user just closes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 选择花呗分期的弹框
 */
public class InstalmentSelectDialog extends BaseDialog {
    InstalmentAdapter adapter;
    List<DiscountInfo.InstalmentInfo> instalments;

    public InstalmentSelectDialog(Context context, DialogManager dialogManager, List<DiscountInfo.InstalmentInfo> instalments, OnInstalmentSelectedListener listener) {
        super(context, dialogManager, listener);
        this.instalments = instalments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_instalment_select_dialog);
        // A tap on the outer area closes the dialog.
        findViewById(R.id.dialog).setOnClickListener(this::onDialogClick);
        // The content area has its own click handler that only tracks the click, so taps inside it
        // do not reach the outer closing handler.
        findViewById(R.id.dialog_content).setOnClickListener(InstalmentSelectDialog::onDialogContentClick);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int headMargin = DimenUtils.dpToPx(15), tailMargin = DimenUtils.dpToPx(20);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the first gets a 15dp top gap, so the first row sits flush at
                // the top.
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) {
                    outRect.top = headMargin;
                }
            }
        });
        DiscountInfo.InstalmentInfo selected = null;
        // Stops at the first flagged plan. This matches SingleSelectAdapter.getSelected, which
        // also returns the first flagged item.
        for (DiscountInfo.InstalmentInfo instalment : instalments) {
            if (instalment.isSelected()) {
                selected = instalment;
                break;
            }
        }
        if (selected == null) {
            // With no flagged plan, the first one is selected. An empty list makes get(0) throw
            // here.
            instalments.get(0).selected = true;
        }
        // The adapter shares this list, so selection changes made through it change these same
        // InstalmentInfo objects.
        adapter = new InstalmentAdapter(instalments);
        adapter.setListener(this::onInstalmentSelected);
        recyclerView.setAdapter(adapter);
    }

    private void onDialogClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onDialogContentClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onInstalmentSelected(SingleSelection.Selectable i) {
        // Only closes the dialog; the chosen plan is reported by dismiss.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Reporting happens before super.dismiss, so the listener gets the selection on every
        // close.
        commitSelection();
        super.dismiss();
    }

    private void commitSelection() {
        // The cast holds because the constructor accepts only an OnInstalmentSelectedListener.
        if (listener != null) {
            ((OnInstalmentSelectedListener) listener).onInstalmentSelected((DiscountInfo.InstalmentInfo) adapter.getSelected());
        }
    }

    public interface OnInstalmentSelectedListener extends BaseDialog.DialogListener {
        void onInstalmentSelected(DiscountInfo.InstalmentInfo instalment);
    }

    static class InstalmentItemHolder extends SingleSelection.SelectableViewHolder {
        public InstalmentItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_instalment_select_dialog_item, parent, false));
        }


        /**
         * Stays null until bind runs. SingleSelectAdapter ignores clicks on a holder in that
         * state.
         */
        DiscountInfo.InstalmentInfo instalment;

        @Override
        public SingleSelection.Selectable getSelectable() {
            return instalment;
        }

        /**
         * Prices use two decimals. The text colours and the background switch on the selected
         * flag, and the adapter's full refresh after a pick redraws every row.
         */
        public void bind(DiscountInfo.InstalmentInfo item) {
            this.instalment = item;
            Resources resources = itemView.getContext().getResources();
            new ViewBinder(itemView)
                    .setText(R.id.instalment_item_price, String.format("¥%s*%s期"
                            , ChineseNumberFormatter.formatDecimal(item.periodTotalPayFee, 2), item.period))
                    .setTextColor(R.id.instalment_item_price, resources.getColor(item.selected ? R.color.pay_instalment_price_select : R.color.pay_instalment_price_normal))
                    .setText(R.id.instalment_item_service_charge, String.format("含手续费¥%s/期", ChineseNumberFormatter.formatDecimal(item.periodServiceFee, 2)))
                    .setTextColor(R.id.instalment_item_service_charge, resources.getColor(item.selected ? R.color.pay_instalment_service_select : R.color.pay_instalment_service_normal));
            itemView.setBackgroundResource(item.selected ? R.drawable.pay_product_item_bg_selected : R.drawable.pay_product_item_bg_normal);
        }
    }

    static class InstalmentAdapter extends SingleSelection.SingleSelectAdapter {
        List<DiscountInfo.InstalmentInfo> instalments;

        public InstalmentAdapter(List<DiscountInfo.InstalmentInfo> instalments) {
            this.instalments = instalments;
        }

        @Override
        protected List<SingleSelection.Selectable> getSelectable() {
            // Builds a new list on each call, holding the same instalment objects.
            return SingleSelection.SingleSelectAdapter.toSelectableList(instalments);
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new InstalmentItemHolder(parent);
        }

        /**
         * The cast holds because createItemViewHolder always returns an InstalmentItemHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InstalmentItemHolder) holder).bind(instalments.get(position));
        }

        @Override
        public int getItemCount() {
            return instalments.size();
        }
    }
}
