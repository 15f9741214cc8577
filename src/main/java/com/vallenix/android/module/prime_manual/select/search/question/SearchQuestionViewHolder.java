/*
 * Renders one question search result as a row with a material line and a question line, both
 * UbbView markup, plus a plain source line. Each of the three is hidden when its text is empty.
 * Each title is built as a paragraph that starts with an inline icon and is followed by the
 * snippet. The question line also gets a video icon when the item has a video. A tap on either
 * title goes to the ItemClickListener and is reported to the analytics helper, and with
 * colorEmphasis set, [em] highlights are recolored.
 */
package com.vallenix.android.module.prime_manual.select.search.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import unnamed.ShenlunImageProcessor;
import unnamed.StringUtils2;

public class SearchQuestionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.material_title_view)
    UbbView materialTitleView;
    @BindView(R.id.question_title_view)
    UbbView questionTitleView;
    @BindView(R.id.source_view)
    TextView sourceView;

    private ItemClickListener clickListener;

    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean colorEmphasis;

    public SearchQuestionViewHolder(View itemView, ItemClickListener clickListener, boolean colorEmphasis) {
        this(itemView, clickListener);
        this.colorEmphasis = colorEmphasis;
    }
    public SearchQuestionViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.clickListener = clickListener;
    }

    public void bind(SearchQuestionItem item) {
        if (StringUtils2.isEmpty(item.getMaterialSnippet())) {
            materialTitleView.setVisibility(View.GONE);
        } else {
            materialTitleView.setVisibility(View.VISIBLE);
            materialTitleView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
            materialTitleView.setTextSize(DensityUtils.toPx(16.0F));
            // Inline drawable markup: the format produces [imgspan_]drawable:<resource
            // id>[/imgspan_].
            String materialTitleUbb = String.format("[%s]%s%s[/%s]", "imgspan_", "drawable:", R.drawable.shenlun_search_material_icon, "imgspan_");
            // When the snippet already opens with [p], those three characters are dropped so the
            // icon sits inside the snippet's own paragraph, and its closing tag is kept. Otherwise
            // the snippet is wrapped in a new [p]...[/p]. For example, "[p]text[/p]" becomes
            // "[p]<icon> text[/p]".
            if (item.getMaterialSnippet().startsWith("[p]")) {
                materialTitleUbb = "[p]" + materialTitleUbb + " " + item.getMaterialSnippet().substring(3, item.getMaterialSnippet().length());
            } else {
                materialTitleUbb = "[p]" + materialTitleUbb + " " + item.getMaterialSnippet() + "[/p]";
            }
            if (colorEmphasis) {
                materialTitleUbb = applyEmphasisColor(materialTitleUbb);
            }
            materialTitleView.setUbb(materialTitleUbb);
        }

        if (StringUtils2.isEmpty(item.getQuestionSnippet())) {
            questionTitleView.setVisibility(View.GONE);
        } else {
            questionTitleView.setVisibility(View.VISIBLE);
            questionTitleView.setImageProcessor(new ShenlunImageProcessor("shenlun"));
            questionTitleView.setTextSize(DensityUtils.toPx(16.0F));
            String questionTitleUbb = String.format("[%s]%s%s[/%s]", "imgspan_", "drawable:", R.drawable.shenlun_search_question_icon, "imgspan_");
            String videoTag = String.format("[%s]%s%s[/%s]", "imgspan_", "drawable:", R.drawable.vip_video_icon, "imgspan_");
            // The video icon goes after the question icon and before the snippet.
            if (item.hasVideo()) {
                questionTitleUbb = questionTitleUbb + " " + videoTag;
            }

            if (item.getQuestionSnippet().startsWith("[p]")) {
                questionTitleUbb = "[p]" + questionTitleUbb + " " + item.getQuestionSnippet().substring(3, item.getQuestionSnippet().length());
            } else {
                questionTitleUbb = "[p]" + questionTitleUbb + " " + item.getQuestionSnippet() + "[/p]";
            }
            if (colorEmphasis) {
                questionTitleUbb = applyEmphasisColor(questionTitleUbb);
            }
            questionTitleView.setUbb(questionTitleUbb);
        }

        if (StringUtils2.isEmpty(item.getSource())){
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(item.getSource());
        }

        // A new listener is made on each bind and captures the current item, so a recycled holder
        // reports the row it now shows.
        View.OnClickListener clickListenerWrapper  = v -> handleClick(item, v);
        materialTitleView.setOnClickListener(clickListenerWrapper );
        questionTitleView.setOnClickListener(clickListenerWrapper );
    }

    private void handleClick(SearchQuestionItem item, View v) {
        // Without a listener, the tap is still tracked.
        if (clickListener != null) {
            clickListener.onItemClick3(v.getContext(), item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rewrites each [em] opening tag to carry an orange color. Closing tags, and empty or null
     * text, come back unchanged.
     */
    public String applyEmphasisColor(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text.replace("[em]", "[em=color:#FF8700]");
        }
        return text;
    }

    public interface ItemClickListener {
        void onItemClick3(Context context, SearchQuestionItem item);
    }
}
