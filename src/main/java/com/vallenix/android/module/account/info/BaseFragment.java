/*
 * Shared base for the account info screens that show selectable InfoItem options in a
 * RecyclerView. It holds the list state that subclasses fill in: the adapter, the recycler view,
 * the current option items and two callbacks. Once the activity is created it calls the subclass's
 * loadData, and that method turns the response into adapter rows. The two nested binders here draw
 * two kinds of row that subclasses put before their options: a header with a title and a step
 * index over a total, and a spacer.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.info.data.InfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Callback;
import unnamed.ItemAdapter;
import unnamed.ItemBinder;

public abstract class BaseFragment extends FbFragment {

    /**
     * The single-option subclasses give this callback to each loaded InfoItem. Items keep the
     * value held when their data arrives, so a later change does not reach them.
     */
    protected Callback<InfoItem, Void> itemClickListener;
    protected ItemAdapter adapter;
    /**
     * Holds only the option items, without the header, spacer or section rows, which live in the
     * adapter's own list; it starts empty, never null.
     */
    protected List<InfoItem> items = new ArrayList<>();
    protected RecyclerView recyclerView;
    /**
     * Called with null when the gift dialog shown after committing interests is dismissed; it may
     * be left null, and the caller checks for that before use.
     */
    public Callback<Void, Void> onGiftDialogClose;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per onActivityCreated, after the base call; the subclass implementations open
        // a progress dialog on getActivity().
        loadData();
    }

    protected abstract void loadData();

    static class HeaderView extends ItemBinder<HeaderView.Data, HeaderView.HeaderViewHolder> {

        @Override
        @NonNull
        public HeaderViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                 @NonNull ViewGroup parent) {
            return new HeaderViewHolder(inflater.inflate(R.layout.account_info_header_view, parent, false));
        }

        @Override
        public void bindData(@NonNull HeaderViewHolder holder, @NonNull Data data) {
            holder.titleView.setText(data.title);
            holder.indexView.setText(String.valueOf(data.index));
            // Shows the total with a leading slash, so index 1 and total 4 appear as "1" and "/4";
            // the default locale decides the digits.
            holder.totalView.setText(String.format(Locale.getDefault(), "/%d", data.total));
        }

        public static class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView indexView;
            public TextView totalView;

            public HeaderViewHolder(final View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.info_header_title);
                indexView = itemView.findViewById(R.id.info_header_index);
                totalView = itemView.findViewById(R.id.info_header_total);
            }
        }

        public static class Data extends BaseData {
            public String title;
            public int index;
            public int total;

            public Data(String title, int index, int total) {
                this.title = title;
                this.index = index;
                this.total = total;
            }
        }
    }

    static class DividerView extends ItemBinder<DividerView.DividerData, DividerView.DividerViewHolder> {

        @Override
        @NonNull
        public DividerViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
            return new DividerViewHolder(inflater.inflate(R.layout.account_info_divider_view, parent, false));
        }

        @Override
        public void bindData(@NonNull DividerViewHolder holder, @NonNull DividerData data) {
            // Sets the spacer height in pixels on the existing layout params; callers pass values
            // already converted from dp.
            holder.dividerView.getLayoutParams().height = data.dividerH;
        }

        static class DividerViewHolder extends RecyclerView.ViewHolder {
            View dividerView;

            public DividerViewHolder(final View itemView) {
                super(itemView);
                dividerView = itemView.findViewById(R.id.info_divider_view);
            }
        }

        static class DividerData extends BaseData {
            public int dividerH;
            public DividerData(int dividerH) {
                this.dividerH = dividerH;
            }
        }
    }

}
