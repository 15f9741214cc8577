/*
 * Lists the user's favorite episodes on top of the shared EpisodeListActivity logic, adding an
 * edit mode and live removal. Pages are fetched with EpisodeListRequest. A "disfavor" broadcast
 * carrying episode_id removes that episode from whichever list holds it (current live, wait or
 * replay) and then updates the headers, or falls back to refreshContent when every list is empty.
 * The title bar's right button shows a FavoriteSelectFragment inside episode_container. Leaving
 * that fragment, through its exit callback or through Back, removes it, reloads with the current
 * filter and refreshes. The right button is disabled whenever all lists are empty.
 */
package com.vallenix.android.ke.activity;

import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.fragment.FavoriteSelectFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.BroadcastRegistry;
import unnamed.EpisodeListRequest;
import unnamed.EpisodeRequest;
import unnamed.RouteNavigator;
import androidx.fragment.app.FragmentTransaction;

public class FavoriteEpisodeListActivity extends EpisodeListActivity {

    /**
     * Created lazily on the first edit and set back to null when edit mode ends, so each edit
     * session gets a new fragment.
     */
    private FavoriteSelectFragment selectFragment;

    private FragmentManager fragmentManager2;

    /**
     * True while the select fragment is shown; onBackPressed checks it to leave edit mode instead
     * of closing the screen.
     */
    private boolean editMode = false;

