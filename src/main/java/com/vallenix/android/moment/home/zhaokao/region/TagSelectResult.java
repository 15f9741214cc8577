/*
 * Wraps the selected groups, each a list of tags, for JSON serialization into the result intent.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;

import java.util.List;

public class TagSelectResult extends BaseData {
    public List<List<ArticleTag>> data;

    public TagSelectResult(List<List<ArticleTag>> data) {
        this.data = data;
    }
}
