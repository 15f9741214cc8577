/*
 * Location picker, step 3 of 4, showing single-choice options split into four alphabetical
 * sections. loadData requests option list type 3 and gives each item the shared itemClickListener.
 * It then sorts the items by pinyin and finds where each letter range ends. The rows become a
 * header, a 10dp spacer, each section title followed by its items, and a closing 40dp spacer.
 * setUpList lets the header, spacer and title rows fill the grid width while each location takes
 * one cell.
 */
package com.vallenix.android.module.account.info;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.info.data.InfoItem;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RoundCornerButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.ItemBinder;

public class LocationFragment extends SingleOptionBaseFragment {
    /**
     * One title per section; the four entries line up with the four offsets that
     * computeSectionOffsets returns.
     */
    private static final String[] indexTitles = new String[]{"A - G", "H - L", "M - S", "T - Z"};
    /**
     * Last letter of each of the first three ranges, compared against the first pinyin character;
     * the fourth range takes everything after 's'.
     */
    private static final char[] indexLetters = new char[]{'g', 'l', 's'};

    @Override
    protected int getInfoType() {
        return 3;
    }

    @Override
    public void setUpList() {
        super.setUpList();
        final int spanCount = getResources().getInteger(R.integer.account_info_location_span_count);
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
                // Section titles are the only String rows, so the String class alone marks them as
                // full width.
                if (object instanceof String) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        // Plain String rows are bound as section titles.
        adapter.register(String.class, new IndexAdapter());
        adapter.register(InfoItem.class, new LocationItemAdapter());

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        getDialogManager().showProgress(getActivity(), getString(R.string.loading));
        TiApi.getInstance().getInfoOptionList(FbAppConfig.getInstance().getPrefix(), 3)
                .subscribe(new ApiObserverNew<List<InfoItem>>() {
                    @Override
                    public void onData(List<InfoItem> infoItems) {
                        for (InfoItem item : infoItems) {
                            item.clickListener = itemClickListener;
                        }
                        // items is the response list itself, and computeSectionOffsets then sorts
                        // that list in place, so items also ends up in pinyin order.
                        items = infoItems;
                        List<Object> toBeAdd = new ArrayList<>();
                        toBeAdd.add(new HeaderView.Data(getResources().getString(R.string.account_info_location_title), 3, 4));
                        toBeAdd.add(new DividerView.DividerData(DensityUtils.dpToPx(10.0F)));
                        List<Integer> sectionOffsets = computeSectionOffsets(infoItems);
                        int i = 0;
                        // Offsets are end indexes, so section j holds the items from the previous
                        // end up to offsets[j]. A section with no items still gets its title row.
                        for (int j = 0; j < sectionOffsets.size(); j++) {
                            toBeAdd.add(indexTitles[j]);
                            for (; i < sectionOffsets.get(j); i++) {
                                toBeAdd.add(infoItems.get(i));
                            }
                        }
                        toBeAdd.add(new DividerView.DividerData(DensityUtils.dpToPx(40.0F)));
                        adapter.setItems(toBeAdd);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        LocationFragment.this.getDialogManager().dismissProgress();
                    }
                });
    }

    // Sorts the items by pinyin and returns the end index of each letter range
    private List<Integer> computeSectionOffsets(List<InfoItem> infoItems) {
        // Every item gets its pinyin first, as a one-item list never reaches the comparator, and
        // the scan below reads pinyin.charAt(0).
        for (InfoItem item : infoItems) {
            item.setLocationPinyin();
        }
        Collections.sort(infoItems, (first, second) -> comparePinyin(first, second));
        List<Integer> offsets = new ArrayList<>();
        int locationIndex = 0;
        for (char c : indexLetters) {
            // Moves past every item whose pinyin starts at or before c, and because the list is
            // sorted the index only grows. For sorted first letters a, c, k and w the offsets are
            // 2, 3, 3 and then 4, so "M - S" shows no items and "T - Z" holds the last one.
            while (locationIndex < infoItems.size() && infoItems.get(locationIndex).pinyin.charAt(0) <= c) {
                locationIndex++;
            }
            offsets.add(locationIndex);
        }
        // The last range always ends at the list size; for an empty list all four offsets are 0
        // and only the titles show.
        offsets.add(infoItems.size());
        return offsets;
    }

    /**
     * Compares pinyin in natural String order; Collections.sort is stable, so items with equal
     * pinyin keep their response order.
     */
    private static int comparePinyin(InfoItem first, InfoItem second) {
        first.setLocationPinyin();
        second.setLocationPinyin();
        return first.pinyin.compareTo(second.pinyin);
    }

    static class IndexAdapter extends ItemBinder<String, IndexAdapter.IndexViewHolder> {

        @Override
        @NonNull
        public IndexViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
            return new IndexViewHolder(inflater.inflate(R.layout.account_info_location_index_view, parent, false));
        }

        @Override
        public void bindData(@NonNull IndexViewHolder holder, @NonNull String s) {
            holder.titleView.setText(s);
        }

        static class IndexViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public IndexViewHolder(final View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.info_location_index_text);
            }
        }
    }

    static class LocationItemAdapter extends ItemBinder<InfoItem, LocationItemAdapter.LocationItemViewHolder> {
        @Override
        @NonNull
        public LocationItemViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup parent) {
            return new LocationItemViewHolder(inflater.inflate(R.layout.account_info_location_item_view, parent, false));
        }

        @Override
        public void bindData(@NonNull LocationItemViewHolder holder, @NonNull InfoItem item) {
            holder.button.setText(item.name);
            Resources r = holder.itemView.getResources();
            // Selected options are filled blue with white text and no border; unselected ones are
            // white with a 1dp border and gray text.
            if (item.selected) {
                holder.button
                        .setBgColor(r.getColor(R.color.fb_blue))
                        .setBorderWidth(0)
                        .setTextColor(r.getColor(R.color.fb_white));
                holder.button.invalidate();
            } else {
                holder.button
                        .setBgColor(r.getColor(R.color.fb_white))
                        .setBorderWidth(DensityUtils.dpToPx(1.0F))
                        .setTextColor(r.getColor(R.color.fb_gray));
            }
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private static void onItemClick(@NonNull InfoItem item, View view) {
            EventLogger.logEvent(10030007L, new Object[]{"type", item.name});
            // Taps on an item without a listener are logged but change nothing.
            if (item.clickListener != null) {
                item.clickListener.apply(item);
            }
        }

        static class LocationItemViewHolder extends RecyclerView.ViewHolder {
            RoundCornerButton button;

            public LocationItemViewHolder(final View itemView) {
                super(itemView);

                button = itemView.findViewById(R.id.info_location_item);
            }
        }
    }
}
