/*
 * Flattens a search result into a single row list for a RecyclerView: a header and items for
 * friends, a spacer, then a header and items for message groups. The runtime type of each entry
 * picks its view type: 1000 for a header, 1002 for an item and 1001 for anything else, which here
 * is the spacer. Binding checks both the holder type and the data type before casting. The last
 * query is kept so rows can use it and the header's show-more link can pass it on to the subtype
 * screen.
 */
package com.vallenix.android.im.search.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchResult;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.SearchResultViewHolder;
import unnamed.ViewHelper;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A mixed list of HeaderData, SearchItem entries and plain BaseData spacers, in display order.
     */
    private final List<BaseData> items = new ArrayList<>();
    private String keyword;

    public void updateData(String newQuery, SearchResult result) {
        keyword = newQuery;
        items.clear();
        List<? extends SearchResult.SearchItem> friends = result.getFriendItems();
        if (friends.size() != 0) {
            // Subtype 1 marks the friends section. Show-more is set only when the server total
            // exceeds the items returned, e.g. total 5 with 3 friends gives true, and total 3 with
            // 3 gives false.
            items.add(new HeaderData(1, result.getFriends().getTotal() > friends.size()));
            items.addAll(friends);
        }

        List<? extends SearchResult.SearchItem> messageGroups = result.getMessageGroupItems();
        if (messageGroups.size() != 0) {
            // A spacer is added only when friend rows came first. For example, 2 friends and 1
            // group give header, 2 items, spacer, header, 1 item, which is 6 rows, while groups
            // alone give 2 rows.
            if (items.size() != 0) {
                items.add(new BaseData());
            }
            items.add(
                    new HeaderData(
                            2, result.getMessages().getTotal() > messageGroups.size()));
            items.addAll(messageGroups);
        }

        // Also runs when both sections are empty, which leaves the list blank.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                return new HeaderViewHolder(parent);
            case 1002:
                return new SearchResultViewHolder(parent);
            default:
                // View type 1001 lands here: a bare View whose size and color are set at bind
                // time.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseData data = items.get(position);
        if (holder instanceof HeaderViewHolder && data instanceof HeaderData) {
            ((HeaderViewHolder) holder).bind((HeaderData) data, keyword);
        } else if (holder instanceof SearchResultViewHolder
                && data instanceof SearchResult.SearchItem) {
            ((SearchResultViewHolder) holder).bind(keyword, (SearchResult.SearchItem) data);
        } else {
            // Spacer rows become a full-width strip 10 dp tall in the page background color.
            holder.itemView.setBackgroundColor(
                    holder.itemView.getResources().getColor(R.color.page_bg));
            holder.itemView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils2.dp2px(10.0F)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        BaseData data = items.get(position);
        if (data instanceof HeaderData) {
            return 1000;
        } else if (data instanceof SearchResult.SearchItem) {
            return 1002;
        } else {
            return 1001;
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(ViewGroup container) {
            super(
                    LayoutInflater.from(container.getContext())
                            .inflate(R.layout.im_search_subtype_header, container, false));
        }

        void bind(HeaderData headerData, String keyword) {
            ViewHelper helper = new ViewHelper(itemView);
            // Subtype 1 gets the friends title and any other subtype the message title; the
            // show-more link and its arrow both follow the same showMore flag.
            helper.setText(R.id.header_title, (CharSequence) (headerData.subtype == 1 ? "全部会话" : "聊天记录"))
                    .setVisible(R.id.show_more, headerData.showMore)
                    .setVisible(R.id.right_arrow, headerData.showMore)
                    .setOnClickListener(
                            R.id.show_more,
                            v -> SummaryAdapter.HeaderViewHolder.onShowMoreClick(headerData, keyword, v));
        }

        /**
         * Opens the subtype search route with the header's subtype and the keyword that was
         * current when the row was bound.
         */
        private static void onShowMoreClick(HeaderData headerData, String keyword, View v) {
            Router.getInstance()
                    .open(
                            v.getContext(),
                            new RouteRequest.RouteRequestBuilder()
                                    .setUrl("/im/search/subtype")
                                    .putParam("subtype", Integer.valueOf(headerData.subtype))
                                    .putParam("keyword", keyword)
                                    .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Created fresh for each section on every updateData, and never changed afterwards.
     */
    static class HeaderData extends BaseData {
        private final int subtype;
        private final boolean showMore;

        public HeaderData(int subtype, boolean showMore) {
            this.subtype = subtype;
            this.showMore = showMore;
        }
    }
}
