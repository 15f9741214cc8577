/*
 * Share channel that ignores the passed ShareInfo and instead routes to the morning-read share
 * page, with the article as a parameter. The page is opened from the application context. It
 * always reports itself available, and sendShare never calls the callback.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.article.model.Article;

public class MorningReadShareAction extends ShareChannel {
    private Article article;

    public MorningReadShareAction(ShareChannel.ShareInfoSource shareInfoSource, Article article) {
        super(shareInfoSource);
        this.article = article;
    }

    @Override
    protected void sendShare(ShareInfo shareInfo, ShareChannel.ShareCallback callback) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/share/morning_read")
                .putParam("article", article)
                .build();
        Router.getInstance().open(AppRuntime.getInstance().getApplication(),
                request);
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }
}
