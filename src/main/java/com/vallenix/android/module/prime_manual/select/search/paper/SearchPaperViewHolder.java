/*
 * Binds one paper search hit to a UbbView title. bind wraps the snippet in a [p] block and, for
 * hits with video, puts a video icon first. When highlighting, it colours [em] tags, then renders
 * the result. A tap goes to the optional listener and then to the Sensors click tracker.
 */
package com.vallenix.android.module.prime_manual.select.search.paper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import unnamed.ShenlunImageProcessor;

public class SearchPaperViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.paper_title_view)
    UbbView paperTitleView;

    private boolean highlight;

    public interface ItemClickListener {
        void onItemClick2(Context context, SearchPaperItem tikuQuestion);
    }

    private ItemClickListener listener;

    /**
     * highlight defaults to false with the two-argument constructor.
     */
    public SearchPaperViewHolder(View itemView, ItemClickListener listener, boolean highlight) {
        this(itemView, listener);
        this.highlight = highlight;
    }

    public SearchPaperViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind(SearchPaperItem item) {
        paperTitleView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        paperTitleView.setTextSize(DensityUtils.dp2px(16));
        String ubbStr;
        if (item.hasVideo()) {
            // Builds an image span naming the drawable by its resource id.
            String imgStr = String.format("[%s]%s%s[/%s]", "imgspan_", "drawable:", R.drawable.vip_video_icon,
                    "imgspan_");

            // 若字符串开头是[p]标签, 将视频图标塞入[p]标签结束后
            if (item.getPaperSnippet().startsWith("[p]")) {
                // Example: "[p]Title[/p]" becomes "[p]" + icon + " Title[/p]"; substring(3) drops
                // the opening tag so it isn't doubled.
                ubbStr = "[p]" + imgStr + " " + item.getPaperSnippet().substring(3, item.getPaperSnippet().length());
            } else {
                ubbStr = "[p]" + imgStr + " " + item.getPaperSnippet() + "[/p]";
            }
        } else {
            // Snippets without a leading [p] get wrapped; others pass unchanged.
            if (!item.getPaperSnippet().startsWith("[p]")) {
                ubbStr = "[p]" + item.getPaperSnippet() + "[/p]";
            } else {
                ubbStr = item.getPaperSnippet();
            }

        }

        if (highlight) {
            ubbStr = applyEmphasisColor(ubbStr);
        }

        paperTitleView.setUbb(ubbStr);
        // The listener is reset on each bind, so a recycled holder reports the item it now shows.
        paperTitleView.setOnClickListener(v -> handleItemClick(item, v));
    }

    private void handleItemClick(SearchPaperItem item, View v) {
        if (listener != null) {
            listener.onItemClick2(v.getContext(), item);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public String applyEmphasisColor(String keyword) {
        // Receives the whole markup string. Example: "[em]tax[/em]" becomes
        // "[em=color:#FF8700]tax[/em]"; null or empty is returned as is.
        return !TextUtils.isEmpty(keyword) ? keyword.replace("[em]", "[em=color:#FF8700]") : keyword;
    }
}
