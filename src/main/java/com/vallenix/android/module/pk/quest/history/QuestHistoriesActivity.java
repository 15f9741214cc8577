/*
 * Shows past quest PK matches as a paged list and opens the result page for a tapped match. The
 * activity hosts QuestHistoriesFragment, which builds HistoryLoader, HistoryAdapter and
 * HistoryViewHolder and hands them to a LoadListController. HistoryLoader does not count items; it
 * keeps the cursor the server returns and sends it as the next key. When the result page answers
 * request code 199 with result code 1, the activity finishes.
 */
package com.vallenix.android.module.pk.quest.history;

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
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.QuestApis;
import com.vallenix.android.module.pk.quest.history.QuestHistory.QuestHistoryInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ApiObserver2;
import unnamed.Callback2;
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

public class QuestHistoriesActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.pk_container_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("\u6311\u6218\u5386\u53f2");

        // The extras are both injected into the fragment and set as its arguments, so its own
        // injection in onActivityCreated finds the same values. The fragment is added only when
        // there is no saved state.
        QuestHistoriesFragment fragment = new QuestHistoriesFragment();
        Router.getInstance().injectBundle(getIntent().getExtras(), fragment);
        fragment.setArguments(getIntent().getExtras());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, QuestHistoriesFragment.class.getName())
                    .commitAllowingStateLoss();
        }

        EventTracker.logEvent(10013212L, new Object[0]);
    }

    /**
     * cursor holds the server cursor from the latest response and is shared between loadPage and
     * nextKey.
     */
    static class HistoryLoader extends PagingViewModel<QuestHistoryInfo, Integer> {
        private final String tiPrefix;
        private int cursor;

        private HistoryLoader(String tiPrefix) {
            this.tiPrefix = tiPrefix;
        }

        @Override
        protected void loadPage(Integer offset, int count, ResultCallback<QuestHistoryInfo> callback) {
            QuestApis.getInstance()
                    .getQuestHistory(tiPrefix, offset, count)
                    .subscribe(new ApiObserver2<QuestHistory>() {
                        @Override
                        public void onNext(QuestHistory history) {
                            super.onNext(history);
                            // The cursor is stored before the page is handed on, so the next key
                            // reflects this response.
                            cursor = history.getCursor();
                            callback.onSuccess(history.getDatas());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            callback.onError(e);
                        }
                    });
        }

        @Override
        protected Integer initialKey() {
            return 0;
        }

        @Override
        protected Integer nextKey(Integer oldCursor, List<QuestHistoryInfo> datas) {
            // Ignores its arguments and returns the stored cursor. Before any response that cursor
            // is 0, the same as initialKey.
            return cursor;
        }
    }

    static class HistoryAdapter extends PagingAdapter<QuestHistoryInfo, HistoryViewHolder> {
        private final Callback2<QuestHistoryInfo, Boolean> clickListener;

        public HistoryAdapter(LoadMoreCallback loadMoreCallback,
                            Callback2<QuestHistoryInfo, Boolean> clickListener) {
            super(loadMoreCallback);
            this.clickListener = clickListener;
        }

        @Override
        protected HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(parent);
        }

        @Override
        protected void bindItem(HistoryViewHolder holder, int position) {
            holder.bind(getItem(position), clickListener);
        }
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public HistoryViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_history_item, parent, false));
        }

        public void bind(final QuestHistoryInfo history, final Callback2<QuestHistoryInfo, Boolean> clickListener) {
            // Result 2001 is shown as waiting: the rival score reads "- -", the flag is hidden but
            // keeps its space, and the waiting label appears.
            boolean isWaiting = history.getResult() == 2001;
            ViewBinder viewBinder = new ViewBinder(itemView);
            viewBinder
                    .setText(R.id.date, PkTimeFormatUtils.formatDate(history.getPkTime()))
                    .setImageResource(R.id.flag, resultIcon(history.getResult()))
                    .setImageUrl(R.id.icon, history.getQuestIcon())
                    .setText(R.id.title, history.getQuestName())
                    .setText(R.id.sub_title, String.format("%s VS %s", history.getMyScore(), isWaiting ? "- -" : history.getRivalScore()))
                    .setVisibility(R.id.flag, isWaiting ? View.INVISIBLE : View.VISIBLE)
                    .setVisibility(R.id.waiting, isWaiting ? View.VISIBLE : View.GONE);
            // Replaced on each bind so that a tap on a recycled row reports the match it now
            // shows.
            itemView.setOnClickListener(v -> {
                clickListener.apply(history);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Result 2002 maps to the win drawable and 2003 or 2004 to the defeat drawable. Any other
         * code, 2001 included, gets the deuce drawable, which bind hides for 2001.
         */
        private static int resultIcon(int result) {
            switch (result) {
                case 2002:
                    return R.drawable.quest_pk_result_win;
                case 2003:
                case 2004:
                    return R.drawable.quest_pk_result_defeat;
                default:
                    return R.drawable.quest_pk_result_deuce;
            }
        }
    }

    public static class QuestHistoriesFragment extends FbFragment {
        private HistoryAdapter adapter;
        @PathVariable
        private String tiPrefix;
        @BindView(R.id.list_view)
        RecyclerView recyclerView;
        private LoadListController<QuestHistoryInfo, Integer, HistoryViewHolder> pager = new LoadListController<>();

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return pager.createView(inflater, container);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Injection has to precede the loader, which copies tiPrefix when it is constructed.
            Router.getInstance().injectBundle(getArguments(), this);
            HistoryLoader loader = new HistoryLoader(tiPrefix);
            // Scrolling to the end calls the loader's setAutoRefresh, and row taps go to
            // onHistoryClick.
            adapter = new HistoryAdapter(loader::setAutoRefresh, this::onHistoryClick);
            pager.bindData(this, loader, adapter);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // All rows but the last get a bottom offset of minus 15dp to overlap the next
                    // one. With 4 items, positions 0 to 2 are pulled up and position 3 is not.
                    int count = parent.getAdapter().getItemCount();
                    if (parent.getChildAdapterPosition(view) < count - 1) {
                        outRect.bottom = -DensityUtils2.dp2px(15.0F);
                    }
                }
            });
        }

        /**
         * Opens the result page under tiPrefix with the match identifiers and from=2. Returns
         * whether the router accepted the request, and request code 199 links the answer to
         * onActivityResult.
         */
        private Boolean onHistoryClick(QuestHistoryInfo questHistoryInfo) {
            if (Router.getInstance().open(this,
                    new RouteRequest.Builder()
                            .setUrl(String.format("/%s/quest/pk/result" ,tiPrefix))
                            .putParam("pkId", questHistoryInfo.getPkId())
                            .putParam("pkType", questHistoryInfo.getPkType())
                            .putParam("exerciseId", questHistoryInfo.getExerciseId())
                            .putParam("sheetId", questHistoryInfo.getSheetId())
                            .putParam("from", 2)
                            .setRequestCode(199)
                            .build())) {
                return true;
            }
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only result code 1 for request 199 closes the activity, and nothing happens if the
            // fragment is already detached. Every other result goes to default handling.
            if (requestCode == 199 && resultCode == 1) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
