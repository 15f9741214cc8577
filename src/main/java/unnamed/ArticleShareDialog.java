package unnamed;

import android.app.Activity;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.moment.article.model.Article;

public class ArticleShareDialog extends ShareDialog {
    private Article article;

    private boolean morningReadEnabled;

    public ArticleShareDialog(Activity activity, boolean morningReadEnabled,
                              DialogManager dialogManager,
                              Callback2<Integer, ShareChannel.ShareInfoSource> onSuccess, Article article,
                              int[] shareTypes) {
        super(activity, dialogManager, null, null, onSuccess, shareTypes);
        this.morningReadEnabled = morningReadEnabled;
        this.article = article;
    }

    @Override
    public ShareChannel createSharer(int type, ShareChannel.ShareInfoSource shareInfoSource) {
        // Type 6 always becomes a complaint on this article's id, passing 4L.
        if (type == 6) {
            return new ComplainShare(shareInfoSource, 4L, String.valueOf(article.getId()));
        } else if (type == 5 && morningReadEnabled) {
            return new MorningReadShareAction(shareInfoSource, article);
        }
        return super.createSharer(type, shareInfoSource);
    }
}
