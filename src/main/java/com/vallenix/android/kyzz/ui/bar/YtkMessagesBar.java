package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.kyzz.R;

/**
 * The back bar of the messages screen. Its title is a text, or tabs (one per learning phase) when
 * the messages of several phases are shown; setTitleId/setTitleView name the one in use.
 */
public class YtkMessagesBar extends BackBar {

    private int titleId = R.id.ytk_messages_bar_text_title;
    private View currentTitleView;

    public YtkMessagesBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YtkMessagesBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YtkMessagesBar(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_view_ytk_messages_bar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        currentTitleView = findViewById(titleId);
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleView(View titleView) {
        this.currentTitleView = titleView;
    }

    public View getTitleView() {
        return currentTitleView;
    }
}
