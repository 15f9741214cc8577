/*
 * Lists replay episodes as checkable download entries and starts a download for each checked one.
 * The entries list is the one state shared by the adapter, the button labels and paging:
 * newInstance packs the first page into the arguments, onCreate turns it into entries, and
 * loadMore appends further pages from the host's RequestFactory when the list is scrolled to its
 * end. Without a RequestFactory no further page is loaded, and without a DownloadListener the
 * close button does nothing.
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
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.EpisodeDownloadItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallbackAdapter;
import unnamed.DownloadCommands;
import unnamed.EpisodeRequest;
import unnamed.UiHelper;

/**
 * The download panel of an episode list: the replay episodes with a checkbox each; the checked
 * ones are handed to the download service. More replays are loaded as the list reaches its end.
 */
public class DownloadSelectFragment extends Fragment {

    /**
     * Type 3 asks the host's request factory for replay episodes.
     */
    private static final int TYPE_REPLAY = 3;
    /**
     * A returned page shorter than this size marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;

    private String kePrefix;
    /**
     * Every loaded entry in list order; its size is also the offset of the next page request.
     */
    private final List<EpisodeDownloadItemView.DownloadEntry> entries = new ArrayList<>();
    private DownloadListener downloadListener;
    private RequestFactory requestFactory;
    private EntryAdapter adapter;
    private TextView selectAllView;
    private TextView downloadView;
    /**
     * loading blocks a second request while one is in flight; noMore stops requests once the end
     * is reached.
     */
    private boolean loading;
    private boolean noMore;

