/*
 * Times how long one post is viewed. start records the post, the page id and the clock, and stop
 * passes the elapsed milliseconds and the constant 2 to PostStatLogger. stop leaves the post set,
 * so each further stop reports again from the same start.
 */
package unnamed;

import android.os.SystemClock;

import com.vallenix.android.moment.post.data.Post;

public class PostViewTimer {

    private Post post;
    private String pageId;
    private long startTime;

    public void start(Post post, String pageId) {
        this.post = post;
        this.pageId = pageId;
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (post == null) return;
        long duration = SystemClock.elapsedRealtime() - startTime;
        PostStatLogger.logPostDuration(post, duration, 2, pageId);
    }
}
