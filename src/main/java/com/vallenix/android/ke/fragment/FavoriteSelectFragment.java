/*
 * Shows the user's favourite episodes as checkable entries and removes the checked ones from the
 * favourites in one batch request. The entries list drives the adapter, the button labels and
 * paging; onCreate fills it from the arguments, and loadMore appends pages from the host's
 * RequestProvider when the list is scrolled to its end. After a successful removal the fragment
 * leaves its own list unchanged and calls SelectListener.onExit, so the host must set that
 * listener to leave edit mode.
 */
package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.EpisodeFavoriteItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallbackAdapter;
import unnamed.CheckBooleanListBatchRequest;
import unnamed.EpisodeRequest;
import unnamed.UiHelper;

/**
 * The edit mode of the favourites: every favourite episode with a checkbox; the checked ones are
 * removed from the favourites, then the host leaves edit mode. Pages are asked from the host's
 * request provider as the list reaches its end.
 */
public class FavoriteSelectFragment extends Fragment {
    /**
     * A returned page shorter than this size ends paging.
     */
    private static final int PAGE_SIZE = 10;

    private String kePrefix;
    /**
     * All loaded entries in order; its size is the offset of the next page request.
     */
    private final List<EpisodeFavoriteItemView.FavoriteEntry> entries = new ArrayList<>();
    private SelectListener selectListener;
    private RequestProvider requestProvider;
    private EntryAdapter adapter;
    private TextView selectAllView;
    private TextView deleteView;
    /**
     * loading prevents overlapping requests; noMore starts false whatever the first page holds and
     * turns true only after a short page.
     */
    private boolean loading;
    private boolean noMore;

    public static FavoriteSelectFragment newInstance(String kePrefix, ArrayList<Episode> episodes) {
        FavoriteSelectFragment fragment = new FavoriteSelectFragment();
        Bundle args = new Bundle();
        args.putString("kePrefix", kePrefix);
        args.putParcelableArrayList("episodes", episodes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setRequestProvider(RequestProvider requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kePrefix = getArguments().getString("kePrefix");
            ArrayList<Episode> episodes = getArguments().getParcelableArrayList("episodes");
            if (episodes != null) {
                for (Episode episode : episodes) {
                    entries.add(new EpisodeFavoriteItemView.FavoriteEntry(episode));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ke_favorite_select_fragment, container, false);
        ListView listView = view.findViewById(R.id.list_view);
        selectAllView = view.findViewById(R.id.select_all);
        deleteView = view.findViewById(R.id.delete_btn);
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, 0 + 0 >= 0 holds, so an empty list asks for the first page at
                // offset 0.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        selectAllView.setOnClickListener(v -> toggleSelectAll());
        deleteView.setOnClickListener(v -> deleteChecked());
        updateButtons();
        return view;
    }

    private List<EpisodeFavoriteItemView.FavoriteEntry> checkedEntries() {
        List<EpisodeFavoriteItemView.FavoriteEntry> checked = new ArrayList<>();
        for (EpisodeFavoriteItemView.FavoriteEntry entry : entries) {
            if (entry.isChecked()) {
                checked.add(entry);
            }
        }
        return checked;
    }

    private void toggleSelectAll() {
        // Every entry counts here: with 4 entries and 2 checked all become checked, and with all 4
        // checked all are cleared.
        boolean checkAll = checkedEntries().size() < entries.size();
        for (EpisodeFavoriteItemView.FavoriteEntry entry : entries) {
            entry.setChecked(checkAll);
        }
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void deleteChecked() {
        List<EpisodeFavoriteItemView.FavoriteEntry> checked = checkedEntries();
        // The request needs an FbActivity to run; with nothing checked no request is sent.
        if (checked.isEmpty() || !(getActivity() instanceof FbActivity)) {
            return;
        }
        List<Long> episodeIds = new ArrayList<>();
        for (EpisodeFavoriteItemView.FavoriteEntry entry : checked) {
            episodeIds.add(entry.getEpisode().getId());
        }
        // All checked ids go in one request with the prefix, so three checked episodes give a
        // single call carrying three ids.
        CheckBooleanListBatchRequest request = new CheckBooleanListBatchRequest(kePrefix, episodeIds);
        request.setCallback(new ApiCallbackAdapter<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                // Exits on any success callback, whatever the returned Boolean, and leaves the
                // local entries untouched.
                if (selectListener != null) {
                    selectListener.onExit();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the entries stay checked, so the user can retry at once.
                UiHelper.showToast(R.string.favorite_delete_failed);
            }
        });
        request.call((FbActivity) getActivity());
    }

    private void updateButtons() {
        // Nothing to label until onCreateView has bound the views.
        if (selectAllView == null) {
            return;
        }
        int checkedCount = checkedEntries().size();
        // Uses the download panel's select labels; select-none shows only when at least one entry
        // is checked and every entry is.
        selectAllView.setText(checkedCount > 0 && checkedCount == entries.size()
                ? R.string.download_select_none : R.string.download_select_all);
        deleteView.setEnabled(checkedCount > 0);
        deleteView.setText(getString(R.string.favorite_delete_count, checkedCount));
    }

    private void loadMore() {
        if (loading || noMore || requestProvider == null || !(getActivity() instanceof FbActivity)) {
            return;
        }
        loading = true;
        // Passes the loaded count as the offset and the page size as the limit: with 10 entries it
        // asks for 10 more from offset 10.
        EpisodeRequest request = requestProvider.createRequest(entries.size(), PAGE_SIZE);
        request.setCallback(new ApiCallbackAdapter<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                loading = false;
                // A page of 4 ends paging; a full page of 10 lets the next scroll load again.
                noMore = episodes.size() < PAGE_SIZE;
                for (Episode episode : episodes) {
                    entries.add(new EpisodeFavoriteItemView.FavoriteEntry(episode));
                }
                adapter.notifyDataSetChanged();
                updateButtons();
            }

            @Override
            public void onError(int errorCode, String message) {
                // Clears only the flag, so reaching the end again repeats the same request.
                loading = false;
            }
        });
        request.call((FbActivity) getActivity());
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public EpisodeFavoriteItemView.FavoriteEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EpisodeFavoriteItemView itemView = convertView instanceof EpisodeFavoriteItemView
                    ? (EpisodeFavoriteItemView) convertView : new EpisodeFavoriteItemView(parent.getContext());
            // Clearing the listener during bind keeps a status change made while binding a
            // recycled row from calling updateButtons.
            itemView.setStatusListener(null);
            itemView.bind(getItem(position));
            itemView.setStatusListener(view -> updateButtons());
            return itemView;
        }
    }

    /**
     * Implemented by the host; onExit is called after a successful removal.
     */
    public interface SelectListener {
        void onExit();

        boolean shouldIntercept();
    }

    public interface RequestProvider {
        /**
         * Receives the number of entries already loaded and the page size.
         */
        EpisodeRequest createRequest(int offset, int limit);
    }
}
