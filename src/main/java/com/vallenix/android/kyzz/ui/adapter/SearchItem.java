/*
 * Renders one search hit as two rich-text views, the question snippet and its source, both
 * rendered against the result's course id. The snippet gets a prefix label when the hit is a
 * material question or its type is one that QuestionUtils says to show. The source is normalized
 * and then labelled by helper methods. The row intercepts every touch, so its children receive
 * none.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.SearchResult;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.SearchUtils;
import com.vallenix.android.kyzz.util.UniUbbHelper;

import java.util.LinkedList;
import java.util.List;

public class SearchItem extends FbLinearLayout {

    private static final int PADDING = UIConst.PADDING_10DIP;

    @ViewId(R.id.ubb_content)
    private UniUbbView contentView;

    @ViewId(R.id.ubb_source)
    private UniUbbView sourceView;

    public SearchItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_search_item, this, true);
        Injector.inject(this, this);

        setOrientation(VERTICAL);
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    public void render(SearchResult result) {
        // content
        String content = result.getSnippet();
        // At most one prefix is ever added, because the two branches exclude each other.
        List<String> prefixes = new LinkedList<String>();
        if (result.isMaterialQuestion()) {
            prefixes.add(0, "材料");
        } else if (QuestionUtils.showQuestionType(result.getType())) {
            prefixes.add(0, QuestionUtils.getTypeString(result.getType()));
        }

        StringBuilder prefixBuilder = new StringBuilder();
        // With no prefix the snippet passes through unchanged; otherwise the joined prefix is
        // wrapped in an em tag, followed by a space, and inserted before the content.
        if (prefixes.size() > 0) {
            prefixBuilder.append("[em=@2131230975](")
                    .append(CollectionUtils.join(prefixes.toArray(new String[0]), " "))
                    .append(")[/em] ");

            content = UniUbbHelper.insertBefore(content, prefixBuilder.toString());
        }
        contentView.render(result.getCourseId(), content);

        // source
        String source = SearchUtils.normalizeSource(result.getSource());
        source = UniUbbHelper.insertSourceLabel(source);
        sourceView.render(result.getCourseId(), source);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this row's own handlers, so the two UniUbbViews
        // never see touch events.
        return true;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The background is a list-item selector applied through the theme plugin.
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.selector_list_item_bg);
    }
}
