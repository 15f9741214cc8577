/*
 * A list footer that shows either a progress bar with a loading message, or just a load more
 * message. inflate builds it from a layout resource and binds the two child views. The fields are
 * set only there, so setLoading and isLoading depend on the view having come from inflate.
 */
package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

/**
 * Footer view showing a progress bar and a load more message.
 */
public class LoadMoreView extends FbLinearLayout{
    public LoadMoreView(Context context) {
        super(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(VISIBLE);
            messageView.setText(R.string.loading);
        } else {
            progressBar.setVisibility(GONE);
            messageView.setText(R.string.load_more);
        }
    }

    public boolean isLoading() {
        // The loading state is read back from the progress bar's visibility instead of a separate
        // flag, so it always matches what setLoading last showed.
        return progressBar.getVisibility() == VISIBLE;
    }

    // views
    private ProgressBar progressBar;
    private TextView messageView;

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.loadmore_progress);
        messageView = (TextView) findViewById(R.id.loadmore_message);
    }

    public static LoadMoreView inflate(LayoutInflater inflater) {
        // The layout's root element must be a LoadMoreView for this cast to work. Because no
        // parent is given, the list supplies the footer's layout params when it is added.
        LoadMoreView loadMoreView = (LoadMoreView) inflater.inflate(R.layout.view_load_more_footer, null);
        loadMoreView.bindViews();
        return loadMoreView;
    }
}
