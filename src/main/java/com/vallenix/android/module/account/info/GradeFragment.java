/*
 * Shows the grade options as an icon grid under a step header, as step 1 of 4. loadData requests
 * option list type 1 and gives every returned item the shared itemClickListener. It keeps the list
 * in items and puts a header, a 35dp spacer and the items into the adapter. setUpList sets up a
 * grid where the header and spacer span the full width while each option takes one cell, and it
 * registers one binder per row class. Clicks are logged and then passed to the item's listener.
 */
package com.vallenix.android.module.account.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.info.data.InfoItem;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ImageLoader;
import unnamed.ItemBinder;

public class GradeFragment extends SingleOptionBaseFragment {
    @Override
    protected int getInfoType() {
        // Same type value that loadData passes to getInfoOptionList.
        return 1;
    }

    @Override
    public void setUpList() {
        super.setUpList();

        final int spanCount = getResources().getInteger(R.integer.account_info_grade_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                Object object = adapter.getItems().get(pos);
                if (object instanceof HeaderView.Data) {
                    return spanCount;
                }
                if (object instanceof DividerView.DividerData) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Rows are matched to binders by class, so every class added to the list in loadData needs
        // a registration here.
        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(InfoItem.class, new GradeFragment.GradeItemAdapter());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        getDialogManager().showProgress(getActivity(), getString(R.string.loading));
        TiApi.getInstance().getInfoOptionList(FbAppConfig.getInstance().getPrefix(), 1)
                .subscribe(new ApiObserverNew<List<InfoItem>>() {
                    @Override
                    public void onData(List<InfoItem> infoItems) {
                        List<Object> list = new ArrayList<>();
                        // The header shows 1 of 4 and is followed by a 35dp spacer; both are built
                        // fresh on each response.
                        list.add(new HeaderView.Data(getResources().getString(R.string.account_info_grade_title), 1, 4));
                        list.add(new DividerView.DividerData(DensityUtils.dpToPx(35.0F)));
                        for (InfoItem item : infoItems) {
                            item.clickListener = itemClickListener;
                        }
                        // items becomes the response list object itself rather than a copy.
                        items = infoItems;
                        list.addAll(infoItems);
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        // Closes the progress dialog opened at the start of loadData, after the
                        // base handling runs.
                        GradeFragment.this.getDialogManager().dismissProgress();
                    }
                });
    }

    static class GradeItemAdapter extends ItemBinder<InfoItem, GradeFragment.GradeItemViewHolder> {
        @Override
        @NonNull
        public GradeFragment.GradeItemViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                                  @NonNull ViewGroup parent) {
            return new GradeFragment.GradeItemViewHolder(inflater.inflate(R.layout.account_info_grade_item_view, parent, false));
        }

        @Override
        public void bindData(@NonNull GradeFragment.GradeItemViewHolder holder, @NonNull InfoItem item) {
            ImageLoader.withContext(holder.itemView.getContext())
                    .load(item.url)
                    .into(holder.iconView);
            // Only the selected flag decides whether the check mark shows; the icon is loaded from
            // item.url.
            holder.selectedView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private static void onItemClick(@NonNull InfoItem item, View view) {
            // Logs the click with the item name under "type", then hands the item to its listener.
            EventLogger.logEvent(10030005L, new Object[]{"type", item.name});
            item.clickListener.apply(item);
        }
    }

    static class GradeItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView selectedView;

        public GradeItemViewHolder(final View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.info_grade_item_image);
            selectedView = itemView.findViewById(R.id.info_grade_item_selected);
        }
    }
}
