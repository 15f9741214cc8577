/*
 * Reuses the article search page, changing only the page type it reports (1) and its feeds tag.
 */
package com.vallenix.android.moment.search.zhaokao;

import com.vallenix.android.moment.search.article.SearchArticlesFragment;

public class SearchZhaokaoFragment extends SearchArticlesFragment {
    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public String getFeedsTag() {
        return "vallenix.feeds.search.zhaokao";
    }
}
