package unnamed;

import com.vallenix.android.business.moment.auido.bean.Audio;

/**
 * One article's audio in the player, with what is needed to find its neighbours (the article's
 * list score and its source) and to report progress (the article id).
 */
public class ArticlePlayItem {
    public Audio audio;
    public long score;
    public long articleId;
    public int sourceId;

    public ArticlePlayItem(Audio audio, long score, long articleId, int sourceId) {
        this.audio = audio;
        this.score = score;
        this.articleId = articleId;
        this.sourceId = sourceId;
    }
}