    @Override
    protected void initExtraViews() {
        titleBar.setTitle(getString(R.string.favorite_title_bar));
        titleBar.setRightText(getResources().getString(R.string.edit));
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // The right button, labelled with the edit text, enters edit mode.
                refreshUnreadRemind();
            }
        });
    }

    @Override
    public void refreshFuncBar() {
        funcBarContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.favourate_episode_list_func_download, null);
        episodeAdapter.removeHeaderView(funcBarContainer);
        if (downloadEnabled) {
            funcBarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadPanel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            funcBarContainer.setEnabled(false);
        }
        insertHeaderView(0, funcBarContainer);
    }

    /**
     * Always true, so the download bar header appears even when downloads are off; in that case
     * refreshFuncBar leaves it present but disabled.
     */
    @Override
    protected boolean shouldShowFuncBar() {
        return true;
    }

    @Override
    protected EpisodeRequest createEpisodeRequest(int offset, int limit, int episodeFilter) {
        return new EpisodeListRequest(kePrefix, offset, limit, episodeFilter);
    }

    @Override
    protected long getLectureId() {
        // Favorites are not tied to one lecture, so 0 is returned as the lecture id.
        return 0;
    }

    /**
     * Builds page requests without an episode filter for the select fragment; the main list uses
     * createEpisodeRequest, which does pass the filter.
     */
    protected EpisodeRequest createFavoriteRequest(int offset, int limit) {
        return new EpisodeListRequest(kePrefix, offset, limit);
    }

    @Override
    public void refreshContent() {
        // Does nothing until both currLiveDone and replayDone are set.
        if (currLiveDone && replayDone) {
            super.refreshContent();

            // When every list is empty, the adapter is cleared and the favorites-specific empty
            // layout replaces whatever emptyContainer held.
            if (isAllEmpty()) {
                emptyContainer.removeAllViews();
                episodeAdapter.clearItems();
                episodeAdapter.notifyDataSetChanged();
                getLayoutInflater().inflate(R.layout.favourite_episodes_empty, emptyContainer);
            }

            // The edit button is enabled only while at least one favorite remains.
            if (isAllEmpty()) {
                titleBar.setRightEnabled(false);
            } else{
                titleBar.setRightEnabled(true);
            }
        }
    }

    @Override
    protected void onWaitClicked() {
        RouteNavigator.openFavoriteEpisodeList(this, kePrefix, true);
    }


    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("disfavor", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("disfavor".equals(intent.getAction())) {
            // A missing extra reads as 0, which can only match an episode whose id is 0.
            removeFavoriteEpisode(intent.getLongExtra("episode_id", 0));
        }
    }

    protected void removeFavoriteEpisode(long episodeId) {
        // Searches the current live list first, then the wait list (only in the wait-only view),
        // then the replay list; the first match is removed and the method returns at once.
        Episode episode = findEpisodeById(currLiveEpisodes, episodeId);
        if (episode != null) {
            currLiveEpisodes.remove(episode);
            currLiveAdapter.removeItem(episode);
            if (currLiveEpisodes.size() > 0) {
                currLiveAdapter.notifyDataSetChanged();
            } else {
                // When the live list has just become empty, the full empty state is rebuilt if
                // nothing else remains; otherwise only the live header block is dropped from the
                // adapter.
                if (isAllEmpty()) {
                    refreshContent();
                } else {
                    episodeAdapter.removeHeaderView(currLiveView);
                    episodeAdapter.notifyDataSetChanged();
                }
            }
            return;
        } else {
            if (onlyWaitList) {
                episode = findEpisodeById(waitEpisodes, episodeId);
                if (episode != null) {
                    waitEpisodes.remove(episode);
                    episodeAdapter.removeItem(episode);
                    if (waitEpisodes.size() > 0) {
                        episodeAdapter.notifyDataSetChanged();
                    } else {
                        refreshContent();
                    }
                    return;
                }
            }
        }

        episode = findEpisodeById(replayEpisodes, episodeId);
        if (episode != null) {
            replayEpisodes.remove(episode);
            episodeAdapter.removeItem(episode);
            episodeAdapter.notifyDataSetChanged();
            // Removing the last replay drops the replay tip header. Otherwise replayCount is
            // decremented and the tip text is rewritten, so a count of 5 becomes 4.
            if (replayEpisodes.size() == 0) {
                episodeAdapter.removeHeaderView(replayTipView);
            } else {
                replayCount--;
                String replayTip = getString(R.string.episode_replay_tip, replayCount);
                ProfileItem item = (ProfileItem) replayTipView.findViewById(R.id.episode_list_number);
                item.setName(replayTip);
            }
            // Removing the last replay may leave every list empty, which calls for the full
            // empty-state refresh.
            if (isAllEmpty()) {
                refreshContent();
            }
            return;
        }
    }

    /**
     * Enters edit mode. On first use it builds the select fragment with an empty starting list.
     * The fragment's exit callback is wired to exitEditMode, interception is turned off, and
     * paging goes through createFavoriteRequest. The fragment is then added hidden into
     * episode_container. Every call marks edit mode on, shows downloadContainer and shows the
     * fragment in a separate transaction.
     */
    protected void refreshUnreadRemind() {
        if (selectFragment == null) {
            ArrayList<Episode> englishEpisodes = new ArrayList<>();

            selectFragment = FavoriteSelectFragment.newInstance(kePrefix,
                    englishEpisodes);
            selectFragment.setSelectListener(new FavoriteSelectFragment.SelectListener() {
                @Override
                public void onExit() {
                    exitEditMode();
                }

                @Override
                public boolean shouldIntercept() {
                    return false;
                }
            });

            selectFragment.setRequestProvider(new FavoriteSelectFragment.RequestProvider() {
                @Override
                public EpisodeRequest createRequest(int offset, int limit) {
                    return createFavoriteRequest(offset, limit);
                }
            });
            // Stored so that exitEditMode uses the same manager to remove the fragment.
            fragmentManager2 = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager2.beginTransaction();
            ft.add(R.id.episode_container, selectFragment);
            ft.hide(selectFragment);
            ft.commit();
        }
        editMode = true;
        downloadContainer.setVisibility(View.VISIBLE);

        FragmentTransaction ft = fragmentManager2.beginTransaction();
        ft.show(selectFragment);
        ft.commit();
    }

    /**
     * Removes the fragment and nulls it, so that the next edit creates a new one. It then reloads
     * with the current filter and refreshes the content.
     */
    private void exitEditMode() {
        editMode = false;
        downloadContainer.setVisibility(View.GONE);
        FragmentTransaction ft = fragmentManager2.beginTransaction();
        ft.remove(selectFragment);
        ft.commit();
        selectFragment = null;
        reloadWithFilter();
        refreshContent();
    }

    @Override
    public void onBackPressed() {
        // While editing, Back closes the select fragment instead of leaving the screen.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageId() {
        return "myCollection.page";
    }
}