    /**
     * Stores the prefix and the first page in the arguments so that onCreate reads them back,
     * including when the fragment is recreated.
     */
    public static DownloadSelectFragment newInstance(String kePrefix, ArrayList<Episode> episodes) {
        DownloadSelectFragment fragment = new DownloadSelectFragment();
        Bundle args = new Bundle();
        args.putString("kePrefix", kePrefix);
        args.putParcelableArrayList("episodes", episodes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setRequestFactory(RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kePrefix = getArguments().getString("kePrefix");
            ArrayList<Episode> episodes = getArguments().getParcelableArrayList("episodes");
            if (episodes != null) {
                for (Episode episode : episodes) {
                    entries.add(new EpisodeDownloadItemView.DownloadEntry(episode));
                }
                // Guesses from the first page whether more exist: 20 episodes give 20 % 10 = 0, so
                // loading stays on, while 23 give 3 and stop it; an empty first page also gives 0
                // and leaves loading on.
                noMore = episodes.size() % PAGE_SIZE != 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ke_download_select_fragment, container, false);
        ListView listView = view.findViewById(R.id.list_view);
        selectAllView = view.findViewById(R.id.select_all);
        downloadView = view.findViewById(R.id.download_btn);
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row is visible, e.g. rows 5 to 9 of 10 give 5 + 5 >= 10; an
                // empty list never passes this check, so scrolling then loads nothing.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        selectAllView.setOnClickListener(v -> toggleSelectAll());
        downloadView.setOnClickListener(v -> downloadChecked());
        view.findViewById(R.id.close).setOnClickListener(v -> close());
        updateButtons();
        return view;
    }

    private void close() {
        if (downloadListener != null) {
            downloadListener.onClose();
        }
    }

    /**
     * Only entries with status 0 and media type 0 or 1 take part in select-all, counting and
     * downloading; the others stay in the list but are skipped.
     */
    private List<EpisodeDownloadItemView.DownloadEntry> selectableEntries() {
        List<EpisodeDownloadItemView.DownloadEntry> selectable = new ArrayList<>();
        for (EpisodeDownloadItemView.DownloadEntry entry : entries) {
            int mediaType = entry.getEpisode().getMediaType();
            if (entry.getStatus() == 0 && (mediaType == 0 || mediaType == 1)) {
                selectable.add(entry);
            }
        }
        return selectable;
    }

    private List<EpisodeDownloadItemView.DownloadEntry> checkedEntries() {
        List<EpisodeDownloadItemView.DownloadEntry> checked = new ArrayList<>();
        for (EpisodeDownloadItemView.DownloadEntry entry : selectableEntries()) {
            if (entry.isChecked()) {
                checked.add(entry);
            }
        }
        return checked;
    }

    private void toggleSelectAll() {
        List<EpisodeDownloadItemView.DownloadEntry> selectable = selectableEntries();
        // Checks every selectable entry unless all are already checked, in which case it clears
        // them: with 3 selectable and 1 checked all get checked, with 3 checked all are cleared,
        // and with none selectable nothing changes.
        boolean checkAll = checkedEntries().size() < selectable.size();
        for (EpisodeDownloadItemView.DownloadEntry entry : selectable) {
            entry.setChecked(checkAll);
        }
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void downloadChecked() {
        List<EpisodeDownloadItemView.DownloadEntry> checked = checkedEntries();
        if (checked.isEmpty()) {
            return;
        }
        for (EpisodeDownloadItemView.DownloadEntry entry : checked) {
            // Each checked entry gets its own download call with the same fixed arguments and the
            // normal download mode.
            DownloadCommands.startDownload(entry.getEpisode(), kePrefix, false, -1,
                    EpisodeDownloadMeta.DOWNLOAD_MODE_NORMAL);
            // A started episode is no longer selectable in this panel.
            entry.setChecked(false);
            entry.setStatus(1);
        }
        UiHelper.showToast(R.string.download_status_wait);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void updateButtons() {
        // The views exist only after onCreateView, so calls before then have nothing to label.
        if (selectAllView == null) {
            return;
        }
        int checkedCount = checkedEntries().size();
        int selectableCount = selectableEntries().size();
        // Shows the select-none label only when at least one entry is checked and every selectable
        // one is; with no selectable entries the select-all label stays.
        selectAllView.setText(checkedCount > 0 && checkedCount == selectableCount
                ? R.string.download_select_none : R.string.download_select_all);
        downloadView.setEnabled(checkedCount > 0);
        downloadView.setText(getString(R.string.download_select_start, checkedCount));
    }

    private void loadMore() {
        if (loading || noMore || requestFactory == null || !(getActivity() instanceof FbActivity)) {
            return;
        }
        loading = true;
        // Passes the replay type, then the count already loaded as the offset and the page size:
        // with 20 entries it asks for 10 with offset 20.
        final EpisodeRequest request = requestFactory.createRequest(TYPE_REPLAY, entries.size(), PAGE_SIZE);
        request.setCallback(new ApiCallbackAdapter<List<Episode>>() {
            @Override
            public void onSuccess(List<Episode> episodes) {
                loading = false;
                // A page of 7 sets noMore; a full page of 10 lets the next scroll load again.
                noMore = episodes.size() < PAGE_SIZE;
                for (Episode episode : episodes) {
                    entries.add(new EpisodeDownloadItemView.DownloadEntry(episode));
                }
                adapter.notifyDataSetChanged();
                updateButtons();
            }

            @Override
            public void onError(int errorCode, String message) {
                // Only the flag is reset, so the next scroll to the end repeats the same request.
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
        public EpisodeDownloadItemView.DownloadEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EpisodeDownloadItemView itemView = convertView instanceof EpisodeDownloadItemView
                    ? (EpisodeDownloadItemView) convertView : new EpisodeDownloadItemView(parent.getContext());
            // The listener is cleared before bind and set again after, so a status change made
            // while binding a recycled row does not call updateButtons.
            itemView.setStatusListener(null);
            itemView.bind(getItem(position));
            itemView.setStatusListener(view -> updateButtons());
            return itemView;
        }
    }

    public interface DownloadListener {
        boolean onBackPressed();

        void onClose();
    }

    public interface RequestFactory {
        /**
         * Called with the request type, the number of entries already loaded and the page size.
         */
        EpisodeRequest createRequest(int page, int prev, int size);
    }
}
