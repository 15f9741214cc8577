/*
 * Renders an articles chat message as a card built from the first article only: title,
 * description, an optional picture and a reformatted date. The layout is inflated only when the
 * container is empty, so a recycled container reuses its views and is just refilled. Tapping the
 * card routes to the "/browser" path with that article's URL, then reports the click to the
 * analytics helper.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.vallenix.android.kefu.R;
import com.vallenix.android.kefu.chat.viewholder.BaseMsgViewHolder;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.ArticlesInfo;
import com.hyphenate.helpdesk.model.ArticlesInfo.ArticleItem;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ArticlesViewHolder extends BaseMsgViewHolder {
    /**
     * Parses the article's date string in year-month-day hour:minute:second form. A string in any
     * other form throws ParseException, which hides the time view.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ArticlesViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void renderContent(ViewGroup parent, Message message, boolean isMine) {
        ArticlesInfo newInfo = MessageHelper.getArticlesMessage(message);
        // A message with no article info or an empty article list renders nothing, so the
        // container keeps whatever it already held.
        if (newInfo != null && !CollectionUtils2.isEmpty(newInfo.getArticles())) {
            // Inflate once. A recycled container that already has children keeps its views and is
            // only refilled below.
            if (parent.getChildCount() == 0) {
                ViewUtils.inflateView(parent, R.layout.kefu_chat_item_content_article_view);
            }
            ViewBinder binder = new ViewBinder(parent);
            final ArticleItem firstArticle = newInfo.getArticles().get(0);
            binder.setText(R.id.article_title, firstArticle.getTitle()).setText(R.id.article_content, firstArticle.getDescription());
            // Without a picture URL this code leaves the image view untouched.
            if (CollectionUtils2.isNotEmpty(firstArticle.getPicurl())) {
                binder.setImage(R.id.article_image, firstArticle.getPicurl());
            }
            try {
                // Visibility is set back to true on each render, because an earlier failed parse
                // may have hidden this view in a recycled container.
                binder.setVisible(R.id.article_time, true).setText(R.id.article_time, TimeFormatter5.format(dateFormat.parse(firstArticle.getDate()).getTime(), "yyyy年M月d日"));
            } catch (ParseException e) {
                e.printStackTrace();
                binder.setVisible(R.id.article_time, false);
            }
            // The listener captures firstArticle and is replaced on each render, so a tap opens
            // the article from the latest render.
            parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouteRequest.Builder builder = new RouteRequest.Builder();
                    builder.setUrl("/browser").putParam("url", firstArticle.getUrl());
                    Router.getInstance().open(parent.getContext(), builder.build());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
