/*
 * Lists a lecture's extra episode sets and opens the tapped set. Sets passed in the request are
 * shown directly; if none are passed, the lecture's extra info is fetched and its sets are taken
 * from it. A loading dialog covers the load, and a failure shows a toast and closes the screen.
 * The subscription is kept so onDestroy can dispose it.
 */
package com.vallenix.android.ke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.ke.data.EpisodeSet;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderFooterAdapter;
import unnamed.RouteNavigator;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.CollectionUtils2;

public class LectureExtraEpisodeSetListActivity extends BaseActivity {

    @RequestParam
    private ArrayList<EpisodeSet> episodeSets;

    @PathVariable
    private String kePrefix;

    @PathVariable
    private long lectureId;

    @BindView(R.id.episode_set_list)
    ListView listView;

    private EpisodeSetAdapter episodeSetAdapter;

    private Disposable loadDisposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-positive id shows a toast and stops before any loading starts.
        if (lectureId <= 0) {
            showIllegalCallToast();
            return;
        }

        final Observable<List<EpisodeSet>> source;
        // Sets passed in the request skip the network call; a null or empty list falls through to
        // the fetch.
        if (CollectionUtils2.isNotEmpty(episodeSets)) {
            source = Observable.just(episodeSets);
        } else {
            source = KeApis.getInstance().lectureExtraInfo(kePrefix, lectureId)
                    .map(LectureExtraEpisodeSetListActivity::extractEpisodeSets);
        }
        getDialogManager().showLoading(getSelf(), "");
        loadDisposable = source.subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(
                        this::onEpisodesLoaded,
                        this::onLoadError
                );
    }

    /**
     * A response without success becomes an ApiException, so the error goes to onLoadError instead
     * of reaching the list.
     */
    private static List<EpisodeSet> extractEpisodeSets(BaseRsp<EpisodeExtraInfo> rsp) throws Exception {
        if (rsp.isSuccess()) {
            return rsp.getData().getEpisodeSets();
        } else {
            throw new ApiException();
        }
    }

    private void onEpisodesLoaded(List<EpisodeSet> sets) throws Exception {
        getDialogManager().dismissLoading();
        showEpisodeSets(sets);
    }

    /**
     * There is nothing to show without data, so the screen closes after the toast.
     */
    private void onLoadError(Throwable t) throws Exception {
        getDialogManager().dismissLoading();
        ToastUtils.showShort(R.string.load_data_fail);
        finish();
    }

    private void showEpisodeSets(List<EpisodeSet> sets) {
        // Each call makes a fresh adapter, replacing any earlier list.
        episodeSetAdapter = new EpisodeSetAdapter(getSelf());
        episodeSetAdapter.setItems(sets);
        listView.setAdapter(episodeSetAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's set is opened with this screen's kePrefix and lectureId.
                RouteNavigator.openEpisodeSet(getSelf(), kePrefix, lectureId,
                        episodeSetAdapter.getItem(position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposing stops the load callbacks from touching the dialog or list after the activity
        // is destroyed.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_episode_set_list;
    }

    public static class EpisodeSetAdapter extends HeaderFooterAdapter<EpisodeSet> {

        public EpisodeSetAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return inflater.inflate(R.layout.episode_set_item, null);
        }

        @Override
        public void bindItemView(int position, View view) {
            TextView title = view.findViewById(R.id.episode_set_title);
            EpisodeSet episodeSet = getItem(position);
            title.setText(episodeSet.getName());
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.episode_set_item;
        }
    }
}
