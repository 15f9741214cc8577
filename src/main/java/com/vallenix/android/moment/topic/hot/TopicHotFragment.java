/*
 * Pages hot topics from the server into a RecyclerView. LoadListController inflates the list view,
 * and bindData in onActivityCreated ties together the fragment, a TopicPageLoader and a
 * TopicAdapter. The loader keys pages by an offset that starts at 0. Each request asks
 * getHotTopics for size items at that offset and unwraps the response's list into the callback.
 * The next key is the offset plus the number of items received. The adapter draws rows with
 * TopicRankViewHolder and is given the loader's setAutoRefresh as its load-more callback.
 */
package com.vallenix.android.moment.topic.hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import unnamed.AppContext;
import unnamed.ListResultSubscriber;
import unnamed.LoadListController;
import unnamed.OffsetItemDecoration;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;
import unnamed.TopicRankViewHolder;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class TopicHotFragment extends FbFragment {

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Created with the fragment so createContentView can inflate through it before
     * onActivityCreated binds the data.
     */
    private LoadListController<Topic, Long, TopicRankViewHolder> helper = new LoadListController<>();

    private TopicAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return helper.createView(inflater, parent);
    }

    @Override
    public void onContentReady() {
        // Runs once the content view exists and recyclerView is bound; adds the divider drawable
        // between topic rows.
        recyclerView.addItemDecoration(new OffsetItemDecoration(AppContext.get(), R.drawable.moment_topic_item_divider, true));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new loader and adapter are built on each onActivityCreated; the field keeps only the
        // latest adapter.
        TopicPageLoader viewModel = new TopicPageLoader();
        TopicAdapter adapter = new TopicAdapter(viewModel::setAutoRefresh);
        this.adapter = adapter;

        helper.bindData(this, viewModel, adapter);
    }

    static class TopicAdapter extends PagingAdapter<Topic, TopicRankViewHolder> {

        public TopicAdapter(LoadMoreCallback loader) {
            super(loader);
        }

        @Override
        protected TopicRankViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
            return new TopicRankViewHolder(parent, R.layout.moment_topic_item);
        }

        @Override
        protected void bindItem(TopicRankViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }
    }

    static class TopicPageLoader extends PagingViewModel<Topic, Long> {

        @Override
        protected Long initialKey() {
            // The first page starts at offset 0.
            return 0L;
        }

        @Override
        protected void loadPage(Long key, int size, ResultCallback<Topic> callback) {
            HeraApis.create()
                    .getHotTopics(size, key)
                    .flatMap(TopicPageLoader::unwrapData)
                    .subscribe(new ListResultSubscriber<>(callback));
        }

        /**
         * Passes the response's list on as a single emission; a null list makes Observable.just
         * throw, and flatMap turns that into an error for the subscriber.
         */
        private static ObservableSource<List<Topic>> unwrapData(BaseRsp<List<Topic>> response) throws Exception {
            return Observable.just(response.getData());
        }

        @Override
        protected Long nextKey(Long key, List<Topic> topics) {
            // Example: key 0 with 20 topics gives 20, so the next page starts at offset 20; an
            // empty page leaves the key unchanged.
            return key + topics.size();
        }
    }
}
