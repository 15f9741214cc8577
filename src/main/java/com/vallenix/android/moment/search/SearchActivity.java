/*
 * Hosts the search screen: a search bar, a tabbed ViewPager of result fragments, and a suggestion
 * list laid over them. Typing feeds SuggestController, which fetches suggestions and shows them
 * through LiveData. Picking a suggestion either opens a topic or fills the bar and searches.
 * Searches from the bar, from a suggestion or from a tab change all end in searchInFragment, which
 * stores the keyword and hands it to the current tab's fragment. A server-supplied constant,
 * requested once in onCreate, can later replace the bar listener to add a default hint and
 * empty-search handling.
 */
package com.vallenix.android.moment.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.search.article.SearchArticlesFragment;
import com.vallenix.android.moment.search.post.SearchPostsFragment;
import com.vallenix.android.moment.search.topic.SearchTopicFragment;
import com.vallenix.android.moment.search.user.SearchUsersFragment;
import com.vallenix.android.moment.search.zhaokao.SearchZhaokaoFragment;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import unnamed.CollectionUtils2;
import unnamed.MainScheduler;
import unnamed.MomentRouter;
import androidx.lifecycle.MutableLiveData;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SearchPagerAdapter;
import unnamed.StringUtils2;
import unnamed.ValueConsumer;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_bar)
    SearchBar searchBar;

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.suggest)
    RecyclerView suggestView;

    /**
     * Last non-empty text that was searched; it stays null until the first search. Page changes
     * reuse it, so switching tabs runs the same query in the new tab.
     */
    private String keyword;

    private SearchPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadSearchInit. It creates pagerAdapter, which
        // searchInFragment needs, and it installs the plain SearchListener that the init-constant
        // listener may later replace.
        initViews();
        initSuggestInput();
        loadSearchInit(searchBar, viewPager);
    }

    /**
     * The parameters shadow the fields of the same name. The request runs on the IO scheduler and
     * delivers its result on the main thread, so the callback can touch the search bar directly.
     */
    private void loadSearchInit(SearchBar searchBar, ViewPager viewPager){
        HeraApis.create()
                .getSearchInitConst()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new RspObserver<SearchInitConst>(this) {

                    @Override
                    public void onRspSuccess(SearchInitConst data) {
                        handleInitConst(data);
                    }

                    public void handleInitConst(SearchInitConst sic){
                        // With no default text, the SearchListener from initViews stays in place
                        // and no hint is set.
                        if (StringUtils2.isEmpty(sic.getSearchDefaultText())) {
                            return;
                        }
                        searchBar.setSearchHint(sic.getSearchDefaultText());
                        // The flag is true only when the URL is empty. Text set with an empty URL
                        // gives true; text and URL both set gives false.
                        searchBar.setEnalbeSearchHint(!StringUtils2.isEmpty(sic.getSearchDefaultText()) &&
                                StringUtils2.isEmpty(sic.getSearchDefaultUrl()));
                        // Replaces the SearchListener from initViews. From here on, every search
                        // passes sic, so an empty search can fall back to the default text or URL.
                        searchBar.setListener(new SearchBar.EmptySearchBarListener() {
                            @Override
                            public void onSearch(String keyword) {
                                SearchActivity.this.onSearch(keyword,
                                        viewPager.getCurrentItem(), sic);
                            }
                            @Override
                            public boolean shouldInterceptEmptySearch() {
                                // An empty search is handled here only when both the default text
                                // and the URL are present. It calls onSearch with a null keyword
                                // and returns true; otherwise the parent's behaviour applies.
                                if (StringUtils2.isEmpty(sic.getSearchDefaultText()) ||
                                        StringUtils2.isEmpty(sic.getSearchDefaultUrl())) {
                                    return super.shouldInterceptEmptySearch();
                                }
                                SearchActivity.this.onSearch(null, viewPager.getCurrentItem(), sic);
                                return true;
                            }
                        });
                    }
                });
    }

    private void initViews() {
        // Keeps two pages on each side of the current one alive, so those fragments stay added and
        // can take a search without being recreated.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = createPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Re-runs the stored keyword in the newly selected tab. Before the first search
                // this does nothing, because keyword is still null.
                searchInFragment(keyword, position);
                EventTracker.logEvent(30050002L);
                // The extra event is logged only when the selected tab's title equals this fixed
                // string.
                if (StringUtils2.equals(pagerAdapter.getPageTitle(position) , "问答")) {
                    EventTracker.logEvent(30040525L);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Default listener. It passes null as the init constant, so an empty keyword leads to no
        // action in onSearch.
        searchBar.setListener(new SearchListener());
    }

    /**
     * Bar listener used until loadSearchInit installs one bound to the init constant.
     */
    private class SearchListener extends SearchBar.EmptySearchBarListener {
        @Override
        public void onSearch(String keyword) {
            SearchActivity.this.onSearch(keyword, viewPager.getCurrentItem(), null);
        }
    }

    private void initSuggestInput() {
        // The suggestion callback is built before the watcher exists and can only capture
        // effectively final locals. This holder lets the callback detach and re-attach the
        // watcher, which is filled in further down.
        AtomicReference<TextWatcher> textWatcherAtomicReference = new AtomicReference<>();
        EditText editText = searchBar.findViewById(R.id.search_bar_edit);
        SuggestController suggestController = new SuggestController(this, suggestView, (item) -> {
            onSuggestSelected(editText, textWatcherAtomicReference, item);
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the suggestions at once; every non-empty change starts a
                // new fetch.
                if (StringUtils2.isEmpty(s.toString())) {
                    suggestView.setVisibility(View.GONE);
                } else {
                    suggestController.fetchSuggestions(s);
                }
            }
        };
        textWatcherAtomicReference.set(textWatcher);
        editText.addTextChangedListener(textWatcher);
    }

    private void onSuggestSelected(EditText editText,
            AtomicReference<TextWatcher> textWatcherAtomicReference,
            SearchAssociation item) {
        searchBar.hideKeyboard();
        // Items of target type 8 open a topic page by their target id instead of searching.
        // Hot-query items use a different opener and source label.
        if (item.getTargetType() == 8) {
            if (item.isHotQuery()) {
                MomentRouter.openTopicWithType(this, item.getTargetId(), "热搜搜索");
            } else {
                MomentRouter.openTopic(this, item.getTargetId(), "话题搜索");
            }
        } else {
            // Detach the watcher so that filling in the text does not fetch suggestions again
            editText.removeTextChangedListener(textWatcherAtomicReference.get());
            editText.setText(item.getText());
            // Searches in the current tab; searchInTab may move to another tab before running the
            // search.
            searchInTab(item.getText(), viewPager.getCurrentItem());
            // Re-attached after the search so that later typing fetches suggestions again.
            editText.addTextChangedListener(textWatcherAtomicReference.get());
        }
    }

    /**
     * If the current tab is the one for type 1000, the pager switches to the tab for type 3 and
     * searches there. Any other position is searched as it is.
     */
    private void searchInTab(String keyword, int position) {
        if (position == SearchPagerAdapter.getPositionByType(1000)) {
            position = SearchPagerAdapter.getPositionByType(3);
            viewPager.setCurrentItem(position);
        }
        searchInFragment(keyword, position);
    }

    /**
     * A non-empty keyword searches the given tab, with the same tab remap from type 1000 to type 3
     * as searchInTab. An empty keyword acts only when fromConst has default text. With no default
     * URL, it moves to the tab for the default target type and searches the default text; with a
     * URL, it opens that URL.
     */
    private void onSearch(String keyword, int position, SearchInitConst fromConst) {
        if (!StringUtils2.isEmpty(keyword)) {
            if (position == SearchPagerAdapter.getPositionByType(1000)) {
                position = SearchPagerAdapter.getPositionByType(3);
                viewPager.setCurrentItem(position);
            }
            searchInFragment(keyword, position);
        } else {
            if (fromConst != null && !StringUtils2.isEmpty(fromConst.getSearchDefaultText())) {
                if (StringUtils2.isEmpty(fromConst.getSearchDefaultUrl())) {
                    position = SearchPagerAdapter
                            .getPositionByType(fromConst.getSearchDefaultTargetType());
                    viewPager.setCurrentItem(position);
                    searchInFragment(fromConst.getSearchDefaultText(), position);
                } else {
                    // URLs starting with "http" (https ones included) go through the /browser
                    // route with the URL as a parameter. Anything else is handed to the router as
                    // a route.
                    if (fromConst.getSearchDefaultUrl().startsWith("http")) {
                        Router.getInstance().open(this, new RouteRequest.Builder()
                                .setUrl("/browser")
                                .putParam("url", fromConst.getSearchDefaultUrl())
                                .build());
                    } else {
                        Router.getInstance().open(this, fromConst.getSearchDefaultUrl());
                    }
                }
            }
        }
    }

    /**
     * Separates fetching suggestions from showing them. Network results go into a LiveData, and an
     * observer tied to the owner's lifecycle renders them, so they are only delivered while the
     * activity is started or resumed.
     */
    static class SuggestController {
        private MutableLiveData<List<SearchAssociation>> suggestions = new MutableLiveData<>();

        private SuggestController(LifecycleOwner owner,
                RecyclerView suggestView, ValueConsumer<SearchAssociation> listener) {
            suggestions.observe(owner, items ->
                    showSuggestions(suggestView, listener, items));
        }

        private void showSuggestions(RecyclerView suggestView,
                ValueConsumer<SearchAssociation> listener, List<SearchAssociation> items) {
            // A null or empty result hides the list rather than showing an empty adapter.
            if (CollectionUtils2.isEmpty(items)) {
                suggestView.setVisibility(View.GONE);
            } else {
                suggestView.setVisibility(View.VISIBLE);
                // Raises the list above its siblings so it is drawn over the pager.
                suggestView.bringToFront();
                // A new adapter is built for each result set instead of updating the old one.
                suggestView.setAdapter(createAdapter(items, listener));
            }
        }

        public void fetchSuggestions(CharSequence query) {
            HeraApis.create().getSearchAssociations(query).subscribe(new RspObserver<List<SearchAssociation>>() {
                @Override
                public void onRspSuccess(List<SearchAssociation> data) {
                    handleSuggestions(data);
                }

                public void handleSuggestions(List<SearchAssociation> items) {
                    suggestions.setValue(items);
                }
            });
        }

        private RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(
                final List<SearchAssociation> items, ValueConsumer<SearchAssociation> listener) {
            return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
                    return new SearchAssociationViewHolder(viewGroup);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder,
                        int position) {
                    // Each row captures its own item, so a click hands that exact association to
                    // the listener, which leads to onSuggestSelected.
                    final SearchAssociation item = items.get(position);
                    ((SearchAssociationViewHolder) holder).bind(item, () -> {
                        listener.accept(item);
                    });
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            };
        }
    }

    /**
     * Null or empty text is ignored and leaves keyword unchanged. Otherwise the keyword is stored
     * and suggestions are hidden even if the fragment is not added yet; in that case no search or
     * tracking happens, and a later tab change tries again through onPageSelected.
     */
    private void searchInFragment(String text, int position) {
        if (StringUtils2.isNullOrEmpty(text)) {
            return;
        }
        keyword = text;
        suggestView.setVisibility(View.GONE);
        EventTracker.logEvent(30050001L);
        Fragment fragment = pagerAdapter.getFragment(position);
        if (fragment != null && fragment.isAdded()) {
            String pageName = "";
            // Each known fragment type is matched and given the text. pageName records which one
            // matched for the tracking event, and stays empty for any other fragment type.
            if (fragment instanceof SearchArticlesFragment) {
                pageName = "干货";
                ((SearchArticlesFragment) fragment).search(text, false);
            } else if (fragment instanceof SearchZhaokaoFragment) {
                pageName = "招考";
                ((SearchZhaokaoFragment) fragment).search(text, false);
            } else if (fragment instanceof SearchPostsFragment) {
                pageName = "动态";
                ((SearchPostsFragment) fragment).setKeyword(text, false);
            } else if (fragment instanceof SearchUsersFragment) {
                pageName =  "用户";
                ((SearchUsersFragment) fragment).search(text, false);
            } else if (fragment instanceof SearchTopicFragment) {
                pageName =  "话题";
                ((SearchTopicFragment) fragment).setKeyword(text, false);
            }

            EventPropertyBuilder.obtain()
                    .put("current_page", pageName)
                    .put("search_type", text)
                    .track("fb_discovery_search");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_search_activity;
    }

    /**
     * Protected factory so a subclass can supply a different pager adapter; it is called once,
     * from initViews.
     */
    protected SearchPagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
        return new SearchPagerAdapter(fragmentManager);
    }
}
