/*
 * Binds Episode rows into EpisodeListItemView views, giving each the adapter's prefix, display
 * mode, comment listener and a status looked up by episode id. The status comes from an optional
 * StatusProvider. Only the last row is bound with its divider flag set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.ui.adapter.EpisodeListItemView;
import com.vallenix.taskqueue.request.Status;

public class EpisodeListAdapter extends HeaderFooterAdapter<Episode> {
    private String prefix;
    private int displayMode;
    private StatusProvider statusProvider;
    private EpisodeListItemView.CommentClickListener clickListener;

    public EpisodeListAdapter(Context context, String prefix) {
        // Display mode defaults to 1.
        this(context, prefix, 1);
    }

    public EpisodeListAdapter(Context context, String prefix, int displayMode) {
        super(context);
        this.prefix = prefix;
        this.displayMode = displayMode;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.episode_item_view;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
        return new EpisodeListItemView(context);
    }

    @Override
    protected void bindItemView(int position, View itemView) {
        Episode episode = getItem(position);
        Status status = resolveStatus(episode.getId());
        // True only for the last row: with 5 items, position 4 gets true and positions 0 to 3 get
        // false.
        boolean divider = (position == getCount() - 1);
        EpisodeListItemView itemEpisodeView = (EpisodeListItemView) itemView;
        itemEpisodeView.bind(prefix, episode, displayMode, status, divider, clickListener);
    }

    /**
     * Only stores the value, so visible rows keep the old mode until they are rebound.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setClickListener(EpisodeListItemView.CommentClickListener listener) {
        this.clickListener = listener;
    }

    public void setStatusProvider(StatusProvider statusProvider) {
        this.statusProvider = statusProvider;
    }

    /**
     * Without a provider every row is bound with Status.UNKNOWN; with one, its answer is passed
     * through unchanged.
     */
    private Status resolveStatus(long episodeId) {
        if (statusProvider == null) {
            return Status.UNKNOWN;
        } else {
            return statusProvider.getStatus(episodeId);
        }
    }

    public interface StatusProvider {
        Status getStatus(long episodeId);
    }

}
