/*
 * Shows the audio play list as a dialog, loads its items through ArticleListViewModel and keeps
 * the list in step with playback. onCreate registers the dialog with the AudioPlayer and
 * ArticlePlayManager singletons, and onDetachedFromWindow removes it, so callbacks only arrive
 * while the dialog is attached. When a track starts, its row is marked read, highlighted and
 * scrolled into view; when the play manager reports a new article, the view model is reloaded
 * around it. Pull-to-refresh fetches items before the first one and puts them at the top. The
 * repeat control cycles the manager's play mode.
 */
package com.vallenix.android.business.moment.auido.playlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.moment.R;
import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.activity.FbActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.ArticleListViewModel;
import unnamed.ArticlePlayItem;
import unnamed.ArticlePlayManager;
import unnamed.AudioPlayer;
import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.PagingResult;
import unnamed.RefreshHandler;
import unnamed.ResultCallback;

public class AudioPlayListDialog extends BaseDialog implements AudioPlayer.PlayerListener, ArticlePlayManager.ArticleChangeListener {
    private final FbActivity activity;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout pullRefreshContainer;
    @BindView(R.id.play_num)
    TextView playNum;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.repeat_mode)
    ImageView repeatMode;
    @BindView(R.id.repeat_mode_txt)
    TextView repeatModeTxt;
    private AudioPlayListAdapter adapter;
    private ArticleListViewModel presenter;
    private boolean loadingMore = false;

    /**
     * Passed to the view model as the article list type when the list is set up.
     */
    private int startPosition;

    public AudioPlayListDialog(FbActivity activity, int position) {
        super(activity, activity.getDialogManager(), null);
        this.activity = activity;
        this.startPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioPlayer.getInstance().addListener(this);
        ArticlePlayManager.getInstance().addListener(this);
        View view = getLayoutInflater().inflate(R.layout.moment_audio_play_list_dialog, null);
        setContentView(view);
        // Views must be bound before initRepeatMode and initList, which use them, and initList
        // must run before the observer below because it creates presenter.
        ButterKnife.bind(this, view);
        // Clicks that reach the root view close the dialog.
        view.setOnClickListener(this::onContainerClick);
        initRepeatMode();
        initList();
        // The activity is the lifecycle owner, so the observer is removed again in
        // onDetachedFromWindow, when the dialog goes.
        presenter.getTotalCount().observe(activity, this::showPlayNum);
    }

    private void onContainerClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showPlayNum(Integer count) {
        // A count of zero leaves the previous text in place; a count of 12 formats the total-count
        // string with 12.
        if (count > 0) {
            playNum.setText(String.format(activity.getString(R.string.moment_total_count), count));
        }
    }

    private void initList() {
        presenter = new ArticleListViewModel();
        presenter.setArticleListType(startPosition);
        presenter.setCurrentArticle(AudioPlayer.getInstance().getCurrentWrapper());
        // The adapter's config is the view model's setAutoRefresh, passed as a method reference.
        adapter = new AudioPlayListAdapter(activity, presenter::setAutoRefresh);
        Audio audio = AudioPlayer.getInstance().getCurrentAudio();
        // With nothing playing, playingUrl stays null and no row is highlighted.
        if (audio != null) {
            adapter.setPlayingUrl(audio.getSourceURL());
        }
        LoadListController loadListController = new LoadListController<>();
        loadListController.initViews(container);
        loadListController.bindData(activity, presenter, adapter, true);
        // Set after bindData, so this is the handler the pull container uses: pulling down calls
        // loadMore.
        pullRefreshContainer.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMore();
            }
        });
    }

    private void initRepeatMode() {
        updateRepeatMode();
        repeatMode.setOnClickListener(this::onRepeatModeClick);
    }

    // play modes: 0 plays the list once, 1 repeats a single item, 2 repeats the whole list
    private void onRepeatModeClick(View view) {
        // Each click moves mode 0 to 2, 2 to 1 and 1 back to 0. An unknown mode is left as it is,
        // but the display refresh and event log still run.
        int mode = ArticlePlayManager.getInstance().getPlayMode();
        switch (mode){
            case 2:
                ArticlePlayManager.getInstance().setPlayMode(1);
                break;
            case 0:
                ArticlePlayManager.getInstance().setPlayMode(2);
                break;
            case 1:
                ArticlePlayManager.getInstance().setPlayMode(0);
                // Logged only on the step from mode 1 to 0, on top of the event logged for every
                // click.
                EventTracker.logEvent(40012008L);
                break;
        }
        updateRepeatMode();
        EventTracker.logEvent(40011709L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateRepeatMode() {
        int mode = ArticlePlayManager.getInstance().getPlayMode();
        // An unknown mode leaves the icon and label as they were.
        switch (mode){
            case 2:
                repeatMode.setImageResource(R.drawable.moment_floating_audio_repeat_mode_all);
                repeatModeTxt.setText(R.string.moment_play_repeat_all);
                break;
            case 0:
                repeatMode.setImageResource(R.drawable.moment_floating_audio_repeat_mode_none);
                repeatModeTxt.setText(R.string.moment_play_all);
                break;
            case 1:
                repeatMode.setImageResource(R.drawable.moment_floating_audio_repeat_mode_one);
                repeatModeTxt.setText(R.string.moment_play_repeat_single);
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations made in onCreate, so the singletons stop calling into a
        // dismissed dialog.
        AudioPlayer.getInstance().removeListener(this);
        ArticlePlayManager.getInstance().removeListener(this);
        presenter.getTotalCount().removeObservers(activity);
    }

    private void loadMore() {
        // Stops a second pull from starting a load while one is running; the flag is cleared on
        // success, on error and in the empty case.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        PagingResult<ArticleSummary> oldResult = presenter.getResults().getValue();
        // With nothing loaded there is no anchor score, so the pull indicator is stopped and no
        // request is made.
        if (oldResult == null || oldResult.items == null || oldResult.items.isEmpty()) {
            loadingMore = false;
            pullRefreshContainer.refreshComplete();
            return;
        }
        List<ArticleSummary> summaries = oldResult.items;
        // The first item's score anchors the request, and the results go in front of that item.
        long score = summaries.get(0).getScore();
        presenter.load(score, new ResultCallback<ArticleSummary>() {
            @Override
            public void onSuccess(List<ArticleSummary> result) {
                // An empty page shows a no-more-data toast and leaves the list as it is.
                if (result.size() == 0) {
                    ToastUtils.showShort(R.string.moment_has_no_more_data);
                } else {
                    PagingResult<ArticleSummary> oldList = presenter.getResults().getValue();
                    // New items go in at index 0 of the view model's own result list, then
                    // adapter.setResult copies that list. For example, 20 old items and 5 new ones
                    // give 25 rows, with the new five first.
                    oldList.items.addAll(0, result);
                    adapter.setResult(oldList);
                }
                loadingMore = false;
                pullRefreshContainer.refreshComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors show nothing; only the flag and indicator are reset, so another pull can
                // be tried.
                loadingMore = false;
                pullRefreshContainer.refreshComplete();
            }
        }, activity);
    }

    @Override
    public void onStart3(Audio audio) {
        List<ArticleSummary> summaries = adapter.getSummaries();
        int position = indexOfAudio(audio, summaries);
        //加载较多的数据
        if (position >= summaries.size() - 3 && position >= 0) {
            // Reached only for the last three rows: with ten items, positions 7 to 9. The position
            // >= 0 test keeps a not-found -1 out for lists of two or fewer items, where the size
            // threshold is itself -1 or lower.
            presenter.setAutoRefresh(false);
        }
        if (position >= 0) {
            // markRead republishes the list. The new playingUrl and notifyDataSetChanged then
            // rebind every row, so the old row loses its highlight and the new one gains it.
            adapter.markRead(audio.getSourceURL());
            adapter.setPlayingUrl(audio.getSourceURL());
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onPause3(Audio audio) {

    }

    @Override
    public void onComplete(ArticlePlayItem currentAudio) {

    }

    @Override
    public void onArticleChanged(ArticlePlayItem audio) {
        // The highlight moves to the new article at once, before the view model is given that
        // article and reloaded.
        adapter.setPlayingUrl(audio.audio.getSourceURL());
        presenter.retry();
        presenter.setCurrentArticle(audio);
        presenter.refresh();
    }

    @Override
    public void onProgress(int musicCurrentDuration, int musicTotalDuration) {

    }

    /**
     * Returns the index of the first summary whose audio URL equals the given audio's URL, or -1
     * when none match; summaries without audio are skipped.
     */
    private int indexOfAudio(Audio audio, List<ArticleSummary> summaries) {
        int position = -1;
        for (ArticleSummary summary : summaries) {
            if (summary.getAudio() != null && summary.getAudio().getSourceURL().equals(audio.getSourceURL())) {
                position = summaries.indexOf(summary);
                break;
            }
        }
        return position;
    }
}
