/*
 * Shows topic search results as a paged list with a spacer row above them. The inner loader
 * fetches recommendation entries for the current keyword, keeps those whose type is 8, converts
 * them to Topic and hands them to the callback. Loader and adapter are bound together through the
 * paging controller in onActivityCreated. Offsets advance by the raw entries received, and paging
 * stops once loaded topics reach the total the server reports. Tapping a row opens that topic and
 * logs the click, and exposures are reported when the fragment is destroyed.
 */
package com.vallenix.android.moment.search.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils2;
import unnamed.LoadListController;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TopicExposureTracker;
import unnamed.TopicSelectViewHolder;
import unnamed.TopicStatLogger;
import unnamed.ListResultSubscriber;

public class SearchTopicFragment extends FbFragment {
    @BindView(R.id.list_view)
    RecyclerView listView;

    /**
     * Created in onActivityCreated; setKeyword does nothing until then, so a keyword set earlier
     * is dropped.
     */
    private TopicListLoader loader;
    private String keyword;

    private TopicExposureTracker exposureHelper = new TopicExposureTracker();
    private LoadListController<Topic, Integer, RecyclerView.ViewHolder> pagingHelper = new LoadListController<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return pagingHelper.createView(inflater, parent, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (loader == null) initLoader();

        // The loader must exist here, since the adapter takes its setAutoRefresh method reference.
        TopicAdapter adapter = new TopicAdapter(loader::setAutoRefresh);
        pagingHelper.bindData(this, loader, adapter);

        exposureHelper.startTracking(listView, "vallenix.feeds.search.topic");
    }

    private void initLoader() {
        loader = new TopicListLoader();
    }

    public void setKeyword(String keyword, boolean force) {
        if (loader == null) {
            return;
        }

        if (!keyword.equals(this.keyword) || force) {
            loader.setKeyword(keyword);
            this.keyword = keyword;
        }
    }

    @Override
    public void onDestroy() {
        if (exposureHelper != null)
            exposureHelper.reportExposures();
        super.onDestroy();
    }

    /**
     * Adds one spacer row above the topics: with 3 topics getItemCount returns 4, row 0 is the
     * spacer and row 1 reads super item 0.
     */
    static class TopicAdapter extends PagingAdapter {

        public TopicAdapter(AdapterConfig config) {
            super(config);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Type 12 gets a full-width spacer 10 dp tall in the search bar colour, and any other
            // type gets a topic row. ViewHolder is abstract, hence the empty anonymous subclass.
            if (viewType != 12) {
                return new TopicViewHolder2(parent);
            } else {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        DensityUtils2.dpToPx(10.0F)));
                v.setBackgroundColor(parent.getResources().getColor(R.color.search_bar_bg));
                return new RecyclerView.ViewHolder(v) {
                };
            }
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // The spacer has nothing to bind; the click listener receives the tapped Topic and
            // opens it.
            if (getItemViewType(position) == 12) return;
            if (holder instanceof TopicViewHolder2) {
                ((TopicViewHolder2) holder).bind(getTopic(position), v -> {
                    openTopic(holder, v);
                });
            }
        }

        private static void openTopic(RecyclerView.ViewHolder holder, Topic topic) {
            RouteRequest.Builder builder = new RouteRequest.Builder();
            // Locale.CHINESE is used only to format the numeric topic id into the route path.
            builder.setUrl(String.format(Locale.CHINESE, "/moment/topic/%d", topic.getId()))
                    .putParam("source", "话题搜索");
            Router.getInstance().open(holder.itemView.getContext(), builder.build());

            TopicStatLogger.logTopicClick(topic, 1, "vallenix.feeds.search.topic");
        }

        @Override
        public void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
            super.bindLoadMore(holder, position, state);
            // After a successful load the footer is hidden but keeps its space; every other state
            // shows it.
            if (state == LoadState.INIT_LOAD_SUCCESS || state == LoadState.LOAD_NEXT_SUCCESS) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }

        // Position 0 is a spacer view once there are items
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return super.getItemCount() > 0 ? 12 : super.getItemViewType(position);
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // An empty list stays at 0 rows so no lone spacer shows; otherwise one row is added
            // for the spacer.
            return super.getItemCount() > 0 ? super.getItemCount() + 1 : 0;
        }

        @Override
        public Object getItem(int i) {
            return getTopic(i);
        }

        // Shifts the position by one to skip the spacer
        public Topic getTopic(int i) {
            // Returns null when the list is empty or the shifted index is negative, as for row 0.
            if (super.getItemCount() <= 0) {
                return null;
            }
            return i - 1 < super.getItemCount() - 1 && i - 1 >= 0 ? (Topic) super.getItem(i - 1) : null;
        }
    }

    static class TopicViewHolder2 extends TopicSelectViewHolder {

        public TopicViewHolder2(ViewGroup parent) {
            super(parent);
        }
    }

    public class TopicListLoader extends PagingViewModel<Topic, Integer> {

        private String keyword;
        /**
         * Starts at Integer.MAX_VALUE so hasMore sets no cap until the first response records the
         * server total.
         */
        private int total = Integer.MAX_VALUE;
        /**
         * Count of raw entries in the last response, taken before filtering; nextKey uses it.
         */
        private int receivedCount;

        public TopicListLoader() {
        }

        @Override
        protected void loadPage(Integer offset, int limit, ResultCallback<Topic> callback) {
            // With no keyword an empty page is returned without a request, and receivedCount is
            // reset so the offset does not move.
            if (StringUtils2.isEmpty(keyword)) {
                receivedCount = 0;
                callback.onSuccess(new ArrayList<>());
                return;
            }

            // Sends the keyword, 8, the offset and the limit; the subscriber delivers the filtered
            // topic list to the callback.
            HeraApis.create().getRecommendInfos(keyword, 8, offset, limit, "vallenix.feeds.search.topic")
                    .flatMap(this::toTopics)
                    .subscribe(new ListResultSubscriber(callback));
        }

        private ObservableSource toTopics(BaseRsp<List<RecommendInfo>> rsp) throws Exception {
            // total and receivedCount come from the whole response before filtering, so the next
            // offset also counts entries that are not topics.
            total = rsp.getTotal();
            receivedCount = rsp.getData() == null ? 0 : rsp.getData().size();
            return Observable.fromIterable(rsp.getData())
                    .filter(this::isTopicType)
                    .map(this::toTopic)
                    .toList().toObservable();
        }

        private boolean isTopicType(RecommendInfo v) throws Exception {
            // Keeps only entries whose type is 8, the same value passed in the request.
            return v.getType() == 8;
        }

        private Topic toTopic(RecommendInfo v) throws Exception {
            return v.getData(Topic.class);
        }

        public void setKeyword(String keyword) {
            // The keyword is stored before refresh() so that loads started by the refresh read the
            // new value.
            this.keyword = keyword;
            refresh();
        }

        protected Integer nextKey(Integer prevOffset, List<Topic> loadedItems) {
            // The offset advances by the number of entries received, not by topics kept after
            // filtering. For example, 0 becomes 20 after a page of 20 entries.
            return prevOffset + receivedCount;
        }

        protected Integer initialKey() {
            return 0;
        }

        @Override
        public boolean hasMore(List<Topic> loadedItems, List<Topic> currentLoadedItems, int limit) {
            // Paging stops when the base rule says so or when the loaded items reach the total,
            // e.g. 25 loaded of a total of 25.
            return super.hasMore(loadedItems, currentLoadedItems, limit)
                    && (loadedItems == null || loadedItems.size() < total);
        }
    }
}
