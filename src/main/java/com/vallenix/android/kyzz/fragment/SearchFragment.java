/*
 * Shows paged search results for a keyword across the course ids of a SearchCourse, which is
 * passed as JSON in the arguments. The course and the last keyword are kept across recreation
 * through onSaveInstanceState, and onActivityCreated reruns the last search if there is one.
 * doSearch installs a load-more listener that asks for results starting at the current item count.
 * loadData cancels the previous SearchApi before starting a new one. An empty-result message, with
 * the keyword highlighted, appears when a keyword has been searched and the adapter is empty.
 */
package com.vallenix.android.kyzz.fragment;

import unnamed.UiHelper;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.common.network.api.callback.ApiCallback;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import unnamed.SpanUtils2;
import unnamed.OnLoadMoreListener;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.SearchActivity;
import com.vallenix.android.kyzz.api.SearchApi;
import com.vallenix.android.kyzz.data.SearchResult;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.kyzz.ui.adapter.SearchItem;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class SearchFragment extends BaseFragment implements BroadcastRegistry.BroadcastListener {

    private SearchActivity.SearchCourse course;
    /**
     * Null until the first search, or when no keyword was saved; renderEmptyView treats null like
     * empty.
     */
    private String lastKeyword;
    /**
     * The most recent request, cancelled before each new one is started.
     */
    private SearchApi api;
    private InnerAdapter adapter;

    @ViewId(R.id.list_view)
    private ListViewWithLoadMore listView;

    public static SearchFragment newInstance(SearchActivity.SearchCourse course) {
        Bundle args = new Bundle();
        args.putString("course", JsonMapper.writeValue(course));
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle dataSource;
        // After recreation the saved state is read instead of the arguments; both hold "course" as
        // JSON.
        if (savedInstanceState == null) {
            dataSource = getArguments();
        } else {
            dataSource = savedInstanceState;
        }

        course = JsonMapper.readValue(dataSource.getString("course"), SearchActivity.SearchCourse.class);
        // Fresh arguments carry no "search_keyword", so this stays null and onActivityCreated does
        // not search.
        lastKeyword = dataSource.getString("search_keyword");
        adapter = new InnerAdapter(getFbActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("course", JsonMapper.writeValue(course));
        outState.putString("search_keyword", lastKeyword);
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (lastKeyword != null) {
            // force is needed because the keyword equals lastKeyword, and the same-keyword check
            // would otherwise skip it.
            doSearch(lastKeyword, true);
        }
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        listView.setAdapter(adapter);
        // No footer until a search starts; loadData shows it.
        listView.hideLoadMore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult result = adapter.getItem(position);
                ActivityUtils.toSearchResult(getFbActivity(), result);
                getStatistics().logSearchResultClick(position);
            }
        });

        // Before any search lastKeyword is empty, so this only clears the message.
        renderEmptyView();
    }

    public void doSearch(final String keyword, boolean force) {
        // Repeating the current keyword without force does nothing: "abc" followed by
        // doSearch("abc", false) returns here.
        if (keyword.equals(lastKeyword) && !force) {
            return;
        }
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the current count: with 15 rows loaded, the request uses
                // start 15.
                loadData(keyword, adapter.getItemCount());
            }
        });
        loadData(keyword, 0);
        // lastKeyword changes only after loadData, so a new search passes the previous keyword to
        // SearchCourseApi, while load-more calls pass the same keyword twice.
        lastKeyword = keyword;
    }

    public void clearSearchResult() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        clearMessage();
    }

    private void loadData(final String keyword, final int start) {
        // start 0 means a new search, so the old rows and message are cleared first.
        if (start == 0) {
            clearSearchResult();
        }
        // The footer shows as loading while the request runs; renderLoadMore then hides it or
        // passes false.
        listView.showLoadMore(true);

        ApiCallback<List<SearchResult>> callback = new FbEmptyConst.ApiEmptyCallback<List<SearchResult>>() {
            @Override
            public void onSuccess(List<SearchResult> result) {
                if (start == 0) {
                    // A new search scrolls back to the top.
                    listView.setSelection(0);
                }
                adapter.appendItems(result);
                adapter.notifyDataSetChanged();
                renderLoadMore(result.size());
                renderEmptyView();
            }

            @Override
            public void onFailed(ApiException e) {
                // Any failure clears the whole list, including pages already loaded: a failed load
                // at start 15 removes the first 15 rows.
                clearSearchResult();
            }

            // a page shorter than 15 results is the last one
            private void renderLoadMore(int resultSize) {
                // 9 results hides the footer as the last page; 15 keeps it for another load.
                if (resultSize < 15) {
                    listView.hideLoadMore();
                } else {
                    listView.showLoadMore(false);
                }
            }
        };

        if (api != null) {
            api.cancel();
        }
        api = new SearchApi.SearchCourseApi(course.getCourseIds(), keyword, lastKeyword, start, callback);
        api.call(getFbActivity());
        // Every call is logged, including load-more pages.
        getStatistics().logSearchQuery(keyword);
    }

    private void renderEmptyView() {
        if (!TextUtils.isEmpty(lastKeyword) && adapter.getCount() == 0) {
            UiHelper.showEmptyView((ViewGroup) getView(), getEmptyTip(lastKeyword), false);
        } else {
            clearMessage();
        }
    }

    private SpannableString getEmptyTip(String text) {
        String keywordStr =  getString(R.string.tip_empty_search_result, text);
        // The highlight covers characters 6 to the keyword length plus 8 of the formatted tip: for
        // "abc" that is 6 to 11. Its position therefore depends on where the tip resource places
        // the keyword.
        return SpanUtils2.buildForegroundSpanWithColorId(
                getActivity(), keywordStr, R.color.text_search_highlight, 6, text.length() + 8);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyListDividerColor(listView, R.color.divider);
    }

    /**
     * Renders each SearchResult into a new SearchItem; newView ignores convertView.
     */
    private class InnerAdapter extends FbListAdapter<SearchResult> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_search_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new SearchItem(context);
        }

        @Override
        protected void bindView(int position, View view) {
            SearchItem itemView = (SearchItem) view;
            itemView.render(getItem(position));
        }
    }
}
