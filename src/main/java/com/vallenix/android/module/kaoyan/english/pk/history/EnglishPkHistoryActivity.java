/*
 * Shows a paged list of past English PK matches and opens a match's result page on tap. The
 * activity hosts one fragment and passes its intent extras as the fragment's arguments; the
 * fragment injects its route path variable, builds a loader for that prefix and hands loader and
 * adapter to a list controller. The loader fetches pages through EnglishPkApis and keeps the
 * server's cursor for the next page. Each row's view holder fills in date, season, scores and
 * result flag and forwards taps to the fragment, which routes to the result screen and closes the
 * activity on one specific result.
 */
package com.vallenix.android.module.kaoyan.english.pk.history;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.english.pk.EnglishPkApis;
import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.module.kaoyan.english.pk.history.EnglishPkHistory.EnglishPkHistoryItem;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.Callback2;
import unnamed.ApiObserver2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.PkTimeFormatUtils;
import unnamed.ViewBinder;

public class EnglishPkHistoryActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("PK历史");

        QuestHistoriesFragment fragment = new QuestHistoriesFragment();
        // Route values from the extras are injected into the new fragment and also set as its
        // arguments, so onActivityCreated can inject them again from getArguments.
        Router.getInstance().injectBundle(getIntent().getExtras(), fragment);
        fragment.setArguments(getIntent().getExtras());
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the earlier instance, and adding again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.vallenix.android.module.pk.R.id.container, fragment, QuestHistoriesFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        EventTracker.logEvent(10013212L);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pk_container_activity;
    }

    public static class QuestHistoriesFragment extends FbFragment {
        /**
         * The controller owns the list view: createContentView gets its root from it, and bindData
         * later connects it to the loader and adapter.
         */
        private LoadListController<EnglishPkHistoryItem, Integer, HistoryViewHolder> listController = new LoadListController<>();
        private HistoryAdapter historyAdapter;

        @BindView(R.id.list_view)
        RecyclerView recyclerView;

        @PathVariable
        private String tiPrefix;

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
            return listController.createView(inflater, container);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Must run before the loader is built, since tiPrefix comes from these arguments, is
            // fixed in the loader's constructor and is also used in the result URL.
            Router.getInstance().injectBundle(getArguments(), this);

            HistoryLoader loader = new HistoryLoader(tiPrefix);
            Callback2<EnglishPkHistoryItem, Boolean> itemAction = this::openResult;
            // The loader's setAutoRefresh is passed as the adapter's load-more callback, and each
            // row tap calls openResult.
            historyAdapter = new HistoryAdapter(loader::setAutoRefresh, itemAction);
            listController.bindData(this, loader, historyAdapter);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row except the last gets a negative bottom offset, which pulls the
                    // following row up by 15dp; with 5 items, positions 0 to 3 get the offset and
                    // position 4 keeps its normal spacing.
                    int count = parent.getAdapter().getItemCount();
                    if (parent.getChildAdapterPosition(view) < count - 1) {
                        outRect.bottom = -DensityUtils2.toPx(15.0F);
                    }
                }
            });

        }

        private Boolean openResult(EnglishPkHistoryItem historyItem) {
            EventTracker.logEvent(70010137L);
            // Builds the result route from tiPrefix and the item's pk, exercise and sheet ids, and
            // opens it with request code 199 so onActivityResult can recognise its return.
            return Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/quest/pk/result", tiPrefix))
                    .putParam("pkId", historyItem.getPkId())
                    .putParam("pkType", historyItem.getPkType())
                    .putParam("exerciseId", historyItem.getExerciseId())
                    .putParam("sheetId", historyItem.getSheetId())
                    .putParam("from", 2)
                    .setRequestCode(199)
                    .build());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a return from the result screen with result code 1 closes the activity;
            // getActivity can be null once the fragment is detached. Every other result goes to
            // the base handling.
            if (requestCode == 199 && resultCode == 1){
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Inflates one history row and fills it from an item; holders are reused, so bind sets every
     * view for both the waiting and finished states.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public HistoryViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_english_pk_history_item, parent, false));
        }

        public void bind(final EnglishPkHistoryItem data, final Callback2<EnglishPkHistoryItem, Boolean> itemAction) {
            // Result code 2001 marks a match still waiting: the rival score shows as "- -", the
            // flag is hidden but keeps its space (INVISIBLE), and the waiting view is shown;
            // otherwise the waiting view is removed from layout (GONE).
            boolean waiting = data.getResult() == 2001;
            new ViewBinder(itemView)
                    .setText(R.id.date, "时间：" + PkTimeFormatUtils.formatDate(data.getPkTime()))
                    .setImageRes(R.id.flag, getResultDrawable(data.getResult()))
                    .setText(R.id.title, String.format("%s-%s赛季", data.getCurSeasonMon(), data.getCurSeasonSun()))
                    .setText(R.id.sub_title, String.format("成绩：%s VS %s", data.getMyScore(), waiting ? "- -" : data.getRivalScore()))
                    .setVisibility(R.id.flag, waiting?View.INVISIBLE:View.VISIBLE)
                    .setVisibility(R.id.waiting, waiting?View.VISIBLE:View.GONE);

            itemView.setOnClickListener((view) -> onItemClicked(itemAction, data, view));
        }

        /**
         * Maps a result code to the flag image: 2002 gives the win image, 2003 and 2004 the failed
         * image, and any other value, including 2001, falls through to the draw image.
         */
        private static int getResultDrawable(int result) {
            switch (result) {
                default:
                    return R.drawable.kaoyan_english_pk_result_draw;
                case 2002:
                    return R.drawable.kaoyan_english_pk_result_win;
                case 2003:
                case 2004:
                    return R.drawable.kaoyan_english_pk_result_failed;
            }
        }

        /**
         * Runs the fragment's action for the tapped item, then reports the click to Sensors Data
         * auto-tracking.
         */
        private static void onItemClicked(Callback2<EnglishPkHistoryItem, Boolean> itemAction,
                                          EnglishPkHistoryItem data,
                                          View view) {
            Boolean state = itemAction.apply(data);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Paging adapter that creates a HistoryViewHolder per row and binds the item at each position
     * with the shared tap action.
     */
    static class HistoryAdapter extends PagingAdapter<EnglishPkHistoryItem, HistoryViewHolder> {
        private final Callback2<EnglishPkHistoryItem, Boolean> itemAction;

        public HistoryAdapter(PagingAdapter.LoadMoreCallback config, Callback2<EnglishPkHistoryItem, Boolean> itemAction) {
            super(config);
            this.itemAction = itemAction;
        }

        @Override
        public HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(parent);
        }

        @Override
        public void bindItem(HistoryViewHolder holder, int position) {
            holder.bind(getItem(position), itemAction);
        }
    }

    /**
     * Loads history pages for one prefix; cursor holds the value returned by the last successful
     * page and becomes the next page's key.
     */
    static class HistoryLoader extends PagingViewModel<EnglishPkHistoryItem, Integer> {
        private final String tiPrefix;
        private int cursor;

        private HistoryLoader(String tiPrefix) {
            this.tiPrefix = tiPrefix;
        }

        @Override
        protected void loadPage(final Integer cursor, int count,
                                   final ResultCallback<EnglishPkHistoryItem> callback) {
            // Requests count items starting at the given cursor; the response arrives through
            // ApiObserver2 and is passed on to the paging callback.
            EnglishPkApis.create(tiPrefix).getHistory(cursor, count)
                    .subscribe(new ApiObserver2<EnglishPkHistory>() {
                        @Override
                        public void onNext(EnglishPkHistory pkHistory) {
                            handleHistory(pkHistory);
                        }

                        void handleHistory(EnglishPkHistory pkHistory) {
                            super.onNext(pkHistory);
                            // The cursor is saved before onSuccess, so a nextKey call made while
                            // these items are handled already sees the new value.
                            HistoryLoader.this.cursor = pkHistory.getCursor();
                            callback.onSuccess(pkHistory.getDatas());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The error goes both to the observer's base handling and to the
                            // paging callback.
                            callback.onError(e);
                        }
                    });
        }

        @Override
        protected Integer nextKey(Integer cursor, List<EnglishPkHistoryItem> datas) {
            // Ignores its arguments and returns the server-supplied cursor, so paging follows the
            // server's position rather than the number of items loaded.
            return this.cursor;
        }

        @Override
        protected Integer initialKey() {
            // The first page is requested with cursor 0.
            return 0;
        }
    }
}
